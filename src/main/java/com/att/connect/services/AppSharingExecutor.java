/*
 * Executor that posts each Runnable to a Handler bound to the main looper, so submitted work runs
 * later on the UI thread rather than on the calling thread.
 */
package com.att.connect.services;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

final class AppSharingExecutor
  implements Executor {

  private Handler handler;
  final AppSharingService service;

  AppSharingExecutor(AppSharingService paramAppSharingService)
  {
    this.service = paramAppSharingService;
    this.handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public final void execute(Runnable paramRunnable){
    handler.post(paramRunnable);
  }
}
