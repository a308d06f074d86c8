/*
 * Orders dial-in numbers by type rank. One recognised type string ranks 1, the other ranks 2, and
 * every other type ranks 3. For example, a rank-3 entry sorts after a rank-1 entry, and entries
 * with equal rank compare as 0. The type must be non-null.
 */
package engine.com.att.connect.callcontrol;

import java.util.Comparator;

final class DialInNumberComparator implements Comparator {
    DialInNumberComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj1, Object obj2) {
        int o1 = typeRank(((DialInNumber) obj1).type);
        int o2 = typeRank(((DialInNumber) obj2).type);
        if (o1 < o2) {
            return -1;
        }
        if (o1 > o2) {
            return 1;
        }
        return 0;
    }

    private static int typeRank(String type) {
        if (type.equals("Caller Paid")) {
            return 1;
        }
        if (type.equals("AT&T Direct Number")) {
            return 2;
        }
        return 3;
    }
}
