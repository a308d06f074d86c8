/*
 * Join-button handler for the home screen that finds the conference matching the pager's current
 * page and starts event entry for it. It checks that conferences exist, that the page index is
 * within the list and that data is connected. When one of these checks fails it logs or shows a
 * no-network dialog. The meeting URL becomes an InvitationEx, which is stored on the UI controller
 * with its entry flags; then the event start is recorded and event entry begins.
 */
package com.att.connect;

import android.net.Uri;
import android.view.View;

import com.att.connect.calendar.ParsedEvent;
import com.att.connect.dialogs.ConnectDialogs;
import com.att.log.Logger2;

import engine.com.att.connect.InvitationEx;
import engine.com.att.connect.network.NetworkMonitor;

final class JoinEventClickListener implements View.OnClickListener
{
  JoinEventClickListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v)
  {
    if (activity.conferences.isEmpty())
    {
      Logger2.error("join was clicked when no conferences available.");
    }
    else
    {
      // the conferences list may not have caught up with the pager yet
      int currentPage = activity.joinMeetingsPager.getCurrentItem();   
      // Example: with two conferences and the pager on page 2, the index is out of range, so the
      // click only logs a warning.
      if (currentPage >= activity.conferences.size())
      {
        Logger2.warn("conferences in ui have not updated yet. not joining.");
      }
      else
      {
        final ParsedEvent event;
        try
        {
          event = activity.conferences.get(currentPage);
        }
        catch (Exception e)
        {
          Logger2.error(e);
          return;
        }
          
        AttHomeScreenActivity context = activity;
        boolean connected = NetworkMonitor.getInstance().isDataConnected();
        if (!connected)
        {
          ConnectDialogs.showNoNetwork(context, "");
        }
        else
        {          
          // The meeting URL is read as a URI: first path segment is the meeting path, the ExEventID
          // query parameter the event id. A URL without a path segment is logged and ignored.
          Uri uri = Uri.parse(event.meetingUrl);
          if (uri.getPathSegments().isEmpty())
          {
            Logger2.error("event summary has no meeting path. not joining.");
            return;
          }
          String meeting = uri.getPathSegments().get(0);
          String exEventID = uri.getQueryParameter("ExEventID");
          InvitationEx invitation = new InvitationEx();
          invitation.vaccId = meeting;
          invitation.eventId = exEventID;
          invitation.host = uri.getHost();
          invitation.scheme = uri.getScheme();
          // Host and scheme come from the meeting URL, while the service path is a fixed relative
          // endpoint.
          invitation.path = "EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/";
          UIController controller = UIController.getInstance();
          controller.invitation = invitation;
          // The invitation, the ready flag and the origin are all set on the controller before
          // startEventEntry is called, so they are in place when it runs.
          controller.eventEntryReady = true;
          controller.eventEntryOrigin = UIController.EventEntryOrigin.EVENT_ENTRY_JOIN;
          UIController.recordEventStart();
          controller.startEventEntry();
        }
      }
    }
  }
  
	final AttHomeScreenActivity activity;
}
