package engine.com.att.connect.states;

import static engine.com.att.connect.GatewayListener.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.GatewayListener;
import com.att.connect.dialogs.JoinHelper;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

/**
 * Test helper: the conference stand-in on a free port, joined from an invitation link the app's way
 * (GatewayListener.openLink), with the engine's general events recorded.
 */
final class StandInJoin {
    final ConferenceStandIn conference = new ConferenceStandIn(0);
    private final List<Message> events = new CopyOnWriteArrayList<>();

    StandInJoin() throws IOException {
        conference.start();
        controller().generalHandlers.add(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(Message.obtain(msg));
            }
        });
    }

    /** Opens the meeting's link with a made-up host reaching the stand-in through http.proxyHost. */
    void open(Meeting meeting) {
        GatewayListener.openLink(conference, meeting);
    }

    void stop() {
        JoinHelper.stop(conference);
    }

    /** Runs the main looper until the engine posted the event (past the ones taken before); returns its data. */
    Object nextEvent(EngineEvent event) {
        Object[] data = new Object[1];
        waitUntil(event.name(), () -> {
            for (Message m : events) {
                events.remove(m);
                if (m.what == event.ordinal()) {
                    data[0] = m.obj;
                    return true;
                }
            }
            return false;
        });
        return data[0];
    }

    /** Runs the main looper until done (the client polls the server every 20 s). */
    static void waitUntil(String what, BooleanSupplier done) {
        JoinHelper.waitUntil(what, 45000, done);
    }
}
