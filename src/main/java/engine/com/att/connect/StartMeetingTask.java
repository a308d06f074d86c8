package engine.com.att.connect;

import android.app.Application;
import android.os.Handler;

/**
 * Holds everything needed to start a meeting: the controller, application, handler, activity
 * class, invitation and user details. On run it passes itself to a new StartMeetingRunner and runs
 * that runner on the calling thread.
 */
public final class StartMeetingTask
  implements Runnable
{
  final ConnectController conference;
  final Application app;
  final Handler handler;
  final Class activityClass;
  final InvitationEx invitation;
  final String username;
  final String password;
  final String firstName;
  final String lastName;
  final String email;

  /**
   * The five strings are stored in order as username, password, first name, last name and email,
   * so callers must pass them in that order.
   */
  public StartMeetingTask(ConnectController paramConferenceController, Application paramApplication, Handler paramHandler, Class paramClass, InvitationEx paramInvitation, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    this.conference = paramConferenceController;
    this.app = paramApplication;
    this.handler = paramHandler;
    this.activityClass = paramClass;
    this.invitation = paramInvitation;
    this.username = paramString1;
    this.password = paramString2;
    this.firstName = paramString3;
    this.lastName = paramString4;
    this.email = paramString5;
  }

  @Override
  public final void run()
  {
    // A new runner is created for each run call, so runner state does not carry over between
    // calls.
    StartMeetingRunner runner = new StartMeetingRunner(this);
    runner.run();
  }
}
