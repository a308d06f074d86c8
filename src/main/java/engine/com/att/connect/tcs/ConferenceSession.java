/*
 * Process-wide conference state and the entry point for requests to the conference server. The
 * primary HttpClient carries login, capabilities, event polling, user lists, mute, disconnect and
 * acknowledgement requests. The secondary client carries the open-connection request, which a
 * single-thread scheduler repeats every 20 seconds. conferenceId is -1 outside a conference:
 * startConference sets it, and endConference resets it and tears down the scheduler, both task
 * queues and both clients. primaryConnection and secondaryConnection must be assigned before any
 * send method is called.
 */
package engine.com.att.connect.tcs;

import android.content.Context;
import android.content.Intent;

import com.att.connect.connection.ConnectionInformation;
import com.att.connect.connection.StreamType;
import com.att.log.Logger2;
import engine.com.att.connect.Capabilities;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.DontKillMeAndroid;
import engine.com.att.connect.ParticipantManager;
import engine.com.att.connect.broadcast.UcIntentSender;
import engine.com.att.connect.http.HttpClient;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.http.SimpleHttpTaskQueue;
import engine.com.att.connect.http.TaskQueue;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ConferenceSession {
	/**
	 * Holder idiom: the JVM creates INSTANCE once, on first access to this class, and the private
	 * constructor keeps it the only instance.
	 */
	public static final class SingletonHolder {
		public static final ConferenceSession INSTANCE = new ConferenceSession();
	}

	/**
	 * Starts at 1; within this class it is written only by setState, which sendDisconnectRequest
	 * calls before sending.
	 */
	public int state = 1;
	private ScheduledExecutorService openConnectionExecutor;
	/**
	 * stopEndExecutor calls shutdownNow on it when it is set.
	 */
	ScheduledExecutorService endExecutor;
	public String serverUrl;
	public String serverHost;
	public String serverPath;
	public String userAgent;
	/**
	 * notifyCloseListeners calls these in list order.
	 */
	public List<CloseListener> closeListeners = new ArrayList<>();
	public Capabilities conferenceInfo;
	public int sequence;
	public int pendingCount;
	public String sessionId;
	/**
	 * -1 marks no active conference, and isConferenceActive tests exactly this value. Each request
	 * takes the current value, so a request sent after endConference carries -1.
	 */
	public int conferenceId = -1;
	public RequestListener listener;
	ParticipantManager participantManager = ParticipantManager
			.getInstance();
	public int[] streamIds;
	/**
	 * Ids of the features this client turns off (DefeaturingRequest); null sends no request.
	 */
	public int[] defeaturingInfo;
	public TaskQueue mediaSender = new SimpleHttpTaskQueue();
	public TaskQueue mediaReceiver = new SimpleHttpTaskQueue();
	public HttpClient primaryConnection;
	public HttpClient secondaryConnection;
	/**
	 * Replaced wholesale by setParticipants and read by getParticipants, both synchronized on this
	 * session.
	 */
	private List<TargetedEndpoint> participants = new ArrayList<>();

	private ConferenceSession() {
	}

	public final void stopReceiving() {
		this.mediaReceiver.clear();
	}

	/**
	 * The id is stored before meeting/started is broadcast, so receivers that call
	 * isConferenceActive already see true.
	 */
	public final void startConference(int conferenceId) {
		this.conferenceId = conferenceId;
		Logger2.info("onConferenceStart");
		UcIntentSender.sendIntent("meeting/started");
	}

	/**
	 * Teardown order: stop the DontKillMeAndroid service and mark the conference inactive. Next,
	 * stop the open-connection scheduler, clear the sender queue before shutting down the primary
	 * client, and clear the receiver before shutting down the secondary one. meeting/ended is
	 * broadcast last.
	 */
	public final void endConference() {
		Context context = ConnectController.InstanceHolder.instance.application;
		context.stopService(new Intent(context, DontKillMeAndroid.class));
		this.conferenceId = -1;
		stopOpenConnection();
		this.mediaSender.clear();
		if (this.primaryConnection != null)
			this.primaryConnection.shutdown();
		// Called again because stopOpenConnection clears the receiver only when a scheduler was
		// running.
		stopReceiving();
		if (this.secondaryConnection != null)
			this.secondaryConnection.shutdown();

		Logger2.info("onConferenceEnd");
		UcIntentSender.sendIntent("meeting/ended");
	}

	public final boolean isConferenceActive() {
		return this.conferenceId != -1;
	}

	/**
	 * Builds the login request from the arguments plus the stored host, path and user agent, then
	 * sends it on the primary client with the caller's listener.
	 */
	public final void joinConference(String handle, String userId,
									 String domain, String options, String conferenceNumber, int extension,
									 RequestListener mainListener, boolean resetCookies) {
		LoginRequest req = new LoginRequest(handle, userId, domain, options,
				this.serverHost, this.serverPath, conferenceNumber, extension,
				this.userAgent);
		String path = req.getPath();
		// A malformed path only gets logged when clearing cookies fails; the login is still sent.
		if (resetCookies)
			try {
				HttpClient.clearCookies(new URI(path));
			} catch (URISyntaxException e) {
				Logger2.e("failed reset cookie for " + path);
			}
		this.primaryConnection.send(req, mainListener);
	}

	/**
	 * Sends nothing when conferenceInfo, its capability map or that map's entries are missing, so
	 * in that case the listener gets no callback.
	 */
	public final void sendCapabilitiesRequest(RequestListener mainListener) {
		if ((this.conferenceInfo != null)
				&& (this.conferenceInfo.capabilities != null)
				&& (!this.conferenceInfo.capabilities.isEmpty())) {
			// The request receives a read-only view of the live map, not a copy, so later changes
			// to conferenceInfo.capabilities show through that view.
			CapabilitiesRequest req = new CapabilitiesRequest(this.conferenceId,
					Collections.unmodifiableMap(this.conferenceInfo.capabilities));
			this.primaryConnection.send(req, mainListener);
		}
	}

	/**
	 * Replies go to the shared listener field rather than to a listener supplied by the caller, as
	 * in sendAckRequest.
	 */
	public final void sendMuteRequest(int uid) {
		ModifyPresentingRightsRequest req = new ModifyPresentingRightsRequest(
				this.conferenceId, uid);
		this.primaryConnection.send(req, this.listener);
	}

	public final void sendNotifyRequest(RequestListener mainListener) {
		GetEventDataRequest req = new GetEventDataRequest(this.conferenceId);
		this.primaryConnection.send(req, mainListener);
	}

	public final void sendQueryRequest(RequestListener mainListener) {
		GetUserListRequest req = new GetUserListRequest(this.conferenceId);
		this.primaryConnection.send(req, mainListener);
	}

	/**
	 * Records the new state locally first, then sends the request with a null listener.
	 */
	public final void sendDisconnectRequest(int state) {
		setState(state);
		ChooseAudioDeviceRequest req = new ChooseAudioDeviceRequest(
				this.conferenceId, state);
		this.primaryConnection.send(req, null);
	}

	/**
	 * Does nothing when no scheduler is running. Otherwise it shuts the scheduler down and drops
	 * the reference so startOpenConnection can create a new one, then clears the receiver queue.
	 * shutdown lets a run already in progress finish but cancels later periodic runs.
	 */
	public final void stopOpenConnection() {
		if (this.openConnectionExecutor != null) {
			Logger2.verbose("OPEN CONNECTION: Stop open connection");
			this.openConnectionExecutor.shutdown();
			this.openConnectionExecutor = null;
			stopReceiving();
		}
	}

	public final void sendOpenConnectionRequest(RequestListener mainListener) {
		OpenConnectionRequest request = new OpenConnectionRequest(
				this.conferenceId);
		this.secondaryConnection.send(request, mainListener);
	}

	/**
	 * Synchronized and guarded by the null check, so repeated calls keep a single scheduler. The
	 * first request goes out at once (delay 0) and then every 20 seconds, at 0, 20 and 40 s and so
	 * on. A run that overruns delays the next one rather than overlapping it.
	 */
	public final synchronized void startOpenConnection(
			RequestListener mainListener) {
		if (this.openConnectionExecutor == null) {
			this.openConnectionExecutor = Executors
					.newSingleThreadScheduledExecutor(new OpenConnectionThreadFactory(
							this));
			OpenConnectionTask task = new OpenConnectionTask(this, mainListener);
			Logger2.verbose("OPEN CONNECTION: Start open Connection interval 20 sec");
			this.openConnectionExecutor.scheduleAtFixedRate(task, 0L, 20L,
					TimeUnit.SECONDS);
		}
	}

	/**
	 * shutdownNow interrupts a running task and drops queued ones; the field itself is left set.
	 */
	public final void stopEndExecutor() {
		if (this.endExecutor != null)
			this.endExecutor.shutdownNow();
	}

	public final synchronized void setParticipants(
			List<TargetedEndpoint> participants) {
		this.participants = participants;
	}

	public final synchronized void setPendingCount(int pendingCount) {
		this.pendingCount = pendingCount;
	}

	/**
	 * Returns a new list of the entries whose streamType is == to the argument, so later
	 * setParticipants calls do not change it; when nothing matches, the list is empty.
	 */
	public final synchronized List<ConnectionInformation> getParticipants(
			StreamType streamType) {
		List<ConnectionInformation> list = new ArrayList<>();
		Iterator<TargetedEndpoint> iterator = participants.iterator();
		while (iterator.hasNext()) {
			TargetedEndpoint ti = iterator.next();
			if (ti.streamType == streamType) {
				list.add(ti);
			}
		}
		return list;
	}

	public final void sendAckRequest() {
		StatusSaverRequest req = new StatusSaverRequest(this.conferenceId);
		this.primaryConnection.send(req, this.listener);
	}

	/**
	 * Stores a copy so later changes to the caller's array do not reach this field; null clears
	 * the ids.
	 */
	public final void setStreamIds(int[] streamIds) {
		this.streamIds = (streamIds == null ? null : streamIds.clone());
	}

	/**
	 * Keeps a copy of the feature ids, like setStreamIds. null stays null.
	 */
	public final void setFeatures(int[] featureIds) {
		this.defeaturingInfo = (featureIds == null ? null : featureIds.clone());
	}

	public interface CloseListener {
		void onClose();
	}

	/**
	 * Iterates closeListeners directly, so an onClose that adds or removes listeners throws
	 * ConcurrentModificationException. An exception from one listener also stops the rest.
	 */
	final void notifyCloseListeners() {
		Iterator<CloseListener> iterator = this.closeListeners.iterator();
		while (iterator.hasNext()) {
			CloseListener l = iterator.next();
			l.onClose();
		}
	}

	public final void setState(int state) {
		this.state = state;
	}
}
