/*
 * Shows a small floating menu of three video layouts, placed on screen from position and size
 * values passed as intent extras. Each layout button is bound to a SetVideoLayoutCommand for that
 * layout together with a listener that returns the layout's ordinal as the activity result and
 * closes the menu. The menu also closes on a touch outside its window, or on back, which returns
 * RESULT_OK instead. The activity registers with UIController on create and attaches to it while
 * resumed, undoing both on pause and destroy.
 */
package com.att.connect;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.att.connect.commands.HashtableCommandActivity;
import com.att.connect.services.IMediaService;
import com.att.util.UiHelper;

import engine.com.att.connect.command.Command;
import engine.com.att.connect.command.SetVideoLayoutCommand;

public class VideoSelectLayoutActivityAsMenu extends HashtableCommandActivity {

    /**
     * Carries one layout so a click can report which one was picked; the choice travels only in
     * the result code, with no result intent.
     */
    private final class SpeakerLayoutClickListener implements View.OnClickListener {

        private IMediaService.VideoLayout layout;

        private SpeakerLayoutClickListener(IMediaService.VideoLayout layout) {            
            this.layout = layout;
        }

        @Override
        public final void onClick(final View v) {
           setResult(layout.ordinal());
           VideoSelectLayoutActivityAsMenu.this.finish();
        }

    }

    @Override
    public final void onCommandDone(final Command command) {
        // no action
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before the superclass setup runs, keeping the menu in sensor landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
        UIController.getInstance().addActivity(this);
        final ViewGroup layoutID = (ViewGroup) getLayoutInflater().inflate(R.layout.video_select_layout_screen_as_menu, null);
        setContentView(layoutID);
        bindCommand(R.id.video_layout_speaker_only_id, new SetVideoLayoutCommand(IMediaService.VideoLayout.SINGLE_ACTIVE_SPEAKER),
                new SpeakerLayoutClickListener(IMediaService.VideoLayout.SINGLE_ACTIVE_SPEAKER));
        bindCommand(R.id.video_layout_follow_speaker_id, new SetVideoLayoutCommand(IMediaService.VideoLayout.LARGE_ACTIVE_SPEAKER),
                new SpeakerLayoutClickListener(IMediaService.VideoLayout.LARGE_ACTIVE_SPEAKER));
        bindCommand(R.id.video_layout_equall_all_id, new SetVideoLayoutCommand(IMediaService.VideoLayout.ALL_EQUAL_SIZE_SPEAKER),
                new SpeakerLayoutClickListener(IMediaService.VideoLayout.ALL_EQUAL_SIZE_SPEAKER));
    }

    // Positions and sizes the menu window from the intent extras
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Missing extras fall back to Y 0, X -1, the dimension width and height -1; a height of -1
        // selects the side-anchored branch below, while a height of 0 asks for the default height
        // dimension.
        int videoSelectLayoutY = getIntent().getExtras().getInt("VIDEO_SELECT_LAYOUT_Y_POSITION", 0);
        int videoSelectLayoutX = getIntent().getExtras().getInt("VIDEO_SELECT_LAYOUT_X_POSITION", -1);
        int defaultWidth = getResources().getDimensionPixelSize(R.dimen.select_video_layout_width);
        int videoSelectLayoutWidth = getIntent().getExtras().getInt("VIDEO_SELECT_LAYOUT_WIDTH", defaultWidth);
        int videoSelectLayoutHeight = getIntent().getExtras().getInt("VIDEO_SELECT_LAYOUT_HEIGHT", -1);

        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams wl = (WindowManager.LayoutParams) decorView.getLayoutParams();

        // Height branch: the menu is left-aligned at X and lifted so its bottom sits the bottom
        // margin above Y; for example Y 800, margin 10 and height 200 give wl.y 590.
        if (videoSelectLayoutHeight >= 0) {
            wl.x = videoSelectLayoutX;
            wl.gravity = Gravity.TOP | Gravity.LEFT;
            if (videoSelectLayoutHeight <= 0) {
                videoSelectLayoutHeight = getResources().getDimensionPixelSize(R.dimen.select_video_layout_height);
            }
            wl.height = videoSelectLayoutHeight;
            videoSelectLayoutY -= getResources().getDimensionPixelSize(R.dimen.select_video_layout_bottom_margin) + videoSelectLayoutHeight;

        } else {
            // Without a height, a positive X is taken as the menu's right edge, so X 500 and width
            // 300 give wl.x 200; with X 0 or the -1 default the menu is pinned to the top right
            // and wl.x is left as it was.
            if (videoSelectLayoutX > 0) {
                wl.x = videoSelectLayoutX - videoSelectLayoutWidth;
                wl.gravity = Gravity.TOP | Gravity.LEFT;
            } else {
                wl.gravity = Gravity.TOP | Gravity.RIGHT;
            }
        }

        wl.y = videoSelectLayoutY;
        wl.width = videoSelectLayoutWidth;
        // The decor view's params were changed in place, and this call is what applies them to the
        // window.
        getWindowManager().updateViewLayout(decorView, wl);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean backToPrevious = true;

        // An ACTION_DOWN outside the window closes the menu and reports the event consumed; an
        // inside ACTION_DOWN has no break, so it falls through to default and goes to the
        // superclass like every other action.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (UiHelper.isTouchOutsideWindow(this, event)) {
                    finish();
                    break;
                }
            default:
                backToPrevious = super.onTouchEvent(event);

        }

        return backToPrevious;
    }

    @Override
    protected void onDestroy() {
        UIController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is -1, so it cannot be mistaken for a layout ordinal, which is never negative.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached while resumed and detached in onPause, next to the addActivity and
        // removeActivity pair of onCreate and onDestroy.
        UIController.getInstance().attach(this, null);
    }

    @Override
    protected void onPause() {
        UIController.getInstance().detachActivity(this);
        super.onPause();
    }

}
