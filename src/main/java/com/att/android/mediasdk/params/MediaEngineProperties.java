/*
 * Holds a string-keyed bag of engine settings with untyped values in a Hashtable. Single entries
 * are added with setProperty and read with getProperty. setProperties merges from another instance
 * but only refreshes keys this one already has.
 */
package com.att.android.mediasdk.params;

import java.util.Enumeration;
import java.util.Hashtable;

public class MediaEngineProperties {
    
    private static final String TAG = "MediaEngineProperties";
    
    private Hashtable<String, Object> properties = new Hashtable<String, Object>();
    
    /**
     * Only keys already present here are updated from mep. Keys that exist only in mep are not
     * added, and a null or empty mep changes nothing.
     */
    public void setProperties(MediaEngineProperties mep) {
        
        if ((mep != null) && !mep.properties.isEmpty()) {
            Enumeration<String> enumer = this.properties.keys();
            while (enumer.hasMoreElements()) {
                String key = enumer.nextElement();
                Object object1 = mep.properties.get(key);
                if (object1 != null) {
                    properties.put(key, object1);
                }
            }
        }
    }
    
    /**
     * Rejects null keys or values up front with a NullPointerException, before the Hashtable is
     * touched.
     */
    public void setProperty(String key, Object object) {
        if (key == null || object == null) {
            throw new NullPointerException("Key-value cannot be nul");
        } else {
            properties.put(key, object);
        }        
    }
    
    public Object getProperty(String key) {
        return properties.get(key);
    }
    
    public void clear() {
        properties.clear();
    }
    
    @Override
    public String toString() {
        String s = "";
        if (properties != null && !properties.isEmpty()) {
            Enumeration<String> enumer = properties.keys();
            while (enumer.hasMoreElements()) {
                String key = enumer.nextElement();
                s += "Key = " + key + ", value " + properties.get(key) + "\n";
            }
        }
        // s stays the original empty literal only when no entries were appended, so an empty map
        // prints "Empty".
        return (s == "") ? "Empty" : s;
    }

}
