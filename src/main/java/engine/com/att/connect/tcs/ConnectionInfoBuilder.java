/*
 * Turns the audio, video and AS port lists of a media connection into one endpoint per port on the
 * external address, each tagged with its stream type and the IP version. When the audio or video
 * list is empty, the AS ports fill in for it, and then the whole list is sorted by the shared
 * comparator. All three arrays must be non-null.
 */
package engine.com.att.connect.tcs;

import com.att.connect.connection.ConnectionInformation;
import com.att.connect.connection.StreamType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ConnectionInfoBuilder {
  private static final Comparator<ConnectionInformation> comparator =
      new PortOrderComparator();

  public static List<TargetedEndpoint> create(int[] aPorts, int[] vPorts,
                                              int[] asPorts,
                                              String externalDomainAddress,
                                              int ipVersion) {
    // Example: a=[], v=[5000], as=[6000] yields audio 6000, video 5000 and AS 6000, so three
    // endpoints.
    if (aPorts.length == 0 && asPorts.length != 0) {
      aPorts = asPorts;
    }
    if (vPorts.length == 0 && asPorts.length != 0) {
      vPorts = asPorts;
    }
    // The capacity is taken after the substitution, so it fits every entry.
    List<TargetedEndpoint> rval = new ArrayList<TargetedEndpoint>
        (aPorts.length + vPorts.length + asPorts.length);

    for (int aPort : aPorts) {
      rval.add(new TargetedEndpoint(externalDomainAddress, aPort, ipVersion,
                                              StreamType.AUDIO));
    }

    for (int vPort : vPorts) {
      rval.add(new TargetedEndpoint(externalDomainAddress, vPort, ipVersion,
                                              StreamType.VIDEO));
    }

    for (int asPort : asPorts) {
      rval.add(new TargetedEndpoint(externalDomainAddress, asPort, ipVersion,
                                              StreamType.AS));
    }

    Collections.sort(rval, comparator);
    return rval;
  }
}
