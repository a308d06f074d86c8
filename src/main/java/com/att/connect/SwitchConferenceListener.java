/*
 * Dialog button handler that confirms switching to another conference. It closes the alert,
 * restores activeIntent from launcherIntent and builds credentials. These come from the stored
 * account that matches the invitation's provider address, or else from the profile's names and
 * e-mail. A StartMeetingTask with these values is posted to the connect controller; then the UI
 * controller's state is reset, the flow is set to SWITCH_CONFERENCE and the waiting room is shown.
 */
package com.att.connect;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;

import com.att.log.Logger2;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.InvitationEx;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.StartMeetingTask;
import engine.com.att.connect.accounts.Account;

import org.apache.commons.lang3.StringUtils;

final class SwitchConferenceListener implements DialogInterface.OnClickListener
{
  SwitchConferenceListener(AttSwitchEventAlertActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.finish(); 
                
    UIController controller = UIController.getInstance();
    
    // clean up
    controller.activeIntent = controller.launcherIntent;
    
    ConnectController connectController = ConnectController.InstanceHolder.instance;
    
    String tp = "", tpUserId = "", tpPassword = "";  // Tech Prefix        
    MyProfile myProfile = new MyProfile().load();
    
    String providerAddress = controller.invitation.scheme + "://" + controller.invitation.host + "/" + controller.invitation.vaccId;

    String userid = "";
    String password = "";

    // When no account matches, userid and password stay empty, which triggers the profile fallback
    // below.
    Account account = connectController.findAccount(providerAddress);
    if (account != null)
    {
      userid = account.userName;
      password = account.password;
    }
            
    // When both account values are empty, the profile's name and e-mail are sent;
    // otherwise tp, tpUserId and tpPassword keep their initial values.
    if (StringUtils.isEmpty(userid) && StringUtils.isEmpty(password))
    {
      tp = myProfile.firstName;
      tpUserId = myProfile.lastName;
      tpPassword = myProfile.email;
    }
            
    Class stateMachineNotifiedActivity = UIController.getChatOrOnlineClass();

    Application application = UIController.getApplication();
    // new Handler() binds to the current thread's looper; a dialog click runs on the main thread,
    // so this handler posts to the UI thread.
    Handler uiHandler = new Handler();
    InvitationEx invitation = controller.invitation;
    StartMeetingTask task = new StartMeetingTask(connectController, application, uiHandler, stateMachineNotifiedActivity, invitation, tp, tpUserId, tpPassword, userid, password);
    connectController.postTask(task);    
    
    // reset the state and start flow
    controller.resetState();
    controller.flowState = UIController.FlowState.SWITCH_CONFERENCE;
    Logger2.info("changing current flow to " + controller.flowState);
    controller.showWaitingRoom(false);
  }

  final AttSwitchEventAlertActivity activity;
}
