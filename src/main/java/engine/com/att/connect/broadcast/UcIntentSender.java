/*
 * Broadcasts a VIEW intent whose URI is the attucapi scheme followed by the given text, through
 * the conference application. If no application is set, nothing is sent and nothing is logged.
 */
package engine.com.att.connect.broadcast;

import android.content.Intent;
import android.net.Uri;

import com.att.log.Logger2;

import engine.com.att.connect.ConferenceManager;

public final class UcIntentSender
{
  public static void sendIntent(String paramString)
  {
    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("attucapi://" + paramString));
    if (ConferenceManager.SingletonHolder.INSTANCE.application != null)
    {
      Logger2.log("Broadcast UC intent: " + localIntent);
      ConferenceManager.SingletonHolder.INSTANCE.application.sendBroadcast(localIntent);
    }
  }
}
