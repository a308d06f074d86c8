/*
 * Picks the TCS server that the login will use. The first entry builds a list of server candidates
 * from the connection info through a selection strategy and stores it on the conference session;
 * later entries reuse that list. With no servers the state fails. With one server it uses that
 * server if enabled. With several, it starts a timeout timer and a TcsSelectThread, and
 * SelectHandler applies the URL of the server carried in a message and posts success or failure.
 * Emulators get a longer timeout and a PreferredSelector in place of a ParallelSelector.
 */
package engine.com.att.connect.states;

import android.os.Handler;
import android.os.Message;

import com.att.log.Logger2;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.model.ServerInfo;
import engine.com.att.connect.model.TCSConnectionInfo;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.network.NetworkMonitor;
import engine.com.att.connect.tcs.ConferenceSession;
import engine.com.att.connect.selection.ParallelSelector;
import engine.com.att.connect.selection.PreferredSelector;
import engine.com.att.connect.selection.SelectionStrategy;
import engine.com.att.connect.selection.ServerCandidate;
import engine.com.att.util.DeviceEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
    There is a list of available tcs servers
    Now we pick one of the available ones
 */
public class StateTCSSelect extends BaseState
{
    /**
     * Example: on an emulator 60*5*1000 gives 300000 ms (five minutes); elsewhere 60*2*1000 gives
     * 120000 ms (two minutes).
     */
    static final int SELECT_TIMEOUT_MS = DeviceEnvironment.isEmulator() ? (60 * 5 * 1000) : (60 * 2 * 1000);

    /**
     * Builds one ServerCandidate for each server; its type is fixed at construction by the
     * emulator check.
     */
    final SelectionStrategy serverPinger;
    /**
     * A SelectHandler built in the constructor; it applies the server carried in a message's obj.
     */
    Handler handler;
    /**
     * This holds the ConferenceManager singleton; session.session is that manager's session info.
     */
    ConferenceManager session;
    /**
     * Set only on an entry with several servers, and cancelled and cleared in onExit.
     */
    private Timer timer;

    public StateTCSSelect(StateManager aMachine) {
        super(aMachine, StateId.StateTCSSelect);
        this.serverPinger = (DeviceEnvironment.isEmulator() ? new PreferredSelector() : new ParallelSelector());
        session = ConferenceManager.SingletonHolder.INSTANCE;
        handler = new SelectHandler(this);
    }

    /**
     * Ignores responses, only logs them while the state is not active
     *
     * @param req the request
     */
    @Override
    public final void onStateChanged(HttpRequest req)
    {
        // When alive, replies are ignored with no logging, because the result comes through the
        // handler, not through HTTP replies to this state.
        if(!isAlive())
        {
            Logger2.debug("not alive - ignore response when in State with ID: " + stateId.ordinal());
            return;
        }
    }

    /*
        Select one of the active tcs servers which are available
     */
    @Override
    public final void onEnter()
    {
        super.onEnter();

        int listSize = 0;

        // This is the first time we enter this state
        if(session.session.servers == null)
        {
            // servers is built only once, while it is null. Later entries reuse the
            // stored list and never rebuild it from serverInfoList.
            List<ServerInfo> tcs = session.session.connectionInfo.serverInfoList;
            // A null server list leaves servers null and listSize 0, so the state fails
            // now and the next entry takes this branch again.
            if(tcs != null)
            {
                List<ServerCandidate >list = new ArrayList<ServerCandidate>();

                for(ServerInfo info : tcs)
                {
                    // Each ServerInfo's tcsInfo becomes one candidate, kept in list order.
                    list.add(serverPinger.newCandidate(info.tcsInfo));
                }

                session.session.servers = list;

                listSize = list.size();
            }

            Logger2.info("First time TCS selection, number of TCS servers: " + listSize);
        }
        else
        {
            listSize = session.session.servers.size();
            Logger2.info("TCS selection retry, number of TCS servers: " + listSize);
        }

        if(listSize == 0) // no tcs servers
        {
            Logger2.error("no tcs servers to select from, aborting tcs selection...");

            // With no candidates, FAILURE is posted straight away.
            postResult(ResultType.FAILURE, null, null);
        }
        else if(listSize == 1)
        {
            ServerCandidate current = session.session.servers.get(0);
            // With a single server, it is selected directly, without the timer or the selection
            // thread.
            if(current.enabled)
            {
                Logger2.info("Selected TCS - moving to TCS login ...");
                applyTcsServer(current.server);
                postResult(ResultType.SUCCESS, null, null);
            }
            else
            {
                Logger2.warn("No available TCS ");
                //Check the Network, if is there, then end the conference and present an error message
                //Else just wait
                if(NetworkMonitor.getInstance().isDataConnected())
                {
                    Logger2.warn(" Network is enabled so notifying problem with server and terminating conference ...");
                    postResult(ResultType.FAILURE, null, null);
                }
                else
                {
                    Logger2.trace(" doing nothing ");
                }
            }
        }
        else
        {
            Logger2.verbose(" starting timer ");
            // A new timer is made on every entry with several servers; onExit cancels it.
            timer = new Timer();
            timer.schedule(new TimeoutTask(), SELECT_TIMEOUT_MS);

            (new TcsSelectThread(this,  "tcs_select" )).start();
        }
    }

    @Override
    public final void onExit() {
        super.onExit();
        // Cancelling on exit keeps a pending TimeoutTask from running later; the null check covers
        // entries that never started a timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static void applyTcsServer(TCSConnectionInfo tcp)
    {
        int port = tcp.port;
        Logger2.info("Selected TCS server is " + tcp.dnsName);
        String protocol = (port== 443) ? "https://":"http://";
        String serverUrl = protocol + tcp.dnsName;
        Logger2.info("Selected TCS - TCS URL is: " + serverUrl);
        ConferenceSession.SingletonHolder.INSTANCE.serverUrl = serverUrl;
    }


    private static final class SelectHandler extends Handler
    {
        /**
         * A weak reference, so a queued message does not keep the state object alive.
         */
        private WeakReference<StateTCSSelect> selectRef;

        public SelectHandler(StateTCSSelect select)
        {
            selectRef = new WeakReference<StateTCSSelect>(select);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            StateTCSSelect select = selectRef.get();
            // Results that arrive after the state was collected or is no longer alive are dropped
            // with only a log line.
            if (select!= null && select.isAlive())
            {
                TCSConnectionInfo tcp = (TCSConnectionInfo) msg.obj;
                // A null obj means no server could be reached, and FAILURE is posted.
                if(tcp != null)
                {
                    applyTcsServer(tcp);
                    select.postResult(ResultType.SUCCESS, null, null);
                }
                else
                {
                    Logger2.error("problem connecting to TCS server");
                    select.postResult(ResultType.FAILURE, null, null);
                    Logger2.debug(" Network is enabled " + "--- so notifying problem with server and terminating conference ...");

                }
            }
            else
            {
                Logger2.debug("TCS Selection: State is inactive");
            }
        }
    }

    final class TimeoutTask extends TimerTask {
        public TimeoutTask() {
        }

        @Override
        public final void run() {
            boolean dataState = NetworkMonitor.getInstance().isDataConnected();
            // The timeout only posts a notification when data is connected and the state is still
            // alive; it does not itself stop the selection thread or leave the state.
            if (dataState && isAlive()) {
                // notify select timeout when has network goes and we are in tcs select
                Logger2.info("TCS select times out when has network and in tcs select");
                postResult(ResultType.NOTIFICATION, EventCategory.COMMUNICATION_CAT, EngineEvent.ERROR_PROBLEM_CONNECTING_TO_SERVER, null);
            }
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
        return "StateTCSSelect";
    }
}
