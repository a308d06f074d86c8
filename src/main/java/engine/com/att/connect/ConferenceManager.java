/*
 * Process-wide holder, reached through SingletonHolder.INSTANCE, for the state of one conference
 * connection. start fills the ConferenceSession from an invitation and user details and wires the
 * notifier. The session then joins the TCS conference, schedules relogin attempts on a handler
 * bound to the engine thread's looper, and logs out. Every reset clears the participants and
 * conversation listeners and cancels a queued relogin task. TcsUserCredentials picks the username
 * and password for each login attempt according to the session's mode.
 */
package engine.com.att.connect;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.att.log.Logger2;

import engine.com.att.connect.acc.AccManager;
import engine.com.att.connect.acc.GetInviteByMailDataRequest;
import engine.com.att.connect.model.ClientInfo;
import engine.com.att.connect.model.Credentials;
import engine.com.att.connect.model.LogInfo;
import engine.com.att.connect.model.LoginInfo;
import engine.com.att.connect.model.MeetingInfo;
import engine.com.att.connect.model.NegotiateInformation;
import engine.com.att.connect.model.PersonInfo;
import engine.com.att.connect.model.PollingInfo;
import engine.com.att.connect.model.ServerConfig;
import engine.com.att.connect.model.TerminateInformation;
import engine.com.att.connect.model.VaccInfo;
import engine.com.att.connect.callcontrol.GacRequester;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.http.SimpleGetRequest;
import engine.com.att.connect.tcs.EventData;
import engine.com.att.connect.tcs.LogoutRequest;
import engine.com.att.connect.selection.ServerCandidate;
import engine.com.att.util.StringDecryptor;

import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ConferenceManager {
 public Application application;
 public IdentifierProvider controller;
 Invitation invitation;
 SessionHolder dispatcher;
 Handler handler;
 public ConferenceSession session;

 public final synchronized void setController(IdentifierProvider newController) {
  this.controller = newController;
  (new StringBuilder(" set newController: ")).append(this.controller);
 }

 /**
  * The listener is stored on the shared TCS connection, so it applies to every session.
  */
 public final synchronized void setResponseListener(RequestListener newListener) {
  engine.com.att.connect.tcs.ConferenceSession.SingletonHolder.INSTANCE.listener = newListener;
  (new StringBuilder(" set response listener: ")).append(newListener);
 }

 /**
  * state holds the mode last passed to reset, so this is true exactly when that mode was 1.
  */
 public static boolean isConnected() {
  ConferenceManager manager = SingletonHolder.INSTANCE;
  ConferenceSession conferenceSession = manager.session;
  return conferenceSession != null && conferenceSession.state == 1;
 }

 /**
  * Does nothing until start has set the application.
  */
 public final void stopWakeLockService() {
  if (this.application != null) {
    this.application.stopService(new Intent(this.application, WakeLockService.class));
  }
 }

 public final void setTcsEnabled(boolean isEnabled) {
  this.session.tcsEnabled = isEnabled;
 }

 public final void dispatchEvent(EventData eventData) {
  this.dispatcher.setInfo(eventData);
 }

 /**
  * A microphone or camera permission was found granted: the media service is bound again so it
  * can use the device, as after the permission dialog (ConnectController.onLogin).
  */
 public final void onMediaPermissionGranted(boolean isNewLogin) {
  ConnectController.InstanceHolder.instance.onLogin(isNewLogin);
 }

 public final void setReloginPending(boolean isPending) {
  this.session.reloginPending = isPending;
 }

 /**
  * Runs once, on first access to SingletonHolder.INSTANCE. The handler uses the engine thread's
  * looper, so delayed relogin tasks run on that thread.
  */
 private ConferenceManager() {
  this.dispatcher = new SessionHolder();
  this.handler = new Handler(EngineThread.InstanceHolder.instance.thread.getLooper());
  this.session = new ConferenceSession();
 }

 /**
  * Replaces the session state with values from the invitation and user details, then rebinds the
  * notifier. Earlier state, including a queued relogin, is discarded by reset. With a null
  * invitation the server, codes and log id stay empty and the encryption type stays 1.
  */
 public final void start(Application application, Handler handler, Class<?> onlineActivity,
                         Invitation invitationParam, String firstName, String lastName, String email, String userName, String password,
                         String clientUid, int mode) {
  String tserver = "";
  String conferenceCode = "";
  String meetingKey = "";
  String confCode = "";
  String logsid = "";
  int encryptionType = 1;

  Map<String, String> extraParams = null;
  this.invitation = invitationParam;
  this.application = application;
  if (this.invitation != null) {
   tserver = invitationParam.scheme + "://" + invitationParam.host;
   confCode = invitationParam.vaccId;
   logsid = invitationParam.sessionId;
   conferenceCode = invitationParam.eventId;
   meetingKey = invitationParam.meetingKey;

   // If the invitation is not an InvitationEx, the failed cast is swallowed and the default type 1
   // is kept.
   try {
    encryptionType = ((InvitationEx)invitationParam).encryptionType;
   } catch (Exception e) {
   }

   extraParams = ((InvitationEx)invitationParam).extraParams;
  }

  LogInfo loginfo = new LogInfo(logsid);
  VaccInfo vaccInfo = new VaccInfo(confCode, tserver);
  MeetingInfo meetingInfo = new MeetingInfo(conferenceCode, meetingKey);

  LoginInfo loginInfo = new LoginInfo(firstName, lastName, email, userName, password, encryptionType);
  ClientInfo clientInfo = new ClientInfo(clientUid, "Android", Build.VERSION.RELEASE, clientUid, "");

  // Every session field is replaced; mode becomes the session state and extraParams become its
  // headers.
  this.session.reset(loginfo, vaccInfo, meetingInfo, loginInfo, clientInfo, extraParams, mode);

  ConferenceNotifier notifier = ConferenceNotifier.Instance.getInstance();
  ConferenceNotifier.removeFromListeners();
  // The notifier's activity, handler and builder are replaced before it is registered below, so
  // its notifications use this start's values.
  notifier.onlineActivityClass = onlineActivity;
  notifier.handler = handler;
  notifier.builder = new NotificationCompat.Builder(application);
  notifier.notificationManager = (NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);
  // Clears every notification the app still shows from an earlier session.
  notifier.notificationManager.cancelAll();

  // Registers the notifier only after the session reset above has run.
  SingletonHolder.INSTANCE.session.listeners.listeners.add(ConferenceNotifier.Instance.getInstance());
 }

 public static final class SingletonHolder {
  public static final ConferenceManager INSTANCE = new ConferenceManager();
 }

 /**
  * Chooses the TCS login credentials by mode. Mode 1 uses the session's primary credentials and
  * saved names. Mode 3 uses the service credentials and person from the login parameters. Any
  * other mode, or a chosen mode whose credentials are null, keeps the names and password from
  * LoginCredentials and uses an email as the username.
  */
 public static final class TcsUserCredentials {
  String firstName;

  String lastName;

  String password;

  String username;

  @Override
  public final String toString() {
   return "TCSUserCredentials [firstname=" + this.firstName + ", lastname=" + this.lastName + ", username=" + this.username + ", password=" + this.password + "]";
  }

  public TcsUserCredentials(int baseLoginMode) {
   MyProfile profile = new MyProfile();
   profile.load();
   // The stored invitation must be an InvitationEx or null; for null, LoginCredentials works from
   // an empty invitation.
   InvitationEx invitationEx = (InvitationEx) SingletonHolder.INSTANCE.invitation;

   LoginCredentials loginCredentials = new LoginCredentials(invitationEx, profile);

   this.firstName = loginCredentials.firstName;
   this.lastName = loginCredentials.lastName;
   this.password = loginCredentials.password;

   ConferenceSession conferenceSession = SingletonHolder.INSTANCE.session;

   Credentials primaryCredentials = conferenceSession.primaryCredentials;

   LoginInfo loginParams = null;
   PersonInfo servicePerson = null;
   Credentials serviceCredentials = null;
   loginParams = conferenceSession.loginParams;
   if (loginParams != null) {
    serviceCredentials = loginParams.credentials;
    servicePerson = loginParams.personInfo;
   }
   if(baseLoginMode == 1 && primaryCredentials != null){
    this.username = primaryCredentials.userName;
    this.password = primaryCredentials.password;
    // Only a non-empty password with encryption type 1 is decrypted; an empty password stays
    // empty.
    if(this.password.length() > 0){
     if(primaryCredentials.passwordEncryptionType == 1){
      this.password = StringDecryptor.decrypt(this.password);
     }
    }
    // Mode 1 needs savedCredentials set alongside primaryCredentials; reset clears both to null.
    this.firstName = conferenceSession.savedCredentials.firstName;
    this.lastName = conferenceSession.savedCredentials.lastName;
   } else if (baseLoginMode == 3 && serviceCredentials != null){
    this.username = serviceCredentials.userName;
    this.password = serviceCredentials.password;
    if (this.password.length() > 0 && serviceCredentials.passwordEncryptionType == 1) {
     this.password = StringDecryptor.decrypt(this.password);
    }
    if (servicePerson != null) {
     this.firstName = servicePerson.firstName;
     this.lastName = servicePerson.lastName;
    }
   } else {
    String emailOverride = "";
    PersonInfo googleProfile = conferenceSession.googleProfile;
    if(googleProfile != null){
     emailOverride = googleProfile.email;
    }
    // The Google profile email is used unless it is missing or blank; e.g. "  " falls back to the
    // saved profile's email.
    if (emailOverride == null || emailOverride.trim().isEmpty()){
     this.username = profile.email;
     Logger2.info(" using PROFILE email to login to TCS; username=%s", this.username);
    } else {
     this.username = emailOverride;
     Logger2.info(" using GG email to login to TCS; username=%s", this.username);
    }
   }
  }
 }

 /**
  * Carries either a code triple or a free-text message. toString prints only the code fields, so a
  * message-only error shows a null string, string code 0 and error code -1.
  */
 public static final class ConferenceManagerError {
  public int errorCode = -1;
  public int errorStringCode;
  public String errorString;
  public String message;

  public ConferenceManagerError(int errorStringCode, String errorString, int errorCode) {
   this.errorStringCode = errorStringCode;
   this.errorString = errorString;
   this.errorCode = errorCode;
  }

  public ConferenceManagerError(String message) {
   this.message = message;
  }

  @Override
  public final String toString() {
   StringBuilder sb = new StringBuilder("ConferenceManagerError");
   sb.append("\nError String: ").append(this.errorString).append("\nError String Code: ").append(this.errorStringCode)
     .append("\nError COde: ").append(this.errorCode);
   return sb.toString();
  }
 }

 /**
  * Per-connection state, cleared by reset when it is created, on start and on logout. As an inner
  * class it schedules relogins on the enclosing manager's handler. Its GacRequester methods fetch
  * data through AccManager.
  */
 public final class ConferenceSession implements GacRequester {
  public ServerConfig connectionInfo;
  public ClientInfo deviceInfo;

  public LoginInfo loginParams;

  public List<ServerCandidate> servers;

  public boolean loggedIn;
  public boolean loggingOut = false;

  private int[] capabilityFlags;

  private ReloginTask reloginTask;

  private engine.com.att.connect.tcs.ConferenceSession conference;
  /**
   * Mode passed to reset; isConnected reads 1 as connected, and TcsUserCredentials takes it as the
   * login mode.
   */
  public int state = 0;
  public LogInfo clientInfo;

  public VaccInfo serverInfo;
  public MeetingInfo credentials;


  public String sessionToken;

  public boolean tcsEnabled;

  public URL serviceUrl;

  public Map<String, String> headers;

  public PersonInfo googleProfile;

  public Credentials primaryCredentials;

  public PersonInfo savedCredentials;

  public NegotiateInformation error;

  public TerminateInformation options;
  public PollingInfo sessionInfo;
  public EventCounter recording;
  public boolean reloginPending = false;
  public long timestamp;
  private long loginStartTime;

  /**
   * Both default to process-wide instances, so resetting them clears shared state.
   */
  public ParticipantManager participants = ParticipantManager.getInstance();

  public int mode;

  public ConversationManager listeners = ConversationManager.Holder.instance;


  /**
   * Sends a logout request only when loggedIn, but always resets local state. The reset uses mode
   * 0, so isConnected becomes false.
   */
  public final void logout(boolean isLogoutUserInitiated, RequestListener logoutResponseListener) {
   if(this.loggedIn) {
    engine.com.att.connect.tcs.ConferenceSession conf = this.conference;
    Logger2.log((new StringBuilder("Logging out from conference uid = ")).append(conf.conferenceId).toString());
    LogoutRequest request = new LogoutRequest(conf.conferenceId, isLogoutUserInitiated);
    conf.primaryConnection.send(request, logoutResponseListener);
   }

   ParticipantManager.getInstance().resetState();
   ConferenceManager.this.session.reset(new LogInfo(""), new VaccInfo("", ""), new MeetingInfo("", ""), new LoginInfo("", "", "", "", "", -1), new ClientInfo("", "Android", Build.VERSION.RELEASE, "", ""), null, 0);
   this.loggingOut = false;
  }

  /**
   * Starts from the same empty values that logout uses, with mode 0.
   */
  private ConferenceSession() {
   this.reset(new LogInfo(""), new VaccInfo("", ""), new MeetingInfo("", ""), new LoginInfo("", "", "", "", "", -1), new ClientInfo("", "Android", Build.VERSION.RELEASE, "", ""), null, 0);
  }

  /**
   * Clears per-connection state and cancels a queued relogin. The cancelled flag is set under the
   * task's lock, so a run already in progress finishes first and any later run does nothing.
   * removeCallbacks drops the task if it has not started yet.
   */
  final void reset(LogInfo loginfo, VaccInfo vaccInfo, MeetingInfo meetingInfo, LoginInfo loginInfo, ClientInfo clientInfo, Map<String, String> headers, int modeParam) {
   this.clientInfo = loginfo;
   this.serverInfo = vaccInfo;
   this.credentials = meetingInfo;
   this.loginParams = loginInfo;
   this.deviceInfo = clientInfo;
   this.state = modeParam;
   this.servers = null;
   this.sessionToken = "";

   // Rebinds to the shared TCS connection object on every reset.
   this.conference = engine.com.att.connect.tcs.ConferenceSession.SingletonHolder.INSTANCE;

   this.participants.resetState();
   this.listeners.reset();
   this.recording = new EventCounter();

   if (this.reloginTask != null) {
    Logger2.info("Cancelling TCSRelogin task");
    ReloginTask rlt = this.reloginTask;

    synchronized(rlt.lock) {
     rlt.cancelled = true;
    }

    ConferenceManager.this.handler.removeCallbacks(this.reloginTask);
    this.reloginTask = null;
   }

   this.connectionInfo = null;
   this.serviceUrl = null;
   this.googleProfile = null;
   this.primaryCredentials = null;
   this.savedCredentials = null;
   this.error = null;
   this.options = null;
   this.sessionInfo = null;
   this.reloginPending = false;
   this.headers = headers;
   this.timestamp = 0L;
  }

  /**
   * Records the start of the window that retryLogin measures its 60-second limit from.
   */
  public final void login(RequestListener loginResponseListener, boolean isReConnectInitialized) {
   this.loginStartTime = System.currentTimeMillis();
   this.performLogin(loginResponseListener, isReConnectInitialized);
  }

  /**
   * Builds fresh credentials for each attempt, so a relogin uses whatever session credentials are
   * current at that moment.
   */
  final void performLogin(RequestListener loginResponseListener, boolean isReConnectInitialized) {
   if(loginParams == null){
    Logger2.error("tcslogin avoided due to event null");
   } else {
    TcsUserCredentials credentials = new TcsUserCredentials(this.state);
    this.conference.joinConference(credentials.username, credentials.password, credentials.firstName, credentials.lastName, this.sessionToken,this.state, loginResponseListener, isReConnectInitialized);
   }
  }

  /**
   * Delayed login attempt; run and cancellation share the lock, so once reset has marked the task
   * cancelled it never logs in.
   */
  private final class ReloginTask implements Runnable {
   private RequestListener listener;
   final Object lock = new Object();
   boolean cancelled;

   public ReloginTask(RequestListener loginResponseListener) {

    this.listener = loginResponseListener;
   }

   @Override
   public final void run() {
    synchronized(this.lock) {
     if (!this.cancelled) {

      ConferenceSession.this.performLogin(this.listener, false);
     }

    }
   }
  }

  /**
   * Chooses the delay before the next attempt. A reconnect restarts the 60-second window and waits
   * 10 s. Otherwise, attempts within 60 s of loginStartTime wait 2.5 s, and later ones return
   * false after logging that reselection is needed. E.g. with a start at t=0, a failure at 59 s is
   * retried at 61.5 s, while one at 61 s is not retried.
   */
  public final boolean retryLogin(RequestListener loginResponseListener, boolean isReConnectInitiated) {
   Logger2.debug("TCS Login retry required to %s infiniteTimeout=%s", this.conference.serverUrl, isReConnectInitiated);
   boolean isReconnectSchedule = false;
   if(isReConnectInitiated){
     this.loginStartTime = System.currentTimeMillis();
     isReconnectSchedule = this.scheduleRelogin(loginResponseListener, 10000);
   } else if(System.currentTimeMillis() - this.loginStartTime < 60000L){
     isReconnectSchedule = this.scheduleRelogin(loginResponseListener, 2500);
   } else {
    (new StringBuilder("Login retries to TCS ")).append(this.conference.serverUrl).append(" timed out.");
    Logger2.debug("TCS Login reselection required");
    isReconnectSchedule = false;
   }

   return isReconnectSchedule;
  }

  /**
   * Replaces the stored task; reset cancels only the task stored here, which is the most recently
   * scheduled one. Always returns true.
   */
  private boolean scheduleRelogin(RequestListener loginResponseListener, int loginDelay) {
   this.reloginTask = new ReloginTask(loginResponseListener);
   ConferenceManager.this.handler.postDelayed(this.reloginTask, (long)loginDelay);
   return true;
  }

  @Override
  public final void requestData(RequestListener agentDataResponseListener) {
   // Requests the invitation data using the meeting key, VACC url and id, and the conference code,
   // all taken from the values given to reset.
   AccManager.getInstance().requests.send(new GetInviteByMailDataRequest(this.credentials.meetingKey, this.serverInfo.vaccUrl, this.serverInfo.uniqueVaccId, this.credentials.conferenceCode, false), agentDataResponseListener);
  }

  @Override
  public final void requestDataFrom(RequestListener listener, String url) {
   AccManager.getInstance().requests.send(new SimpleGetRequest(url), listener);
  }

  /**
   * Disables the first candidate whose DNS name occurs anywhere in url, then stops; a url that
   * matches none changes nothing. servers is null after reset, so the list must have been filled
   * before this is called.
   */
  public final void markServerDown(String url) {
   Iterator<ServerCandidate> iterator = this.servers.iterator();

   while (iterator.hasNext()) {
    ServerCandidate serverCandidate = iterator.next();
    if(url.contains(serverCandidate.server.dnsName)){
     StringBuilder sb = new StringBuilder("Server ");
     sb.append(serverCandidate.server.dnsName).append(" is down");
     serverCandidate.enabled = false;
     return;
    }
   }
  }

  /**
   * Stores a copy, so later changes to the caller's array do not reach the session; null stays
   * null.
   */
  public final void setCapabilityFlags(int[] capabilityFlags2) {
   int[] tmpCapabilityFlags2;
   if (capabilityFlags2 == null) {
    tmpCapabilityFlags2 = null;
   } else {
    tmpCapabilityFlags2 = capabilityFlags2.clone();
   }

   this.capabilityFlags = tmpCapabilityFlags2;
  }
 }
}
