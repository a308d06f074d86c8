/*
 * Maps named TCS features to their numeric ids and turns a collection of names into an id array.
 * The ids are not consecutive: 3, 5 and 9 have no constant.
 */
package engine.com.att.connect.tcs;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public enum FeatureType {
    FEATURE_WHITEBOARD(1),
    FEATURE_APPLICATION_SHARING(2), 
    FEATURE_CONTROL(4),
    FEATURE_USER_PARTIAL_UPDATE(6),
    FEATURE_MODERATED(7),
    FEATURE_STREAM_SEPARATION(8),
    FEATURE_APPLICATION_SHARING_REQUEST(10),
    FEATURE_REGISTER_FOR_VIDEO(11);

    private int value;
    
    
    /**
     * features value
     * @param value feature value
     */
    private FeatureType(int value) {
        this.value = value;
    }
    

    /**
     * convert feature names to feature IDs, according to underlying enum
     * 
     * @param features features names
     * @return list of integer feature IDs, or null if none matched
     */
    public static int[] toFeatureIds(Collection<String> features) {
        int[] featuresArray = null;
        if (features != null && ! features.isEmpty()) {
            // The HashSet drops duplicates, so ["FEATURE_CONTROL", "FEATURE_CONTROL"] yields {4}.
            // The array then follows the set's iteration order, not the input order.
            Set<Integer> featureIds = new HashSet<Integer>(features.size());
            FeatureType[] enumFeatures = FeatureType.values();
            for (String name : features) {
                // Null, empty and unknown names are skipped without error, and a name must match
                // the constant exactly, including case.
                if(name != null && ! name.isEmpty()) {
                    for (FeatureType feature : enumFeatures) {
                        if(feature.name().equals(name)) {
                            featureIds.add(feature.value);
                            break;
                        }
                    }
                }
           }
            // If nothing matched, the method returns null instead of an empty array, just as it
            // does for a null or empty collection.
            if(! featureIds.isEmpty()) {
                featuresArray = new int[featureIds.size()];
                int i = 0;
                Iterator<Integer> it = featureIds.iterator();
                while ( it.hasNext() ) {
                    featuresArray[i++] = it.next();
                }
            }
        }
        return featuresArray;
    }
}
