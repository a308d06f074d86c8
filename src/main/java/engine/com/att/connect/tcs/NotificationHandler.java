package engine.com.att.connect.tcs;

import com.att.log.Logger2;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.Note;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantListener;
import engine.com.att.connect.ParticipantManager;
import engine.com.att.connect.callcontrol.CallMeManager;
import engine.com.att.connect.callcontrol.SpeedDialFactory;
import engine.com.att.connect.ConnectController;
import com.att.connect.ConnectionController;
import engine.com.att.connect.eventbus.ChannelManager;
import engine.com.att.connect.states.StateCallback;
import engine.com.att.connect.conference.notification.AppFrameworkData;
import engine.com.att.connect.conference.notification.AppFrameworkNotification;
import engine.com.att.connect.conference.notification.BandwidthNotification;
import engine.com.att.connect.conference.notification.ChatNotification;
import engine.com.att.connect.conference.notification.ConnectionInfoNotification;
import engine.com.att.connect.conference.notification.ConnectionNotification;
import engine.com.att.connect.conference.notification.EventStrategies;
import engine.com.att.connect.conference.notification.EventStrategiesNotification;
import engine.com.att.connect.conference.notification.IdNotification;
import engine.com.att.connect.conference.notification.LicenseNotification;
import engine.com.att.connect.conference.notification.MediaConnectionNotification;
import engine.com.att.connect.conference.notification.MediaInfoNotification;
import engine.com.att.connect.conference.notification.MuteStrategies;
import engine.com.att.connect.conference.notification.NotificationVisitor;
import engine.com.att.connect.conference.notification.PanNotification;
import engine.com.att.connect.conference.notification.RecordSet;
import engine.com.att.connect.conference.notification.StrategiesNotification;
import engine.com.att.connect.conference.notification.TxUidNotification;
import engine.com.att.connect.conference.notification.TypeSet;
import engine.com.att.connect.conference.notification.UrlNotification;
import engine.com.att.connect.conference.notification.VersionNotification;
import engine.com.att.util.PrefsStore;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Handles the notifications received from the TCS server for a
 * {@link ConferenceSession}. State changes signaled by the notifications
 * are passed on to the {@link StateCallback}.
 */ 
public final class NotificationHandler implements NotificationVisitor {

    private StateCallback stateCallback;
    private ConferenceSession conference;

    /**
     * Constructor for a Notification Handler.
     *
     * @param conference - the session that this handler is associated with
     * @param stateCallback - the receiver of state changes
     *                 signaled by incoming notifications
     */
    public NotificationHandler(final ConferenceSession conference, final StateCallback stateCallback) {
        this.conference = conference;
        this.stateCallback = stateCallback;
    }

    /**
     * Called when a Notification is received that has an App Framework message.
     * Message types 16, 17, 40, 57, 59, 64, 66, 70 and 95 are passed on to
     * the state callback; type 57 also schedules the end of the conference.
     *
     * @param notification contains all the information from the server.
     */

    @Override
    public void visit(AppFrameworkNotification notification) {
        // Starts true so every listed type is forwarded. Only 58 and unlisted types clear it.
        boolean eventRequiresAlert = true;
        final ConferenceSession session = this.conference;
        final StateCallback listener = this.stateCallback;
        final AppFrameworkData appFrameData = notification.data;
        // Messages with show == 0 are dropped without being logged or forwarded.
        if (appFrameData.show != 0) {
            final int messageId = appFrameData.messageId;
            final int messageType = appFrameData.type;
            final String messageText = appFrameData.text;

            // Types 16, 17, 40, 59, 64 and 66 need no local action here and are only forwarded
            // below.
            switch (messageType) {
                case 16:
                case 17:
                case 40:
                case 59:
                case 64:
                case 66:
                    break;
                case 57: // finished message
                    Logger2.info("TCSManeger:onAppFrameworkNotification() event finished");
                    // Set at once, before the delayed end task runs.
                    ConferenceManager.SingletonHolder.INSTANCE.session.loggingOut = true;
                    // A new single-thread executor is made for every type-57 message and stored in
                    // session.endExecutor. An earlier one is replaced in the field but not shut
                    // down here.
                    session.endExecutor = Executors.newSingleThreadScheduledExecutor(new EndConferenceThreadFactory(session));
                    final EndConferenceTask endConf = new EndConferenceTask(session, listener);
                    // CONFERENCE_ENDED arrives 8 seconds later from EndConferenceTask. The type-57
                    // message itself is still forwarded right away below.
                    session.endExecutor.schedule(endConf, 8, TimeUnit.SECONDS);
                    break;
                case 58:
                    // Type 58 is logged but not forwarded.
                    eventRequiresAlert = false;
                    break;
                case 70:
                    // Type 70 clears the relogin flag and type 95 sets it. Both are still
                    // forwarded.
                    ConferenceManager.SingletonHolder.INSTANCE.setReloginPending(false);
                    break;
                case 95:
                    ConferenceManager.SingletonHolder.INSTANCE.setReloginPending(true);
                    break;
                default:
                    eventRequiresAlert = false;
                    break;
            }
            // Logged for every shown message. "processed" tells whether the message is forwarded
            // to the listener.
            Logger2.info("TCSAppFrameworkNotification: messageId=" + messageId + " messageType=" +
                                    messageType + " messageText=" + messageText + " processed=" + eventRequiresAlert);
            if (eventRequiresAlert) {
                listener.onResult(EventCategory.GEN_CAT, EngineEvent.APP_FRAMEWORK_MESSAGE, appFrameData);
            }
        }
    }

    /**
     * Called when a call-me result is received - cancels the running probe.
     */
    @Override
    public void visitCallMeResult() {
        CallMeManager.getInstance().cancelProbe();
    }

    /**
     * Called when a stop notification is received - signals the end of the
     * conference.
     */
    @Override
    public void visitStop() {
        this.stateCallback.onResult(EventCategory.GEN_CAT, EngineEvent.CONFERENCE_ENDED, "");
    }

    /**
     * Called when a release notification is received - sends a notify
     * request to the server.
     */
    @Override
    public void visitRelease() {
        // The request uses the session's own listener, not this handler's stateCallback.
        conference.sendNotifyRequest(conference.listener);
    }

    /**
     * Called when the event strategies for the conference are received.
     * They are stored in the {@link RenameRegistry} and the close listeners
     * of the session are notified.
     * @param notification that contains the event strategy of the conference
     */
    @Override
    public void visit(EventStrategiesNotification notification) {
        ConferenceSession session = this.conference;
        final EventStrategies eventStrategies = notification.strategies;
        // Stored before notifyCloseListeners runs, so the listeners already see the new
        // strategies. The registry is static and keeps them until visitEnd clears it.
        RenameRegistry.setEventStrategies(eventStrategies);
        session.notifyCloseListeners();
    }

    /**
     * Called when an expel notification is received - signals the callback
     * that the user was expelled.
     */
    @Override
    public void visitStopMedia() {
        Logger2.info(" expel notification: ");
        this.stateCallback.onResult(EventCategory.GEN_CAT, EngineEvent.TCS_USER_EXPELED, "");
    }

    /**
     * Called when a chat notification is received - builds a note from it
     * and passes it on to the session's listeners.
     * 
     * @param notification that contains the chat message and display id of the 
     * user sending the chat
     */
    @Override
    public void visit(ChatNotification notification) {
        // The note goes to ConferenceManager's session, not to the ConferenceSession given to this
        // handler.
        final ConferenceManager.ConferenceSession session = ConferenceManager.SingletonHolder.INSTANCE.session;
        // The timestamp is the local time of receipt.
        final Note note = new Note(notification.type, notification.displayId,
                new Date(), notification.text, 2);
        session.listeners.addNote(note, notification.displayId);
    }

    /**
     * Called when a record set notification is received; its value (1 while
     * the meeting is recorded) is stored in the session's recording state.
     * 
     * @param notification containing the value to store
     */
    @Override
    public void visit(RecordSet notification) {
        // The rec value is stored unchanged, with no range check.
        ConferenceManager.SingletonHolder.INSTANCE.session.recording.count = notification.rec;
    }

    /**
     * Called when an end notification is received. The registry of
     * strategies is cleared and the close listeners are notified.
     */
    @Override
    public void visitEnd() {
        ConferenceSession session = this.conference;
        // Cleared before notifying, so the close listeners see an empty registry.
        RenameRegistry.clear();
        session.notifyCloseListeners();
    }

    /**
     * Called when a setup notification is received - enables TCS and asks
     * for the dial-in instructions to be shown.
     */
    @Override
    public void visitSetup() {
        final StateCallback listener = this.stateCallback;
        // TCS is enabled before the event is fired.
        ConferenceManager.SingletonHolder.INSTANCE.setTcsEnabled(true);
        listener.onResult(EventCategory.GEN_CAT, EngineEvent.SHOW_DIAL_IN_INSTRUCTION, "");
    }

    /**
     * Called when a notification for starting a simple poll is received.
     * 
     * @param notification that contains the poll type
     */
    @Override
    public void visit(TypeSet notification) {
        final int questionId = notification.type;
        final StateCallback listener = this.stateCallback;
        Logger2.info("onStartSimplePollNotification");
        // The poll type is passed on as the event payload.
        listener.onResult(EventCategory.GEN_CAT, EngineEvent.TCS_START_POLL, questionId);
    }

    /**
     * Called when a notification for stopping a simple poll is received.
     */
    @Override
    public void visitFlush() {
        final StateCallback listener = this.stateCallback;
        Logger2.info("onStopPollNotification");
        // There is no payload; the event alone marks the end of the poll.
        listener.onResult(EventCategory.GEN_CAT, EngineEvent.TCS_STOP_POLL, null);
    }

    /**
     * Called when a connection notification is received. A known participant
     * is updated from the provided {@link TcsUser}; otherwise a new
     * participant is created and added to the participant manager.
     * @param notification contains all the data for this new connection
     */
    @Override
    public void visit(ConnectionNotification notification) {
        final ConferenceSession session = this.conference;
        final TcsUser remote = notification.media;
        final ParticipantManager manager = session.participantManager;
        // Unknown ids come back as an object whose isNull() is true, so no null check is made.
        final Participant participant = manager.getParticipant(remote.id);
        if (!participant.isNull()) {
            // Known participants are merged through applyEvent with false.
            // ConnectionInfoNotification passes true.
            manager.applyEvent(remote, false);
        } else {
            final Participant created = new Participant(remote);
            // The order here is manager link, id map, role, flagged map, then list. The UI
            // listener is told only after all of these are updated.
            created.setParticipantManager(manager);
            manager.participantsById.put(created.getId(), created);
            manager.assignRole(created);
            // Locked participants are also tracked in flaggedById; visit(IdNotification) removes
            // them again.
            if (created.isLocked()){
                manager.flaggedById.put(created.getId(), created);
            }
            manager.participants.addElement(created);
            if (manager.uiListener != null) {
                manager.uiListener.onParticipantChanged(created);
            }
        }

    }

    /**
     * Called when an id notification is received. The participant with
     * this id is removed from the participant manager.
     * @param notification contains the id of the partipant that is no longer
     * in the conference.
     */
    @Override
    public void visit(IdNotification notification) {
        final ConferenceSession session = this.conference;
        final int id = notification.id;
        final Participant original= session.participantManager.getParticipant(id);
        if (!original.isNull()) {
            final ParticipantManager manager = session.participantManager;
            original.setParticipantManager(null);//detach
            manager.participants.remove(original);
            manager.participantsById.remove(original.getId());
            if (original.isModerator()){
                manager.rolePresenters.remove("Host");
            }else if (original.isPresenter()){
                manager.rolePresenters.remove("CoHost");
            }else if (original.isCoHost()){
                        manager.rolePresenters.remove("Presenter");
            }
            // A slot still held from an earlier role is cleared too.
            manager.rolePresenters.values().removeAll(Collections.singleton(original));
            // The role list is rebuilt after the participant has left both the list and the id
            // map.
            manager.rebuildRoleList();
            if (original.isLocked()){
                manager.flaggedById.remove(original.getId());
            }
            if (manager.uiListener != null) {
                // The update callback is also used for a removal.
                manager.uiListener.onParticipantUpdated(original);
            }
        } else {
            // A removal for an unknown id is only logged; nothing else changes.
            Logger2.warn("got a remove user notification of an unknown user with id: " + id);
        }
    }

    /**
     * Called when the mute strategies of a participant are received; they are
     * registered in the {@link RenameRegistry}.
     * @param notification containing the mute strategies for the participant
     */
    @Override
    public void visit(StrategiesNotification notification) {
        MuteStrategies muteStrategy = notification.strategies;
        // Registering also refreshes the matching participant, if one is known.
        RenameRegistry.register(muteStrategy.uid, muteStrategy);
    }

    /**
     * Called when a media info notification is received; the participant
     * data is applied to the participant manager.
     * 
     * @param notification containing the information for a participant
     */
    @Override
    public void visit(MediaInfoNotification notification) {
        final ConferenceSession session = this.conference;
        final TcsUser remote = notification.media;
        // Same merge as a known connection, using the false flag.
        session.participantManager.applyEvent(remote, false);
    }

    /**
     * Called when the TCS version of the server is received; it is logged.
     * 
     * @param notification containing the tcs version information of the server
     */
    @Override
    public void visit(final VersionNotification notification) {
        final String version = notification.version;
        Logger2.info("TCS Version: " + version);
    }

    /**
     * Called when a connection info notification is received; the participant
     * data is applied to the participant manager.
     *
     * @param notification contains data about a participant
     */
    @Override
    public void visit(ConnectionInfoNotification notification) {
        final ConferenceSession session = this.conference;
        final TcsUser remote = notification.media;
        // The only notification here that calls applyEvent with true.
        session.participantManager.applyEvent(remote, true);
    }

    /**
     * Called when a media connection notification is received. Builds the
     * list of endpoints for the ports, hands it to the session and fires an
     * ICS connection info event.
     * @param notification containing the media connection parms that forms 
     * this notification
     */
    @Override
    public void visit(final MediaConnectionNotification notification) {
        // Empty audio or video port lists fall back to asPorts inside the builder.
        final List<TargetedEndpoint> connection = ConnectionInfoBuilder.create(
        		notification.aPorts, 
        		notification.vPorts,
        		notification.asPorts,
        		notification.externalDomainAddress, 
        		notification.ipVersion);

        // This updates the ConferenceSession singleton, not this handler's conference field.
        final ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
        session.setParticipants(connection);
        session.setPendingCount(notification.maxAsBw);

        // The same list handed to the session is sent as the event payload.
        stateCallback.onResult(EventCategory.GEN_CAT, EngineEvent.ICS_CONNECTION_INFO, connection);
    }

    /**
     * Called when a notification with the ticket submission url is received.
     */
    @Override
    public void visit(final UrlNotification notification) {
        final String url = notification.url;
        stateCallback.onResult(EventCategory.GEN_CAT, EngineEvent.SUBMIT_TICKET_URL, url);
    }

    /**
     * Called when the ids of the transmitting participants are received.
     * A map of id to display name is built, the Mibevo send and receive
     * codecs are enabled as needed and the transmitters are passed on.
     * @param notification containing the tx uids from the server
     */
    @Override
    public void visit(TxUidNotification notification) {
        final ConferenceSession session = this.conference;
        final int[] txIds = notification.txUids;
        // LinkedHashMap keeps the server's transmitter order. A repeated id keeps its first
        // position and its last value.
        final Map<Integer, String> map = new LinkedHashMap<Integer, String>(txIds.length);
        for (final int txId : txIds) {
            final Participant p = session.participantManager.getParticipant(txId);
            if (!p.isNull()) {
                // Known participants are keyed by getId(); unknown ones by the raw tx id, with an
                // empty name.
                map.put(p.getId(), p.getDisplayName());
            } else {
                map.put(txId,"");
            }
        }
        Logger2.info("transmitting ids %s", Arrays.toString(txIds));
        // The send codec is enabled when the active participant is among the transmitters.
        if (map.containsKey(session.participantManager.getActiveParticipant().getId())) {
            ConnectController.InstanceHolder.instance.requestMibevoCodec(MibevoLicenseRequest.MibevoCodec.MIBEVO_SEND);
        }
        // The receive codec is enabled when anyone else transmits. For example, [active] enables
        // only send, [active, 7] enables both, and [] enables only receive. Codecs are never
        // disabled here.
        if (map.size() > 1 || !map.containsKey(session.participantManager.getActiveParticipant().getId())) {
            ConnectController.InstanceHolder.instance.requestMibevoCodec(MibevoLicenseRequest.MibevoCodec.MIBEVO_RECEIVE);
        }

        // setDisplayNames gets its own copy of the map.
        final Map<Integer, String> oneTimeMap = new LinkedHashMap<Integer, String>(map);

        final ConnectionController factory = SpeedDialFactory.create();
        factory.setDisplayNames(oneTimeMap);
        // The raw array, including any duplicates, is stored on the participant manager.
        session.participantManager.setTransmittingIds(txIds);
    }

    /**
     * Called when a Mibevo license notification is received. With a positive
     * license status its codecs are added to the preference store.
     * 
     * @param notification containing the mibevo codec information to relay to 
     * the user preference store.
     */
    @Override
    public void visit(final LicenseNotification notification) {
        new StringBuilder("notification [").append(notification).append("] (Mibevo)");
        // Only a positive status adds codecs. Zero or a negative status leaves the stored set
        // unchanged.
        final boolean status = notification.licenseStatus > 0;
        if (status) {
            // The stored set is extended and saved back, never reduced.
            final Set<MibevoLicenseRequest.MibevoCodec> codecs = PrefsStore.getInstance().getCodecs();
            for (final MibevoLicenseRequest.MibevoCodec codec : notification.codecs) {
                codecs.add(codec);
            }
            PrefsStore.getInstance().setCodecs("MIBEVO_CODECS", codecs);
        }
    }  
    
    /**
     * Called when a bandwidth notification is received. The limit is applied
     * as buffer size of the channel manager.
     * 
     * @param notification containing the bandwidth limit for the 
     * conference.
     */
    @Override
    public void visit(final BandwidthNotification notification) {
        final ChannelManager m = ChannelManager.instance; 
        // bwLimit is used as kilobytes without conversion. The field is set first, then applied.
        m.bufferSizeKb = notification.bwLimit;
        m.applyBufferSize();
    }
    
    /**
     * PAN notification received. The count is overridden and all listeners
     * are told that the roster was cleared.
     * @param notification object contains all the details about the
     * roster clearage.
     */
    @Override
    public void visit(final PanNotification notification) {
        
            final int reset = notification.panNumber;
            final ParticipantManager manager = ParticipantManager.getInstance();
            // overrideCount takes the reset value as given.
            manager.overrideCount = reset;
             
            // Registered listeners are told first, then the UI listener if one is set.
            for (final ParticipantListener listener : manager.listeners){
                listener.onRosterClear();
            }
            if (manager.uiListener != null) {
                manager.uiListener.onRosterClear();
            }
    }  
    
    /**
     * Not supported; only logged.
     */
    @Override
    public void visitHangup() {
        Logger2.debug("Not Supported TCSNotification");
    }    
}
