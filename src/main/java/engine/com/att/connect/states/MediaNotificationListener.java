/*
 * Forwards each call-me result from CallMeManager to the online state as a media-category
 * notification, with the event code as the notification and null as its data.
 */
package engine.com.att.connect.states;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.callcontrol.CallMeManager;

final class MediaNotificationListener implements CallMeManager.CallMeListener{
final StateOnline online;

     MediaNotificationListener (StateOnline state){
    super();
    this.online=state;
}



    @Override
    public final void onCallMeResult(final EngineEvent eventCode) {

        online.postResult(ResultType.NOTIFICATION, EventCategory.MEDIA_CAT, eventCode, null);

    }
}
