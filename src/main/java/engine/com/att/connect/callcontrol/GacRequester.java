/*
 * Issues data requests whose progress is reported to a RequestListener; the loader's tasks block
 * until that listener's callback fires.
 */
package engine.com.att.connect.callcontrol;

import engine.com.att.connect.http.RequestListener;

public interface GacRequester {

  void requestData(RequestListener listener);

  void requestDataFrom(RequestListener listener, String url);
  
}
