/*
 * Holds four QoS tuning values as public mutable fields. The constructor fills them with defaults,
 * and the XML handler overwrites them when a qos-config element parses. equals and hashCode cover
 * all four values, so two instances with the same numbers compare equal and hash alike.
 */
package com.att.android.utils.deviceconfig.configs;

/**
 * This class declares QoS configuration parameters.
 */
public class QosConfig {

    /**
     * QoS update period in milliseconds.
     */
    public int UPDATE_PEROID;

    /**
     * Number of sequential QoS updates used for adapting to the network conditions.
     */
    public int ADAPTATION_COUNT;

    /**
     * Critical limit of lost packets, in percentage.
     */
    public float CRITICAL_PERCENTAGE_LIMIT;

    /**
     * Non-critical limit of lost packets, in percentage.
     */
    public float NO_CRITICAL_PERCENTAGE_LIMIT;


    /**
     * Delegating to setDefaults means a new instance starts with usable values. The parser relies
     * on this when the XML carries no qos-config element.
     */
    public QosConfig()
    {
        setDefaults();
    }

    /**
     * Sets default values to QoS parameters
     */
    public void setDefaults()
    {
        // Defaults are a 5000 ms update period, 3 updates for adaptation, a 5.0% critical loss
        // limit and a 3.0% non-critical limit. Calling setDefaults again resets an existing
        // instance in place.
        UPDATE_PEROID = 5000;
        ADAPTATION_COUNT = 3;
        CRITICAL_PERCENTAGE_LIMIT = 5.0f;
        NO_CRITICAL_PERCENTAGE_LIMIT = 3.0f;
    }


    @Override
    public int hashCode() {
        // Folds all four fields with the usual multiplier of 31. Floats go through floatToIntBits,
        // so the hash agrees with equals, which compares the same bit patterns.
        final int prime = 31;
        int result = 1;
        result = prime * result + ADAPTATION_COUNT;
        result = prime * result + Float.floatToIntBits(CRITICAL_PERCENTAGE_LIMIT);
        result = prime * result + Float.floatToIntBits(NO_CRITICAL_PERCENTAGE_LIMIT);
        result = prime * result + UPDATE_PEROID;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof lets a subclass instance compare equal to a QosConfig that holds the same
        // four values.
        if (!(obj instanceof QosConfig))
            return false;
        QosConfig other = (QosConfig) obj;
        if (ADAPTATION_COUNT != other.ADAPTATION_COUNT)
            return false;
        // Comparing bit patterns instead of using == makes NaN equal to NaN and tells 0.0f apart
        // from -0.0f, matching hashCode.
        if (Float.floatToIntBits(CRITICAL_PERCENTAGE_LIMIT) != Float
                .floatToIntBits(other.CRITICAL_PERCENTAGE_LIMIT))
            return false;
        if (Float.floatToIntBits(NO_CRITICAL_PERCENTAGE_LIMIT) != Float
                .floatToIntBits(other.NO_CRITICAL_PERCENTAGE_LIMIT))
            return false;
        if (UPDATE_PEROID != other.UPDATE_PEROID)
            return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Writes one line per field with its unit; the defaults give "Update period : 5000ms" and
        // "Critical percentage limit : 5.0%".
        sb.append("Update period : ").append(UPDATE_PEROID).append("ms\n");
        sb.append("Adaptation count : ").append(ADAPTATION_COUNT).append("\n");
        sb.append("Critical percentage limit : ").append(CRITICAL_PERCENTAGE_LIMIT).append("%\n");
        sb.append("non-critical percentage limit : ").append(NO_CRITICAL_PERCENTAGE_LIMIT).append("%\n");
        return sb.toString();
    }
}
