/*
 * The contract an activity hosting online fragments must meet; AppSharingSlowStreamListener casts
 * getActivity() to it to reach ChatState.
 */
package com.att.connect;

public abstract interface  OnlineActivityHost
{
  public abstract void showFragment(OnlineFragment paramOnlineFragment);
  
  public abstract OnlineActivity.LearnBarState getOnlineState();
  
  public abstract OnlineActivity.ChatState getConferenceState();
}
