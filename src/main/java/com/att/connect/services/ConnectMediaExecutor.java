/*
 * Executor that posts each Runnable to a Handler on the main looper, so work handed in from any
 * thread runs later on the UI thread.
 */
package com.att.connect.services;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

final class ConnectMediaExecutor implements Executor {

  final ConnectMediaService service;
  private final Handler handler;

  ConnectMediaExecutor(ConnectMediaService paramConnectMediaService)
  {
    this.service = paramConnectMediaService;
    this.handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public final void execute(Runnable paramRunnable){
    handler.post(paramRunnable);
  }
}
