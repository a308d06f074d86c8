package com.att.appsharing.control;

import com.att.appsharing.AsProtocol;
import com.att.appsharing.FrameReceiver;
import com.att.bandwidth.BandwidthQuery;
import com.att.connect.connection.ConnectionInformation;
import com.att.connect.connection.ConnectionManager;
import com.att.connect.connection.StreamType;
import com.att.connect.login.LoginInfo;
import com.att.connect.login.LoginProtocolImpl;
import com.att.connect.services.AppSharingListener;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Pairs a FrameReceiver that wraps the listener with a ConnectionManager for the AS stream, plus
 * the AsProtocol state of outgoing frames. All are built once per client.
 */
public final class AppSharingClient {
    public final FrameReceiver appSharing;
    public final ConnectionManager connection;
    public final AsProtocol protocol = new AsProtocol();

    public AppSharingClient(final AppSharingListener listener, final Executor executor) {
        this.appSharing = new FrameReceiver(listener);
        this.connection = new ConnectionManager(StreamType.AS, this.appSharing, executor);
    }

    /**
     * Each call wraps the login in a new LoginProtocolImpl. The same connection manager is
     * returned as the BandwidthQuery every time.
     */
    public final BandwidthQuery startSession(List<ConnectionInformation> endpoints, LoginInfo login, String sessionId) {
        this.connection.start(endpoints, new LoginProtocolImpl(login), sessionId);
        return this.connection;
    }
}
