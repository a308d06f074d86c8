/*
 * A Runnable that shows the audio-change dialog through the activity's support fragment manager.
 * It uses the stored title, message and button text, and passes null as the last argument.
 */
package com.att.connect;

final class ShowDialogTask implements Runnable {
  private final OnlineActivity activity;
  private final String title;
  private final String message;
  private final String buttonText;

  ShowDialogTask(OnlineActivity activity, String title, String message, String buttonText) {
    this.activity = activity;
    this.title = title;
    this.message = message;
    this.buttonText = buttonText;
  }

  @Override
  public final void run() {
    UIController.showAudioChangeDialog(this.activity.getSupportFragmentManager(), this.title, this.message, this.buttonText, null);
  }
}
