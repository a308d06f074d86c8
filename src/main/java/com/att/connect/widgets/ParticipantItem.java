/*
 * Renders one participant row in a list: the name (with a coloured prefix that matches a search),
 * a role label, the last chat message with a direction icon and an unread marker, a microphone
 * icon, an emoticon and a camera icon. The static block reads its shared colours from the
 * application held by ConnectController.InstanceHolder.instance when the class loads, so that
 * application must be set before the first row is created. The child views are looked up in
 * onFinishInflate. Every setter uses those fields, so the row must be inflated from a layout
 * holding all seven child ids before any setter is called.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.connect.R;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;
import com.att.util.UiHelper;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Note;
import engine.com.att.connect.Participant;

public class ParticipantItem extends LinearLayout {

    private static final String P = "(Presenter)";
    private static final String H = "(Host)";
    private static final String CH = "(Co-host)";
    private TextView nameView;
    private ImageView audioView;
    private ImageView emoticonView;
	private ImageView cameraView;
    private TextView lastMessageView;
    private View unreadView;
    private TextView roleView;
    private static int defaulTexttColor;
    private static int tpRoomColor;
    private final Drawable incomingDrawable;
    private final Drawable outgoingDrawable;
    /**
     * One span instance, shared by every row, that colours the matched search prefix in
     * setName(CharSequence, CharSequence).
     */
    private static final Object MATCH_STYLE;
    
    static {
    	// Runs once per class load, so every row shares these colours; a later change to the
    	// resources does not reach rows made after that.
    	Resources res = ConnectController.InstanceHolder.instance.application.getResources();
    	defaulTexttColor = res.getColor(R.color.default_text);
    	tpRoomColor = res.getColor(R.color.tp_room_text);
    	MATCH_STYLE = new ForegroundColorSpan(res.getColor(R.color.participant_match_text));
    }

    
    /**
     * Each row loads its own pair of message-direction drawables, which
     * setChatMessage(CharSequence, Drawable) later places at the left of the message text.
     */
    public ParticipantItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        incomingDrawable =  resources.getDrawable(R.drawable.received_message);
        outgoingDrawable =resources.getDrawable(R.drawable.sent_message);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View nameView = findViewById(R.id.participant_name);
        UiHelper.requireViewOfType(nameView, "participant_name", TextView.class);
        this.nameView = (TextView) nameView;
        this.nameView.setTextColor(defaulTexttColor);

        View roleView = findViewById(R.id.participant_role);
        UiHelper.requireViewOfType(roleView, "participant_role", TextView.class);
        this.roleView = (TextView) roleView;


        View chatMessageView = findViewById(R.id.last_chat_message);
        UiHelper.requireViewOfType(chatMessageView, "last_chat_message", TextView.class);
        this.lastMessageView = (TextView) chatMessageView;

        View unreadView = findViewById(R.id.unread);
        UiHelper.requireViewOfType(unreadView, "unread", View.class);
        this.unreadView = unreadView;

        View audioView = findViewById(R.id.participant_speaker);
        UiHelper.requireViewOfType(audioView, "participant_speaker", ImageView.class);
        this.audioView = (ImageView) audioView;

        View emoticonView = findViewById(R.id.participant_emoticon);
        UiHelper.requireViewOfType(emoticonView, "participant_speaker", ImageView.class);
        this.emoticonView = (ImageView) emoticonView;

        View cameraView = findViewById(R.id.participant_camera);
        UiHelper.requireViewOfType(cameraView, "participant_camera", ImageView.class);
        this.cameraView = (ImageView) cameraView;
    }

    public void setName(CharSequence name) {
        nameView.setText(name);
    }

    public void setName(int nameId) {
        nameView.setText(nameId);
    }

    /**
     * Matching is a case-insensitive prefix test, and the span covers search.length() characters.
     * For example, name "Alice" and search "al" colour "Al" (indices 0 to 2). With name "Bob", or
     * with an empty or null search, the name is set plainly through setName(CharSequence).
     */
    public void setName(CharSequence name, CharSequence search) {
        if (!TextUtils.isEmpty(search) && org.apache.commons.lang3.StringUtils.startsWithIgnoreCase(name, search)) {
            SpannableString text = new SpannableString(name);
        	text.setSpan(MATCH_STYLE, 0, 0 + search.length(), 0);
            nameView.setText(text, TextView.BufferType.SPANNABLE);
        } else {
        	setName(name);
        }
        
    }

    /**
     * A GUEST role has an empty label, so it clears the role text; a null role throws
     * NullPointerException when Role.getLabel reads role.label.
     */
    public void setRole(Role role) {
        roleView.setText(Role.getLabel(role));
    }

    public static enum Role {
        /** Guest */
        GUEST(""),
        /** Presenter */
        PRESENTER(P),
        /** Host */
        HOST(H),
        /** Co-host */
        CO_HOST(CH);

        private String label;

        Role(String label) {
            this.label = label;
        }

        public static String getLabel(Role role) {
            return role.label;
        }
    }

    /**
     * Incoming messages do not change the unread marker here; setChatMessage(Note) decides it
     * separately.
     */
    public void setIncomingMessage(CharSequence text) {
        setChatMessage(text, incomingDrawable);
    }

    /**
     * A message the user sent is never shown as unread, so the marker is cleared after the text is
     * set.
     */
    public void setOutgoingMessage(CharSequence text) {
        setChatMessage(text, outgoingDrawable);
        setUnread(false);
    }

    /**
     * Active notes take the incoming path, and the unread marker is shown only when
     * note.visibility equals 2. Every other note is drawn as outgoing, which also clears the
     * marker.
     */
    public void setChatMessage(Note note) {
        String messageText = note.text;
        if (note.isActive()) {
            setIncomingMessage(messageText);
            setUnread(note.visibility == 2);
        } else {
            setOutgoingMessage(messageText);
        }
    }

    /**
     * The new typeface is derived from the current one, so the font family is kept and only the
     * style changes between bold and normal.
     */
    public void setMe(boolean me) {
        int style = me ? Typeface.BOLD : Typeface.NORMAL;
        Typeface bold = Typeface.create(nameView.getTypeface(), style);
        nameView.setTypeface(bold);
    }
    
    /**
     * Recolours the name and hides the emoticon, camera (through NO_VIDEO) and microphone.
     * setDeafultColor restores only the colour; the icons come back only when setEmoticon,
     * setVideoState or setSpeakerState is called again.
     */
    public void setTpRoom(){
    	nameView.setTextColor(tpRoomColor);
    	hideEmoticon();
    	setVideoState(Participant.VideoStatus.NO_VIDEO);
    	hideSpeakerState();
    }
    
    public void setDeafultColor() {
    	nameView.setTextColor(defaulTexttColor);
    }

    /**
     * INVISIBLE rather than GONE, so the marker keeps its space and the row layout does not shift.
     */
    public void setUnread(boolean showUnread) {
        unreadView.setVisibility(showUnread ? VISIBLE : INVISIBLE);
    }

    /**
     * Maps the emoticon to a drawable and then always makes the view visible. CLEAR_ALL and NONE
     * both show the emoticons_none image rather than hiding the view. A null argument throws
     * NullPointerException at the switch.
     */
    public void setEmoticon(Emoticon emoticon) {
        int resourceId;
        switch (emoticon) {
            case RAISE_HAND:
                resourceId = R.drawable.emoticons_raise_hand;
                break;
            case LAUGH:
                resourceId = R.drawable.emoticons_happy;
                break;
            case UNHAPPY:
                resourceId = R.drawable.emoticons_sad;
                break;
            case OK:
                resourceId = R.drawable.emoticons_agree;
                break;
            case DISAGREE:
                resourceId = R.drawable.emoticons_dissagree;
                break;
            case UNDERSTAND:
                resourceId = R.drawable.emoticons_idea;
                break;
            case CONFUSED:
                resourceId = R.drawable.emoticons_confused;
                break;
            case GO_FASTER:
                resourceId = R.drawable.emoticons_go_faster;
                break;
            case GO_SLOWER:
                resourceId = R.drawable.emoticons_go_slower;
                break;
            case APPLAUD:
                resourceId = R.drawable.emoticons_clap;
                break;
            case CANT_HEAR:
                resourceId = R.drawable.emoticons_cant_hear;
                break;
            case STEPPED_OUT:
                resourceId = R.drawable.emoticons_stepout;
                break;
            case CLEAR_ALL:
                // Intentional fall through
            case NONE:
                resourceId = R.drawable.emoticons_none;
                break;
            default:
                throw new RuntimeException("I'm impossible emoticon: [" + emoticon + "]");
        }
        setEmoticonResource(resourceId);
        showEmoticon();
    }

    public void hideEmoticon() {
        emoticonView.setVisibility(INVISIBLE);
    }

    public void hideSpeakerState() {
        audioView.setVisibility(INVISIBLE);
    }

    /**
     * Turns the status into a level from 0 to 5, which CallUiUtils.getMicIconRes converts to an
     * icon; for example, MUTED gives level 2. The view is then shown again, which undoes
     * hideSpeakerState or setTpRoom. Statuses not listed throw, unlike setVideoState.
     */
    public void setSpeakerState(Participant.AudioStatus audioStatus) {
        int micImageLevel;
        switch (audioStatus) {
            case UNKNOWN:
                micImageLevel = 0;
                break;

            case NO_AUDIO:
                micImageLevel = 1;
                break;

            case MUTED:
                micImageLevel = 2;
                break;

            case MUTED_AND_LOCKED:
                micImageLevel = 3;
                break;

            case UNMUTED:
                micImageLevel = 4;
                break;

            case SPEAKING:
                micImageLevel = 5;
                break;
            default:
                throw new RuntimeException("I'm impossible status: [" + audioStatus + "]");
        }
        int resourceId = CallUiUtils.getMicIconRes(micImageLevel);

        audioView.setImageResource(resourceId);
        showSpeakerState();
    }

    /**
     * NO_VIDEO hides the icon, TRANSMITTING shows it enabled and PAUSED shows it disabled. Any
     * other status is logged and hidden instead of throwing.
     */
    public void setVideoState(Participant.VideoStatus videoStatus) {
        final boolean visible;
		final boolean enabled;
		switch (videoStatus) {
            case NO_VIDEO:
            	visible = false;
            	enabled = false;
            	break;
            case TRANSMITTING:
            	visible = true;
            	enabled = true;
            	break;
            case PAUSED:
            	visible = true;
            	enabled = false;
            	break;
            default:
                Logger2.d("Unprocessed video status : %s", videoStatus);
                visible = false;
                enabled = false;
                break;
        }

        cameraView.setVisibility(visible ? VISIBLE : INVISIBLE);
        cameraView.setEnabled(enabled);
    }
    
    /**
     * GONE removes the message line from the layout; the next setChatMessage call makes it visible
     * again.
     */
    public void hideChatMessage() {
    	lastMessageView.setVisibility(View.GONE);
    	setUnread(false);
    }

    private void showSpeakerState() {
        audioView.setVisibility(VISIBLE);
    }

    private void setEmoticonResource(int resourceId) {
        emoticonView.setImageResource(resourceId);
    }

    private void showEmoticon() {
        emoticonView.setVisibility(VISIBLE);
    }

    /**
     * The drawable goes on the left side of the text. Making the view visible here undoes a
     * previous hideChatMessage.
     */
    private void setChatMessage(CharSequence text, Drawable drawable) {
        lastMessageView.setText(text);
        lastMessageView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        lastMessageView.setVisibility(VISIBLE);
    }

    
	public static enum Emoticon {
        /** No emoticon */
        NONE,
        /** Raise hand */
        RAISE_HAND,
        /** Laugh */
        LAUGH,
        /** Unhappy */
        UNHAPPY,
        /** OK */
        OK,
        /** Disagree */
        DISAGREE,
        /** Understand */
        UNDERSTAND,
        /** Confused */
        CONFUSED,
        /** Go faster */
        GO_FASTER,
        /** Go slower */
        GO_SLOWER,
        /** Applaud */
        APPLAUD,
        /** Cant hear */
        CANT_HEAR,
        /** Clear all */
        CLEAR_ALL,
        /** Stepped out */
        STEPPED_OUT;
        /**
         * @param value emoticon's code
         * @return code's emoticon type
         */
        public static Emoticon fromCode(int value) {
            // Codes 0 to 12 map to constants in declaration order; for example, 12 gives
            // CLEAR_ALL. Any other value, such as 13 or -1, is logged and treated as NONE rather
            // than throwing.
            Emoticon emoticon;
            switch (value) {
                case 0:
                    emoticon = NONE;
                    break;
                case 1:
                    emoticon = RAISE_HAND;
                    break;
                case 2:
                    emoticon = LAUGH;
                    break;
                case 3:
                    emoticon = UNHAPPY;
                    break;
                case 4:
                    emoticon = OK;
                    break;
                case 5:
                    emoticon = DISAGREE;
                    break;
                case 6:
                    emoticon = UNDERSTAND;
                    break;
                case 7:
                    emoticon = CONFUSED;
                    break;
                case 8:
                    emoticon = GO_FASTER;
                    break;
                case 9:
                    emoticon = GO_SLOWER;
                    break;
                case 10:
                    emoticon = APPLAUD;
                    break;
                case 11:
                    emoticon = CANT_HEAR;
                    break;
                case 12:
                    emoticon = CLEAR_ALL;
                    break;
                default:
                    emoticon = NONE;
                    Logger2.d("cannot parse emoticon: " + value);
            }
            return emoticon;
        }
    }
}
