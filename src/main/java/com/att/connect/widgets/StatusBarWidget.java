/*
 * Status bar view that shows the current speaker or speaker count, the raised-hand count, a
 * recording indicator and a reconnecting alert, in a small one-line form and a big form.
 * setupTexts maps the view's height, as a fraction of a maximum height, to which form is visible,
 * its alpha and the big text size. It skips the work when the rounded percentage has not changed.
 * isInReconnectingMode is set by showReconnectionAlert and cleared by hideReconnectionAlert, and
 * it decides whether speaker views or reconnecting views fill each form. update and raiseHand
 * restore the normal background and stop the reconnecting animations before writing hand, speaker
 * and recording state.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.connect.R;

import engine.com.att.connect.ParticipantManager;

public class StatusBarWidget extends RelativeLayout {

    private View raiseHandIndicator;
    private TextView raiseHandNumber;

    private TextView smallMessageView;
    private TextView smallIsSpeakingView;
    private ViewGroup smallSpeakingArea;

    private TextView bigIsSpeakingView;
    private TextView bigMessageView;
    private ViewGroup bigSpeakingArea;

    private View recordingIndicator;
    private View reconnectionIndicator;
    private AnimationDrawable reconnectingAnimation;
    private AnimationDrawable bigReconnectingAnimation;

    private View smallReconnetingArea;
    private View bigReconnetingArea;
    private View bigReconnetingInnerArea;
    private TextView smallReconnetingText;
    private TextView bigReconnetingText;

    /**
     * Height at which getHeightFactor returns 1.0; it is read from the handsfree initial max
     * height dimension.
     */
    private int statusBarMaxHeight;
    private int statusBarBigNameMinSize;
    private int statusBarBigNameMaxSize;
    private int statusBarBigReconnectingTextMinSize;
    private int statusBarBigReconnectingTextMaxSize;

    /**
     * Used to turn pixel text sizes into sp, because setTextSize is called with COMPLEX_UNIT_SP.
     */
    private float scaledDensity;
    /**
     * True between showReconnectionAlert and hideReconnectionAlert; while it holds, setupTexts
     * shows reconnecting views instead of speaker views.
     */
    private boolean isInReconnectingMode;
    /**
     * Height factor in whole percent from the last setupTexts call that did work; setting it to 0
     * makes the next call redo the layout unless the height factor is also 0.
     */
    private int lastHeightFactor;

    public StatusBarWidget(Context context) {
        super(context);
        initialize();
    }

    public StatusBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the status_bar layout's views become children of this widget
        // and findViewById on this finds them.
        View view = inflater.inflate(R.layout.status_bar, this, true);

        Resources res = getContext().getResources();

        scaledDensity = res.getDisplayMetrics().scaledDensity;
        statusBarMaxHeight = res.getDimensionPixelSize(R.dimen.handsfree_initial_max_height);

        statusBarBigNameMinSize = res.getDimensionPixelSize(R.dimen.statusBar_big_name_text_min_size);
        statusBarBigNameMaxSize = res.getDimensionPixelSize(R.dimen.statusBar_big_name_text_max_size);
        statusBarBigReconnectingTextMinSize = res.getDimensionPixelSize(R.dimen.statusBar_big_name_text_min_size);
        statusBarBigReconnectingTextMaxSize = res.getDimensionPixelSize(R.dimen.statusBar_big_reconnecting_text_max_size);

        raiseHandIndicator = findViewById(R.id.raise_hand_indicator);
        raiseHandNumber = (TextView) findViewById(R.id.raise_hand_number);
        smallSpeakingArea = (ViewGroup) findViewById(R.id.speaking_area);
        smallMessageView = (TextView) findViewById(R.id.name_of_speaking);
        smallIsSpeakingView = (TextView) findViewById(R.id.is_speaking);
        bigSpeakingArea = (ViewGroup) findViewById(R.id.big_speaking_area);
        bigMessageView = (TextView) findViewById(R.id.big_name_of_speaking);
        bigIsSpeakingView = (TextView) findViewById(R.id.big_is_speaking);

        recordingIndicator = view.findViewById(R.id.rec_id);
        reconnectionIndicator = findViewById(R.id.reconnection_indication_id);
        // The indicator backgrounds must be AnimationDrawables, otherwise these casts throw
        // ClassCastException.
        reconnectingAnimation = (AnimationDrawable) reconnectionIndicator.getBackground();
        bigReconnectingAnimation = (AnimationDrawable) findViewById(R.id.big_reconnection_indication_id).getBackground();

        smallReconnetingArea = findViewById(R.id.small_reconnecting_area);
        bigReconnetingArea = findViewById(R.id.big_reconnecting_area);
        bigReconnetingInnerArea = findViewById(R.id.big_reconnecting_inner_area);
        smallReconnetingText = (TextView) findViewById(R.id.small_reconnecting_text);
        bigReconnetingText = (TextView) findViewById(R.id.big_reconnecting_text);

        // Starts in the normal state: the small speaking area is shown, and the big area and the
        // reconnect indicator are hidden.
        reconnectionIndicator.setVisibility(View.INVISIBLE);
        bigSpeakingArea.setVisibility(View.GONE);
        smallSpeakingArea.setVisibility(View.VISIBLE);

        // At construction getHeight() is 0, so the factor is 0 and equals the initial
        // lastHeightFactor, and setupTexts returns at once; later calls that see a non-zero height
        // do the layout.
        setupTexts();
    }

    /**
     * Current height over statusBarMaxHeight, e.g. 24 px of 48 px gives 0.5; the result exceeds 1
     * if the view is taller than the maximum.
     */
    public float getHeightFactor() {
        return (float) getHeight() / statusBarMaxHeight;
    }

    public void setupTexts() {
        float h = getHeightFactor();
        // Truncated to whole percent, so 0.555 and 0.559 both give 55 and the second of those
        // calls returns early.
        int heightFactor = (int) (h * 100);

        if (heightFactor == lastHeightFactor) {
            return;
        }

        lastHeightFactor = heightFactor;

        // The outer big reconnecting area follows only the mode; its inner area is shown or hidden
        // by height further down.
        if (isInReconnectingMode) {
            bigReconnetingArea.setVisibility(VISIBLE);
        } else {
            hideReconnectingArea();
        }

        // Small form covers h up to 0.5; for h between 0.5 and 0.56 neither the small nor the big
        // form is visible.
        if (h <= 0.5f) {
            if (isInReconnectingMode) {
                smallSpeakingArea.setVisibility(GONE);
                smallReconnetingArea.setVisibility(VISIBLE);
                reconnectionIndicator.setVisibility(VISIBLE);
            } else {
                smallReconnetingArea.setVisibility(GONE);
                smallSpeakingArea.setVisibility(VISIBLE);
            }

            //between 0 and 0.2 in the range 0.3 - 0.5
            float tempX = Math.max(0.3f, h);
            tempX = tempX - 0.3f;

            // Alpha fades from 1 to 0 as h goes from 0.3 to 0.5: h 0.4 gives tempX 0.1 and alpha
            // (0.2 - 0.1) * 5 = 0.5, and any h at or below 0.3 gives 1.
            smallSpeakingArea.setAlpha((0.2f - tempX) * 5);
            smallReconnetingText.setAlpha((0.2f - tempX) * 5);
        } else {
            smallSpeakingArea.setVisibility(GONE);
            smallReconnetingArea.setVisibility(GONE);
        }

        // Big form starts at h 0.56, and its text size grows linearly from the min dimension at
        // 0.56 to the max at 1.0.
        if (h >= 0.56f) {
            if (isInReconnectingMode) {
                int dif = statusBarBigReconnectingTextMaxSize - statusBarBigReconnectingTextMinSize;
                int steps = 100 - 56;
                // With, say, a min of 20 px and a max of 42 px, h 0.78 gives 22 * 22 / 44 + 20 =
                // 31 px, which is then converted to sp and reduced by 1.
                float size = ((h - 0.56f) * 100) * (dif / (float) steps) + statusBarBigReconnectingTextMinSize;
                bigReconnetingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / scaledDensity - 1);
                bigReconnetingInnerArea.setVisibility(VISIBLE);
                bigSpeakingArea.setVisibility(GONE);
            } else {
                int dif = statusBarBigNameMaxSize - statusBarBigNameMinSize;
                int steps = 100 - 56;
                float size = ((h - 0.56f) * 100) * (dif / (float) steps) + (float) statusBarBigNameMinSize;
                bigMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / scaledDensity - 1);
                bigSpeakingArea.setVisibility(VISIBLE);
            }

            // Big message alpha ramps from 0 at h 0.56 to 1 at h 0.77 and stays 1 above that; h
            // 0.665 gives 0.105 / 0.21 = 0.5.
            float tempX = Math.min(0.77f, h);
            tempX = tempX - 0.56f;
            bigMessageView.setAlpha(tempX / 0.21f);
        } else {
            bigSpeakingArea.setVisibility(GONE);
            bigReconnetingInnerArea.setVisibility(GONE);
        }

        // The big is-speaking line appears from h 0.8 and fades in up to 1.0, e.g. h 0.9 gives
        // alpha 0.5; in reconnecting mode its visibility is left as it was, but its alpha is still
        // set.
        if (h >= 0.8f) {
            if (!isInReconnectingMode) {
                bigIsSpeakingView.setVisibility(VISIBLE);
            }

            float tempX = h - 0.8f;
            bigIsSpeakingView.setAlpha(tempX / 0.2f);
        } else {
            bigIsSpeakingView.setVisibility(GONE);
        }
    }

    private void hideReconnectingArea() {
        smallReconnetingArea.setVisibility(GONE);
        bigReconnetingArea.setVisibility(GONE);
    }

    public void hideHand() {
        raiseHandIndicator.setVisibility(View.INVISIBLE);
        raiseHandNumber.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets the background and stops the reconnecting animations first, without clearing
     * isInReconnectingMode; a count of 0 or less hides the hand, and a count of 3 shows "(3)".
     */
    public void raiseHand(int count) {
        blueBackground();

        if (count > 0) {
            raiseHandIndicator.setVisibility(View.VISIBLE);
            raiseHandNumber.setVisibility(View.VISIBLE);
            StringBuilder handStringBuilder = new StringBuilder("(").append(count).append(')');
            raiseHandNumber.setText(handStringBuilder);

        } else {
            hideHand();
        }
    }

    /**
     * Appends a space to the name, then makes both is-speaking views visible and sets them to the
     * is_speaking string.
     */
    public void setSpeaker(String displayName) {
        setMessageText(displayName + " ");
        setIsSpeakingVisibility(VISIBLE);
        setIsSpeakingText(R.string.is_speaking);
    }

    public void setIsSpeakingText(int resID) {
        smallIsSpeakingView.setText(resID);
        bigIsSpeakingView.setText(resID);
    }
    private void setIsSpeakingText(String text) {
        smallIsSpeakingView.setText(text);
        bigIsSpeakingView.setText(text);
    }


    public void setIsSpeakingVisibility(int visibility) {
        smallIsSpeakingView.setVisibility(visibility);
        bigIsSpeakingView.setVisibility(visibility);
    }

    /**
     * A count of 1 throws, so one speaker must go through setSpeaker(name); 0 or less shows the
     * no-one-speaking message and more than 1 the multiple-speakers message, and the is-speaking
     * views stay visible but are emptied.
     */
    public void setSpeakerCount(int participantCount) {

        if (participantCount == 1) throw new IllegalArgumentException("For speakerCount == 1 use setSpeaker(name)");

        Resources res = getContext().getResources();
        String speakersNumString = null;
        setIsSpeakingVisibility(VISIBLE);
        if (participantCount <= 0) {
            speakersNumString = res.getString(R.string.no_one_is_speaking_conf_in_progress);
        } else if (participantCount > 1) {
            speakersNumString = res.getString(R.string.multiple_speakers);
        }

        setMessageText(speakersNumString);
        setIsSpeakingText("");
    }

    public void setText(String text) {
        setMessageText(text);
    }

    /**
     * The small view takes the text as is; for the big view the text is measured at the big max
     * size (or at the view's current size if that dimension is negative) and split into two lines
     * when it is wider than the view. Before layout the width is 0, so any text of non-zero width
     * goes through splitTextToTwoLines.
     */
    public void setMessageText(String smallSpeakerName) {

        smallMessageView.setText(smallSpeakerName);

        TextView tv = bigMessageView;
        float textSize = statusBarBigNameMaxSize;
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize < 0 ? tv.getTextSize() : textSize);
        float textWidth = paint.measureText(smallSpeakerName);

        boolean containerTooSmallForText = textWidth > bigMessageView.getWidth();
        String finalSpeakerName = smallSpeakerName;

        if (containerTooSmallForText) {
            finalSpeakerName = splitTextToTwoLines(smallSpeakerName);
        }
        bigMessageView.setText(finalSpeakerName);
    }

    /**
     * Replaces the last space before the middle with a newline, or the first space if none lies
     * before the middle: "aa bb cc dd" (length 11, half 5) becomes "aa" and "bb cc dd", "abcdefg
     * h" splits at index 7, and text without spaces is returned unchanged.
     */
    private String splitTextToTwoLines(String text) {
        int length = text.length();
        int nextSpace = 0;
        int index = 0;

        index = text.indexOf(' ');


        while (index != -1 && nextSpace != -1 && index < length/2) {

            nextSpace = text.indexOf(" ", index + 1);
            if (nextSpace < length/2 && nextSpace != -1) {
                index = nextSpace;
            } else {
                break;
            }
        }

        if (index != -1) {
            String newText = text.substring(0, index) + "\n" + text.substring(index + 1);
            return newText;
        } else {
            return text;
        }
    }


    public void showRec() {
        recordingIndicator.setVisibility(View.VISIBLE);
    }

    public void hideRec() {
        recordingIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * In the layout editor (isInEditMode) sample values replace the arguments: 10 raised hands, a
     * two-speaker info and recording on; the hand, then the speaker, then recording are applied.
     */
    public final void update(int raiseHandCount, ParticipantManager.SpeakerInfo speakerInfo, boolean isRecording) {
        blueBackground();
        if (isInEditMode()) {
            raiseHandCount = 10;
            speakerInfo = new ParticipantManager.SpeakerInfo(2);
            isRecording = true;
        }

        raiseHand(raiseHandCount);
        setSpeaker(speakerInfo);
        displayRecordingIndication(isRecording);

    }

    /**
     * speakerInfo.speaker is read only when the count is 1; any other count goes to
     * setSpeakerCount, which therefore never receives 1 from here.
     */
    public void setSpeaker(ParticipantManager.SpeakerInfo speakerInfo) {
        int speakerCount = speakerInfo.count;
        if (speakerCount == 1) {
            setSpeaker(speakerInfo.speaker.getDisplayName());
        } else {
            setSpeakerCount(speakerCount);
        }
    }

    /**
     * Restores the normal background and stops both reconnecting animations; the reconnecting text
     * areas are not hidden here.
     */
    private void blueBackground() {
        setBackgroundResource(R.drawable.status_screen_bg);
        reconnectingAnimation.stop();
        bigReconnectingAnimation.stop();
        reconnectionIndicator.setVisibility(INVISIBLE);
    }

    /**
     * Zeroing lastHeightFactor makes setupTexts re-apply visibility for normal mode, and the
     * message then falls back to the no-one-speaking text until the next update; the animations
     * are not stopped here, blueBackground stops them.
     */
    public void hideReconnectionAlert() {
        isInReconnectingMode = false;
        hideReconnectingArea();
        lastHeightFactor = 0;
        setupTexts();
        setSpeakerCount(0);
    }

    /**
     * Text is set and both speaking areas are hidden before setupTexts lays out the reconnecting
     * views for the current height; the animations then start, and the hand and is-speaking views
     * are hidden.
     */
    public void showReconnectionAlert(String announcementText) {
        isInReconnectingMode = true;
        smallReconnetingText.setText(announcementText);
        bigReconnetingText.setText(announcementText);
        lastHeightFactor = 0;
        smallSpeakingArea.setVisibility(GONE);
        bigSpeakingArea.setVisibility(GONE);
        setupTexts();
        reconnectingAnimation.start();
        bigReconnectingAnimation.start();
        hideHand();
        setIsSpeakingVisibility(GONE);

        // The recording indicator is re-read from the engine.
        displayRecordingIndication(engine.com.att.connect.ConnectController.InstanceHolder.instance.isRecording());

    }

    /**
     * In the layout editor the indicator is shown whatever the argument is.
     */
    public void displayRecordingIndication(boolean shouldDisplayRecordingIndication) {
        if (isInEditMode()) {
            showRec();
        } else if (shouldDisplayRecordingIndication) {
            showRec();
        } else {
            hideRec();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size comes from dimensions, or is 386 by 48 px in the layout editor; both
        // axes are then passed to the parent as EXACTLY.
        int requestedStandardWidth = isInEditMode() ? 386 : (int) (getContext().getResources().getDimension(R.dimen.status_bar_width));
        int requestedStandardHeight = isInEditMode() ? 48 : (int) (getContext().getResources().getDimension(R.dimen.status_bar_height));

        int finalWidth = measureSize(widthMeasureSpec, requestedStandardWidth);
        int finalHeight = measureSize(heightMeasureSpec, requestedStandardHeight);

        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }

    /**
     * EXACTLY uses the spec size, AT_MOST uses the smaller of the requested and spec sizes
     * (AT_MOST 300 with 386 requested gives 300), and UNSPECIFIED uses the requested size.
     */
    private int measureSize(int measureSpec, int requestedSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result;

        if (mode == MeasureSpec.EXACTLY) {
            //Must be this size
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            if (requestedSize < size) {
                result = requestedSize;
            } else {
                result = size;
            }
        } else {
            result = requestedSize;
        }

        return result;
    }
}
