/*
 * Sharing session that also accepts encoded frames as a FrameSink: startSession takes endpoints,
 * login, canvas and mode listeners and a key and returns a bandwidth query.
 */
package com.att.appsharing.control;

import com.att.appsharing.state.FrameSink;
import com.att.bandwidth.BandwidthQuery;
import com.att.connect.connection.ConnectionInformation;
import com.att.connect.connection.ConnectionListener;
import com.att.connect.login.LoginInfo;

import java.util.List;

public interface AsSession extends FrameSink {
    BandwidthQuery startSession(List<ConnectionInformation> endpoints,
            LoginInfo loginInfo, AsCanvasListener canvasListener, AsModeListener asModeListener,
            String sessionKey);

    boolean isRunning();

    void setCallback(final ConnectionListener connectionListener);

    void removeCallback(final ConnectionListener connectionListener);

    void stop();
}
