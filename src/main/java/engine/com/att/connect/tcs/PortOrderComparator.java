/*
 * Orders ConnectionInformation entries by port preference. Both arguments must be
 * ConnectionInformation, or the casts throw ClassCastException.
 */
package engine.com.att.connect.tcs;

import com.att.connect.connection.ConnectionInformation;

import java.util.Comparator;

/**
 * Sorts port 443 first, then port 80; other ports compare by number.
 */
final class PortOrderComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        ConnectionInformation ca = (ConnectionInformation ) a;
        ConnectionInformation cb = (ConnectionInformation ) b;

        if ( ca.port == 443 ) {
            if ( cb.port != 443 ) {
                return -1;
            } else {
                return 0;
            }
        }

        if ( ca.port == 80 ) {
            if ( cb.port == 443 ) {
                return 1;
            }
            if ( cb.port != 80 ) {
                return -1;
            } else {
                return 0;
            }
        }

        // Reached only when a is neither 443 nor 80, so a preferred port in b always sorts first;
        // for example, a=8080 and b=80 returns 1.
        if ( cb.port == 443 || cb.port == 80 ) {
            return 1;
        }

        if ( ca.port == cb.port ) {
            return 0;
        }

        // All other ports sort in ascending order, so 1935 comes before 8080.
        if ( ca.port < cb.port ) {
            return -1;
        }

        return 1;
    }
}
