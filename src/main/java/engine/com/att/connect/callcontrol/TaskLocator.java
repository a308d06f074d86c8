/*
 * Finds this application's task among the device's tasks by comparing each task's base component
 * with the app's own package, skipping any component the caller passes as ignored. relaunchAppTask
 * starts the first matching recent task's base intent again as a new task with its extras cleared.
 * findRunningTask returns the first matching running task, or null.
 */
package engine.com.att.connect.callcontrol;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import com.att.log.Logger2;
import engine.com.att.connect.ConnectController;

/**
 * Facade class that locates this application's tasks among the device tasks
 */
public final class TaskLocator {

  /*
   * Checks whether a task component belongs to the given package:
   * components listed as ignored never match
   */
  private static boolean isOwnComponent(String pkg, ComponentName taskComponent, ComponentName[] ignored) {
    // Ignored components are checked first, so an ignored component of this app never matches.
    for (ComponentName component : ignored) {
      if (taskComponent.equals(component)) {
        return false;
      }
    }
    return taskComponent.getPackageName().equals(pkg);
  }

  public static void relaunchAppTask(ComponentName... ignored) {
    final Context application = ConnectController.InstanceHolder.instance.application;
    ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
    // Asks for up to 3000 recent tasks, including those excluded from the recents list.
    List<ActivityManager.RecentTaskInfo> tasks = activityManager.getRecentTasks(3000, ActivityManager.RECENT_WITH_EXCLUDED);
    final String ownPkg = application.getPackageName();
    
    Intent intent = null;
    // The list order decides the result: the first matching task wins.
    for (ActivityManager.RecentTaskInfo info : tasks) {
      //Checking if we need to relaunch this app's task
      if (isOwnComponent(ownPkg, info.baseIntent.getComponent(), ignored)) {
        intent = info.baseIntent;
        break;
      }
    }
    if (intent == null) {
      Logger2.error("getBaseIntent: could not find base intent at the depth 3000 - application is unstable");
    } else {
      // setFlags replaces all earlier flags; NEW_TASK is needed because the activity is started
      // from the application context rather than from an activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // Removes every extra, so the relaunched activity does not get the previous launch's extras.
      intent.replaceExtras((Bundle) null);
      ConnectController.InstanceHolder.instance.application.startActivity(intent);
    }
  }


  public static ActivityManager.RunningTaskInfo findRunningTask(ComponentName... ignored) {
    Context application = ConnectController.InstanceHolder.instance.application;
    ActivityManager activityManager = (ActivityManager)application.getSystemService(Context.ACTIVITY_SERVICE);
    // Integer.MAX_VALUE puts no cap on how many running tasks are returned.
    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
    final String ownPkg = application.getPackageName();
    for (ActivityManager.RunningTaskInfo info : tasks) {
      // Running tasks are matched by their base activity rather than by their base intent.
      if (isOwnComponent(ownPkg, info.baseActivity, ignored)) {
        return info;
      }
    }
    return null;
  }

}
