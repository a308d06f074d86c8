/*
 * Background thread that logs the select state's TCS server list and runs its server pinger over
 * that list, passing the state's handler, so the selection runs on this thread rather than the
 * thread that starts it.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;

final class TcsSelectThread extends Thread {
     final StateTCSSelect select;
     TcsSelectThread(final StateTCSSelect selectState,
                           final String threadName){
        super(threadName);
        this.select=selectState;
    }

    @Override
    public final void run() {

        Logger2.debug("Selecting TCS server from: " + select.session.session.servers);


            select.serverPinger.select(select.session.session.servers,
                    select.handler);

    }
}
