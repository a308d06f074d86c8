/*
 * No-op ConnectionController: every method only writes a debug log line. Queries report an idle
 * state: false for each boolean, UNKNOWN for the video layout, and null for the created connection
 * and roster. Registered listeners, observers and state and service listeners are dropped, so none
 * is ever called back.
 */
package com.att.connect;

import android.content.Context;
import android.view.SurfaceView;

import com.att.bandwidth.Channel;
import com.att.log.Logger2;
import com.att.connect.connection.ConnectionInformation;
import com.att.connect.connection.ConnectionListener;
import com.att.connect.login.LoginInfo;
import com.att.connect.services.ConnectStateListener;
import com.att.connect.services.IMediaService;
import com.att.connect.services.MediaEventListener;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;

import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so every instance behaves the same and the order of calls has no effect.
 */
public final class StubMediaController implements ConnectionController {
   @Override
   public final void init(Context context, LoginInfo login) {
      Logger2.debug("stub");
   }

   @Override
   public final void start() {
      Logger2.debug("stub");
   }

   @Override
   public final boolean isConnected() {
      Logger2.debug("stub");
      return false;
   }

   @Override
   public final void setMuted(boolean shouldMute) {
      Logger2.debug("stub");
   }

   @Override
   public final boolean isActive() {
      Logger2.debug("stub");
      return false;
   }

   @Override
   public final void setVideoLayout(IMediaService.VideoLayout layout) {
      Logger2.debug("stub");
   }

   @Override
   public final IMediaService.VideoLayout getVideoLayout() {
      Logger2.debug("stub");
      // Reports UNKNOWN rather than null, and setVideoLayout does not change it.
      return IMediaService.VideoLayout.UNKNOWN;
   }

   @Override
   public final void stop() {
      Logger2.debug("stub");
   }

   @Override
   public final boolean isRunning() {
      // Stays false even after start.
      Logger2.debug("stub");
      return false;
   }

   @Override
   public final void setDisplayNames(Map<Integer, String> displayNames) {
      Logger2.debug("stub");
   }

   @Override
   public final void setDeviceView(LmiDeviceManagerView deviceView) {
      Logger2.debug("stub");
   }

   @Override
   public final void setPreviewView(SurfaceView surfaceView) {
      Logger2.debug("stub");
   }

   @Override
   public final boolean hasFeature(int feature) {
      Logger2.debug("stub");
      // Reports no feature for any feature number.
      return false;
   }

   @Override
   public final boolean isReady() {
      Logger2.debug("stub");
      return false;
   }

   @Override
   public final Channel createConnection(List<ConnectionInformation> connections, String conferenceName) {
      Logger2.debug("stub");
      return null;
   }

   @Override
   public final VideoBufferPolicy createRoster(List<ConnectionInformation> connections, String conferenceName) {
      Logger2.debug("stub");
      return null;
   }

   @Override
   public final void reset() {
      Logger2.debug("stub");
   }

   @Override
   public final void pause() {
      Logger2.debug("stub");
   }

   @Override
   public final void resume() {
      Logger2.debug("stub");
   }

   @Override
   public final void hangUp() {
      Logger2.debug("stub");
   }

   @Override
   public final void setSpeakerOn(boolean speakerOn) {
      Logger2.debug("stub");
   }

   @Override
   public final boolean isMuted() {
      Logger2.debug("stub");
      return false;
   }

   public final boolean isVideoEnabled() {
      Logger2.debug("stub");
      return false;
   }

   @Override
   public final boolean isPaused() {
      Logger2.debug("stub");
      return false;
   }

   @Override
   public final void addListener(ConnectionListener listener) {
      Logger2.debug("stub");
   }

   @Override
   public final void removeListener(ConnectionListener listener) {
      Logger2.debug("stub");
   }

   @Override
   public final void addObserver(ConnectionListener connectionObserver) {
      Logger2.debug("stub");
   }

   @Override
   public final void removeObserver(ConnectionListener connectionObserver) {
      Logger2.debug("stub");
   }

   @Override
   public final void addStateListener(ConnectStateListener connectStateListener) {
      Logger2.debug("stub");
   }

   @Override
   public final void removeStateListener(ConnectStateListener connectStateListener) {
      Logger2.debug("stub");
   }

   @Override
   public final void addServiceListener(MediaEventListener mediaEventListener) {
      Logger2.debug("stub");
   }

   @Override
   public final void removeServiceListener(MediaEventListener mediaEventListener) {
      Logger2.debug("stub");
   }

   @Override
   public final void attach(Context contextAware, LoginInfo login) {
      Logger2.debug("stub");
   }
}
