/*
 * Receives a notification as its category, engine event and attached data.
 */
package engine.com.att.connect.states;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;

@SuppressWarnings("WeakerAccess")

public interface StateCallback {

    void onResult(EventCategory category, EngineEvent event, Object data);

}
