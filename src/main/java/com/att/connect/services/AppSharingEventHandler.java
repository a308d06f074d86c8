/*
 * Forwards app-sharing callbacks to the owning AppSharingService: start, stop, frames, pointer
 * moves and finish go to its remoteListener, and status changes also reach its sessionListener.
 * onStart, onFrameData and onPlaceholderShown all store SystemClock.elapsedRealtime in
 * service.sentCount before raising onStart, the last two only when service.isRunning() returns
 * false.
 */
package com.att.connect.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.att.appsharing.control.MouseData;

final class AppSharingEventHandler implements AppSharingListener {

  final AppSharingService service;

  AppSharingEventHandler(
          AppSharingService paramAppSharingService)
  {
    service = paramAppSharingService;
  }

  @Override
  public final void onStop() {
    service.remoteListener.onStop();
  }

  @Override
  public final void onStart() {
    service.sentCount = SystemClock.elapsedRealtime();
    service.remoteListener.onStart();
  }

  @Override
  public final void onStatusChanged(int protocol){
    // sessionListener receives the new protocol before remoteListener.onBlt runs.
    service.sessionListener.onModeChanged(protocol);
    service.remoteListener.onBlt();
  }

  @Override
  public final void onFrameData(byte[] data, int length) {

    // When no start has been received since the last connect, a start is raised with a fresh
    // timestamp before the frame is passed on.
    if (!service.isRunning()) {
      service.sentCount = SystemClock.elapsedRealtime();
      service.remoteListener.onStart();
    }

    service.remoteListener.onFrameData(data, length);
  }

  @Override
  public final void onPlaceholderShown() {
    if (!service.isRunning()) {
      service.sentCount = SystemClock.elapsedRealtime();
      service.remoteListener.onStart();
    }

    // The placeholder shows the cursor bitmap decoded from the resource id in service.mouseArrow,
    // sent to remoteListener wrapped in a MouseData.
    Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(), service.mouseArrow);
    service.remoteListener.onMouseUpdate(new MouseData(bitmap));
  }

  @Override
  public final void onPointerMoved(short paramShort1, short paramShort2) {
    service.remoteListener.onMouseMove(paramShort1, paramShort2);
  }

  @Override
  public final void onFinished() {
    service.remoteListener.onMouseIdUpdate();
  }
}
