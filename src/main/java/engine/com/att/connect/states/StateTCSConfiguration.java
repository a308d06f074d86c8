/*
 * On entry, prepares call control for the conference: the dial-in manager (roster request,
 * speed-dial loader tasks and a retriever thread), an optional defeaturing request, the speed-dial
 * factory and the call-me manager. The dial-in and call-me managers are shared singletons with a
 * PREPARED flag, so entering this state again skips setup that is already done. Replies to the
 * defeaturing request come back to this state and are routed by the inherited
 * StateTCSBase.onStateChanged.
 */
package engine.com.att.connect.states;

import android.content.Context;

import com.att.log.Logger2;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.callcontrol.CallMeManager;
import engine.com.att.connect.callcontrol.CallMeThreadFactory;
import engine.com.att.connect.callcontrol.CountryInfoProvider;
import engine.com.att.connect.callcontrol.DialInManager;
import engine.com.att.connect.callcontrol.DialInThreadFactory;
import engine.com.att.connect.callcontrol.SpeedDialFactory;
import engine.com.att.connect.callcontrol.SpeedDialNumbersLoader;
import engine.com.att.connect.callcontrol.SpeedDialRetrieveTask;
import engine.com.att.connect.tcs.ConferenceSession;
import engine.com.att.connect.tcs.DefeaturingRequest;
import engine.com.att.connect.tcs.GetRosterRequest;

import java.util.concurrent.Executors;

/*
    Prepares the dial in, speed dial and call me handling
 */
public class StateTCSConfiguration extends StateTCSBase
{
    public StateTCSConfiguration(StateManager aMachine) {
        super(aMachine, StateId.StateTCSConfiguration);
    }

    /**
     * Start the TCS configuration
     */
    @Override
    public final void onEnter() {
        super.onEnter();

        Logger2.info("Starting TCS Configuration");

        // The session and application context are read once and reused by every step below.
        ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
        Context context = ConnectController.InstanceHolder.instance.application;

        // prepare the dial in manager only once
        DialInManager dialInManager = DialInManager.getInstance();
        // The check and the whole setup run under DialInManager.callLock. Two entries therefore cannot
        // both prepare the manager, send the dial-in numbers request twice or start two retriever
        // threads.
        synchronized (DialInManager.callLock) {
            if (dialInManager.state == DialInManager.DialInState.PREPARED) {
                Logger2.debug("Dial In Manager already prepared");
            } else {
                Logger2.verbose("preparing Dial In Manager for [%s]", context);
                dialInManager.context = context;
                // DialInPhoneStateListener is an inner class, so it is created through the manager
                // instance and bound to it.
                dialInManager.callMeManager = dialInManager.new DialInPhoneStateListener(context);
                // The executor runs a single thread, which is made by a factory bound to this
                // manager.
                dialInManager.executor = Executors.newSingleThreadScheduledExecutor(new DialInThreadFactory(dialInManager));
                dialInManager.retryDelaySeconds = 10.0F;
                ConferenceSession dialInSession = ConferenceSession.SingletonHolder.INSTANCE;
                GetRosterRequest numbersRequest = new GetRosterRequest(dialInSession.conferenceId);
                // The roster request is sent with the dial-in manager as listener, so its reply
                // goes to the manager, not to this state.
                dialInSession.primaryConnection.send(numbersRequest, dialInManager);
                Logger2.verbose(" start");
                ConferenceManager.ConferenceSession sessionInfo = ConferenceManager.SingletonHolder.INSTANCE.session;
                CountryInfoProvider countryInfoProvider = new CountryInfoProvider(dialInManager, context);
                // The loader takes the manager's handler, a country info provider and the
                // conference session info, and runs the tasks added below.
                dialInManager.retriever = new SpeedDialNumbersLoader(dialInManager.handler, countryInfoProvider, sessionInfo);
                SpeedDialNumbersLoader loader = dialInManager.retriever;
                // The tasks are registered in the order country codes, invite by mail, table fetch,
                // table build, extract. Keep this sequence when adding or removing a task.
                loader.addTask(loader.new CountryCodesTask());
                loader.addTask(loader.new InviteByMailTask());
                loader.addTask(loader.new FetchTableTask());
                loader.addTask(loader.new BuildTableTask());
                loader.addTask(loader.new ExtractSortTask());
                SpeedDialRetrieveTask retrieveTask = new SpeedDialRetrieveTask(dialInManager);
                // The retriever thread starts only after all five tasks are registered.
                new Thread(retrieveTask, "speed_dial_numbers_retriever").start();
                // PREPARED is set last, still inside the lock, so a later entry sees it only after
                // the whole setup has run.
                dialInManager.state = DialInManager.DialInState.PREPARED;
            }
        }

        // The defeaturing request is sent only when the session carries defeaturing info; when it
        // is null, this step is skipped.
        if (session.defeaturingInfo != null) {
            DefeaturingRequest defeaturingRequest = new DefeaturingRequest(session.conferenceId, session.defeaturingInfo);
            session.primaryConnection.send(defeaturingRequest, this);
        }

        // Speed-dial init runs on every entry, unlike the two guarded manager setups.
        SpeedDialFactory.create().init(context, ConnectController.getSessionInfo());

        // prepare the call me manager only once
        CallMeManager callMeManager = CallMeManager.getInstance();
        // The phone system service is fetched on every entry but is only stored when the call-me
        // manager is being prepared.
        Object systemService = context.getSystemService("phone");
        if (callMeManager.state == CallMeManager.State.PREPARED) {
            Logger2.debug("Call Me Manager already prepared");
        } else {
            Logger2.verbose("preparing call me managed [%s]", systemService);
            callMeManager.telephony = systemService;
            callMeManager.executor = Executors.newSingleThreadScheduledExecutor(new CallMeThreadFactory(callMeManager));
            // The flag is set after telephony and executor are assigned, so a prepared manager
            // always has both.
            callMeManager.state = CallMeManager.State.PREPARED;
        }
    }

    @Override
    public final boolean isCancelable()
    {
        return false;
    }


    @Override
    public String toString()
    {
        return "StateTCSConfiguration";
    }
}
