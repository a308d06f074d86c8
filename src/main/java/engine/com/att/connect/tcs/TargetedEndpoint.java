/*
 * Extends a connection endpoint with the stream type it serves, kept in a final field visible
 * within the package.
 */
package engine.com.att.connect.tcs;

import com.att.connect.connection.ConnectionInformation;
import com.att.connect.connection.StreamType;

public final class TargetedEndpoint extends ConnectionInformation {
    final StreamType streamType;
    public TargetedEndpoint(String host, int port, int flags, StreamType streamType)
    {
        super(host, port, flags);
        this.streamType = streamType;
    }
}
