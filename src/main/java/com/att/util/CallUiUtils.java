/*
 * Static helpers for the call screens, built on the shared engine singleton
 * ConnectController.InstanceHolder.instance, which supplies the application context, the active
 * participant and the task queue. All toast helpers go through makeToast, which reads the static
 * toastYOffset set by setToastYOffset. The emoticon flow runs from onEmoticonSelected, which
 * either fills the emoticon submenu or sends a chosen emoticon through sendEmoticon. sendEmoticon
 * posts work only after checkNetworkAvailable passes. updateEmoticonIcon, called directly or on
 * the UI thread through EmoticonIconUpdater, shows the participant's current emoticon on the
 * action bar item.
 */
package com.att.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.att.android.utils.deviceconfig.configs.DeviceConfig;
import com.att.log.Logger2;
import com.att.connect.ATTConnectApp;
import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;
import com.att.connect.UIController;
import com.att.connect.services.DeviceConfigLoader;
import com.att.connect.widgets.VideoSendIndicator;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ReassignTask;
import engine.com.att.connect.SetStateTask;
import engine.com.att.connect.callcontrol.CallMeManager;
import engine.com.att.connect.network.NetworkMonitor;
import engine.com.att.errors.Analytics;

import java.io.IOException;
import java.io.InputStream;

/**
 * User Interface utilities for call controller
 */
public final class CallUiUtils {
    /**
     * Extra vertical pixels added to the toast's bottom offset, used only when hands-free is on;
     * it is shared by every later toast until setToastYOffset changes it.
     */
    private static float toastYOffset = 0;

    /**
     * Loads Flag by country code
     *
     * @param countryCode
     * @return
     */
    @Nullable
    public static Drawable loadCountryFlag(@NonNull final String countryCode) {
        // Reads the asset flags/<countryCode>.png with the code used exactly as given, so "fr"
        // opens flags/fr.png; a missing asset gives null rather than an exception.
        InputStream inputStream = null;
        Drawable flag = null;

        try {
            inputStream = ConnectController.InstanceHolder.instance.application.getAssets()
                    .open("flags/" + countryCode + ".png");
            // A null source name is accepted here; the drawable is decoded fully before the stream
            // is closed in the finally block.
            flag = Drawable.createFromStream(inputStream, null);
        } catch (IOException e) {
            // An open or decode failure is logged only at debug level and leaves flag null, which
            // the caller receives.
            Logger2.d(e);
        } finally {
            // Closing runs on both success and failure; a failed close is logged but does not
            // clear a flag that was already decoded.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException io) {
                Logger2.e(io, "Fail to load country flag " + countryCode);
            }
        }

        return flag;
    }

    /**
     *
     * Creates toast from text with specified duration
     *
     * @param text
     * @param duration
     * @return
     */
    public static Toast makeToast(final CharSequence text, final int duration) {
        // Uses the application context rather than an activity, so a toast can be built from code
        // that holds no activity.
        Context context = ConnectController.InstanceHolder.instance.application;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the Toast becomes the owner of this view through
        // setView.
        View layout = inflater.inflate(R.layout.toast, null);

        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(text);

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);

        // Only phones get a custom gravity; on other devices the toast keeps the platform's
        // default position.
        if (isPhone()) {
            final int bottomMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.tabBar_mic_default_height) +
                    context.getResources().getDimensionPixelSize(R.dimen.tabBar_mic_margin_bottom);

            // With hands-free on, the offset is twice the mic bar height plus margin, plus
            // toastYOffset, truncated to int; for example bottomMargin 100 and toastYOffset 30.5
            // give 230. With hands-free off, it is bottomMargin plus the separate hands-free toast
            // margin.
            toast.setGravity(Gravity.BOTTOM, 0, UIController.getInstance().handsfreeOn ?
                    (int) (bottomMargin * 2 + toastYOffset)
                    :
                    bottomMargin + context.getResources().getDimensionPixelSize(
                            R.dimen.handsfree_mic_toast_margin_bottom)
            );
        }

        return toast;
    }

    /**
     * Creates toast from text
     *
     * @param text
     */
    public static void showToast(final CharSequence text) {
        // Logs the text before showing it; the toast is always LENGTH_LONG.
        Logger2.i("showing toast '" + text + "'");

        makeToast(text, Toast.LENGTH_LONG).show();
    }

    /**
     * Creates toast from resources with specified duration
     *
     * @param id
     * @param duration
     */
    public static void showToastResource(final int id, final int duration) {
        // getText keeps any styling in the string resource, unlike makeToastFromResource, which
        // uses getString.
        CharSequence text = ConnectController.InstanceHolder.instance.application.getResources().getText(id);

        Logger2.i("showing toast '" + text + "'");

        makeToast(text, duration).show();
    }

    /**
     * Creates toast from resource
     *
     * @param id
     * @return
     */
    public static Toast makeToastFromResource(final int id) {
        String text = ConnectController.InstanceHolder.instance.application.getResources().getString(id);

        return makeToast(text, Toast.LENGTH_LONG);
    }

    /**
     * Returns the mic icon according to passed status.
     *
     * @return The mic icon resource id.
     */
    @DrawableRes
    public static int getMicIconRes(int audioStatus) {
        @DrawableRes
        int iconRes;

        // Maps the audio status to the small mic icon; 0 and 1 share one drawable, and 4 or any
        // unlisted value falls to mic_default. setMicButtonImage uses a different mapping for the
        // same statuses.
        switch (audioStatus) {
            case 0:
            case 1:
                iconRes = R.drawable.mic_no_audio_connection_default;
                break;
            case 2:
                iconRes = R.drawable.mic_mute_default;
                break;
            case 3:
                iconRes = R.drawable.mic_mute_and_lock_default;
                break;
            case 5:
                iconRes = R.drawable.mic_active_default;
                break;
            default:
                iconRes = R.drawable.mic_default;
                break;
        }

        return iconRes;
    }

    /**
     * Checks is a device supported.
     *
     * @return The result to check is device supported.
     */
    public static boolean isDeviceSupported(final Context context) {
        // Any IOException while loading the config is logged and counts as unsupported.
        DeviceConfig deviceConfig = null;
        try {
            deviceConfig = DeviceConfigLoader.loadDeviceConfig(context);
        } catch (IOException io) {
            Logger2.e(io, "Fail to load device configuration");
        }

        // A null config, whether from a failed load or from the loader itself, gives false.
        boolean result = deviceConfig != null ? deviceConfig.isDeviceSupported() : false;
        return result;
    }

    /**
     * Fires when user selects item in emoticon menu.
     */
    public static boolean onEmoticonSelected(final FragmentActivity activity, final int menuItemId, final Menu menu) {
        // Starts as true and becomes false only for ids not listed below, so the caller knows
        // whether the selection was consumed.
        boolean handled = true;
        // Stays empty for the submenu-opening case and for unknown ids, which skips the analytics
        // event at the end.
        String actionName = "";

        ConnectController engine = ConnectController.InstanceHolder.instance;

        // The same participant object is read again below after tasks are posted; its flags are
        // read, not updated, here.
        Participant self = engine.participantManager.getActiveParticipant();

        switch(menuItemId) {
            case R.id.emoticon_none:
                sendEmoticon(activity, 0);
                actionName = "None";
                break;
            case R.id.emoticon_step:
                // If the network is down, checkNetworkAvailable shows a dialog and no task is
                // posted, but the action name is still set and tracked.
                if (checkNetworkAvailable(activity)) {
                    engine.postTask(new SetStateTask(engine, self.isSteppedIn()));
                }
                // The label follows the same isSteppedIn value passed to SetStateTask: true gives
                // "Step Out".
                actionName = self.isSteppedIn() ? "Step Out" : "Step In";
                break;
            case R.id.emoticon_raise_hand:
                // The numeric ids passed to sendEmoticon must match the ids handled in the switch
                // below and in updateEmoticonIcon, or the checked item and the action bar icon
                // will not follow the choice.
                sendEmoticon(activity, 1);
                actionName = "Raise Hand";
                break;
            case R.id.emoticon_happy:
                sendEmoticon(activity, 2);
                actionName = "Happy";
                break;
            case R.id.emoticon_unhappy:
                sendEmoticon(activity, 3);
                actionName = "Unhappy";
                break;
            case R.id.emoticon_agree:
                sendEmoticon(activity, 4);
                actionName = "Agree";
                break;
            case R.id.emoticon_disagree:
                sendEmoticon(activity, 5);
                actionName = "Disagree";
                break;
            case R.id.emoticon_cant_hear:
                sendEmoticon(activity, 11);
                actionName = "Can't Hear";
                break;
            case R.id.emoticon_understand:
                sendEmoticon(activity, 6);
                actionName = "Understand";
                break;
            case R.id.emoticon_confused:
                sendEmoticon(activity, 7);
                actionName = "Confused";
                break;
            case R.id.emoticon_go_faster:
                sendEmoticon(activity, 8);
                actionName = "Go Faster";
                break;
            case R.id.emoticon_go_slower:
                sendEmoticon(activity, 9);
                actionName = "Go Slower";
                break;
            case R.id.emoticon_applaud:
                sendEmoticon(activity, 10);
                actionName = "Applaud";
                break;
            case R.id.emoticon:

                // Runs when the emoticon submenu opens; without network the dialog is shown once
                // here, and every emoticon item plus the step item is hidden and disabled.
                boolean networkAvailable = checkNetworkAvailable(activity);

                // Both flags use the same condition, so each emoticon item is shown and enabled
                // together, and hidden and disabled together.
                boolean enableStepOutEmoticons = self.canUseEmoticons() && networkAvailable;
                boolean enableEmoticons = self.canUseEmoticons() && networkAvailable;

                menu.findItem(R.id.emoticon_none).setVisible(enableEmoticons).setEnabled(enableStepOutEmoticons);
                menu.findItem(R.id.emoticon_raise_hand).setVisible(enableEmoticons).setEnabled(enableStepOutEmoticons);
                menu.findItem(R.id.emoticon_happy).setVisible(enableEmoticons).setEnabled(enableStepOutEmoticons);
                menu.findItem(R.id.emoticon_unhappy).setVisible(enableEmoticons).setEnabled(enableStepOutEmoticons);
                menu.findItem(R.id.emoticon_agree).setVisible(enableEmoticons).setEnabled(enableStepOutEmoticons);
                menu.findItem(R.id.emoticon_disagree).setVisible(enableEmoticons).setEnabled(enableStepOutEmoticons);
                menu.findItem(R.id.emoticon_understand).setVisible(enableEmoticons).setEnabled(enableStepOutEmoticons);
                menu.findItem(R.id.emoticon_confused).setVisible(enableEmoticons).setEnabled(enableStepOutEmoticons);
                menu.findItem(R.id.emoticon_go_faster).setVisible(enableEmoticons).setEnabled(enableStepOutEmoticons);
                menu.findItem(R.id.emoticon_go_slower).setVisible(enableEmoticons).setEnabled(enableStepOutEmoticons);
                menu.findItem(R.id.emoticon_applaud).setVisible(enableEmoticons).setEnabled(enableStepOutEmoticons);
                menu.findItem(R.id.emoticon_cant_hear).setVisible(enableEmoticons).setEnabled(enableStepOutEmoticons);
                // The step item depends only on the network, not on canUseEmoticons, and its title
                // switches between step out and step in to match the current state.
                menu.findItem(R.id.emoticon_step).setVisible(networkAvailable).setEnabled(networkAvailable).setTitle(self.isSteppedIn() ? R.string.emoticon_step_out : R.string.emoticon_step_in);

                // When the participant's emoticon is hidden, no item is checked and the menu's
                // previous check state is left as is.
                if (!self.isEmoticonHidden()) {
                    int menuItemIdToSet;

                    // A participant who is not stepped in always gets the "none" item checked,
                    // whatever emoticon id is stored.
                    if (self.isSteppedIn()) {
                        final int gestureId = self.getEmoticon();

                        // Reverses the id mapping used by sendEmoticon; for example a stored 11
                        // checks the can't hear item, and 0 or any unknown id falls to none.
                        switch (gestureId) {

                            case 1:
                                menuItemIdToSet = R.id.emoticon_raise_hand;
                                break;
                            case 2:
                                menuItemIdToSet = R.id.emoticon_happy;
                                break;
                            case 3:
                                menuItemIdToSet = R.id.emoticon_unhappy;
                                break;
                            case 4:
                                menuItemIdToSet = R.id.emoticon_agree;
                                break;
                            case 5:
                                menuItemIdToSet = R.id.emoticon_disagree;
                                break;
                            case 11:
                                menuItemIdToSet = R.id.emoticon_cant_hear;
                                break;
                            case 6:
                                menuItemIdToSet = R.id.emoticon_understand;
                                break;
                            case 7:
                                menuItemIdToSet = R.id.emoticon_confused;
                                break;
                            case 8:
                                menuItemIdToSet = R.id.emoticon_go_faster;
                                break;
                            case 9:
                                menuItemIdToSet = R.id.emoticon_go_slower;
                                break;
                            case 10:
                                menuItemIdToSet = R.id.emoticon_applaud;
                                break;
                            default:
                                menuItemIdToSet = R.id.emoticon_none;
                                break;
                        }
                    } else {
                        menuItemIdToSet = R.id.emoticon_none;
                    }

                    MenuItem menuItem = menu.findItem(menuItemIdToSet);

                    // findItem returns null when the menu has no such item, which skips the check
                    // instead of throwing.
                    if (menuItem != null) {
                        menuItem.setChecked(true);
                    }
                }
                break;
            default:
                handled = false;
                break;
        }

        // Every handled selection except opening the submenu records one analytics event, even
        // when the network check blocked the send.
        if (!actionName.isEmpty()) {
            Analytics.Connect.trackEvent("UI", "Emoticon chosen", actionName);
        }

        return handled;
    }

    /**
     * Sends new emoticon with specified id.
     *
     * @param emoticonId The emoticon id.
     */
    private static void sendEmoticon(final FragmentActivity activity, final int emoticonId) {
        // The network test runs before anything is posted; on failure the user sees the dialog and
        // the emoticon is not sent.
        if (checkNetworkAvailable(activity)) {
            ConnectController engine = ConnectController.InstanceHolder.instance;
            engine.postTask(new ReassignTask(engine, emoticonId));
        }
    }

    /**
     * Checks network availability. If network is not available show alert dialog to indicate that action cannot be performed
     *
     * @param activity activity that will be used to show alert dialog
     * @return <code>true</code> if network is available
     */
    private static boolean checkNetworkAvailable(final FragmentActivity activity) {
        // Only the data connection state from NetworkMonitor is checked, at the moment of the
        // call.
        boolean available = NetworkMonitor.getInstance().isDataConnected();

        if (!available) {
            // Shown through the activity's support fragment manager with a fixed tag, so the
            // activity must be able to commit fragments at this point.
            new FragmentAlertDialog.FragmentAlertDialogBuilder(activity)
                    .setTitle(R.string.no_network_title)
                    .setMessage(R.string.action_cannot_be_performed).build()
                    .show(activity.getSupportFragmentManager(), "UNABLE_TO_PERFORM_ACTION_DIALOG_lalala");
        }

        return available;
    }


    /**
     * Updates emoticon icon in actionbar.
     *
     * @param emoticonMenuItem The emoticon menu item to update.
     */
    public static void updateEmoticonIcon(final MenuItem emoticonMenuItem) {

        // A null item, as when the action bar has no emoticon entry, makes this a no-op.
        if (emoticonMenuItem != null) {
            Participant participant = ConnectController.InstanceHolder.instance.participantManager.getActiveParticipant();

            // A hidden emoticon leaves whatever icon is already set.
            if (!participant.isEmoticonHidden()) {

                // Not stepped in shows the step-out icon regardless of the stored emoticon id.
                if (!participant.isSteppedIn()) {
                    emoticonMenuItem.setIcon(R.drawable.ab_emoticons_stepout_default);
                } else {
                    int retValue;

                    switch (participant.getEmoticon()) {

                        case 1 :
                            retValue = R.drawable.ab_emoticons_rais_hand_deafult;
                            break;
                        case 2 :
                            retValue = R.drawable.ab_emoticons_happy_default;
                            break;
                        case 3 :
                            retValue = R.drawable.ab_emoticons_sad_default;
                            break;
                        case 4 :
                            retValue = R.drawable.ab_emoticons_agree_default;
                            break;
                        case 5 :
                            retValue = R.drawable.ab_emoticons_dissagree_default;
                            break;
                        case 11 :
                            retValue = R.drawable.ab_emoticons_cant_hear_default;
                            break;
                        case 6 :
                            retValue = R.drawable.ab_emoticons_idea_default;
                            break;
                        case 7 :
                            retValue = R.drawable.ab_emoticons_confused_default;
                            break;
                        case 8 :
                            retValue = R.drawable.ab_emoticons_go_faster_default;
                            break;
                        case 9 :
                            retValue = R.drawable.ab_emoticons_go_slower_default;
                            break;
                        case 10 :
                            retValue = R.drawable.ab_emoticons_clap_default;
                            break;

                        // Id 0, which sendEmoticon uses for none, and any unknown id both land
                        // here.
                        default :
                            retValue = R.drawable.emoticons_none_press;
                            break;
                    }

                    emoticonMenuItem.setIcon(retValue);
                }
            }
        }
    }

    /**
     * Updates emoticon icon in action bar in UI thread if possible (if {@link Activity} is specified).
     *
     * @param activity The {@link Activity}.
     * @param menuItem The emoticon menu item to update.
     */
    public static void updateEmoticonIconAsync(final Activity activity, final MenuItem menuItem) {
        // A null activity means nothing is scheduled and the icon is not updated; runOnUiThread
        // runs the updater at once if already on the UI thread, otherwise it posts it.
        if (activity != null) {
            activity.runOnUiThread(new EmoticonIconUpdater(menuItem));
        }
    }

    /**
     * Handles audio status and display appropriate status related toast.
     *
     * @param changedState changed state.
     */
    public static void handleAudioStatus(final int changedState) {
        // 0x10 is the audio bit of the changed state mask
        if ((changedState & 0x10) == 16) {
            // The toast reflects the participant's current audio type at the time of the call, not
            // a value carried in changedState.
            final int audioStatus = ConnectController.InstanceHolder.instance.participantManager.getActiveParticipant().getAudioType();

            switch (audioStatus) {

                case 2 :
                    ConnectController engine = ConnectController.InstanceHolder.instance;

                    // The muted toast for status 2 is not shown while the CallMeManager probe is
                    // running; the other statuses are not filtered this way.
                    if (!CallMeManager.getInstance().isProbeRunning()) {
                        Logger2.notice("You are muted.");
                        showToastResource(R.string.participant_me_muted, Toast.LENGTH_LONG);
                    }
                    break;
                case 3 :
                    Logger2.notice("You have been muted and locked.");
                    showToastResource(R.string.participant_me_muted_and_locked, Toast.LENGTH_LONG);
                    break;
                case 4 :
                    Logger2.notice("audio connected.");
                    showToastResource(R.string.participant_me_unmuted, Toast.LENGTH_LONG);
                    break;
                // Statuses other than 2, 3 and 4 only produce a debug log and no toast.
                default :
                    Logger2.d("unprocessed audio status: %s", audioStatus);
                    break;
            }
        }
    }

    /**
     * Sets mute button image resource according to specified audio status.
     *
     * @param muteButton The mute button to set image.
     * @param audioStatus The audio status.
     */
    public static void setMicButtonImage(final ImageButton muteButton, final int audioStatus) {
        // Sets the large video-screen mic button; 0 and 1 share the no-audio image, and 4 and 5
        // share the unmuted image.
        switch (audioStatus) {
            case 0:
                /* Fall through */
            case 1:
                muteButton.setImageResource(R.drawable.video_full_no_audio);
                break;
            case 2:
                muteButton.setImageResource(R.drawable.video_full_mute_on);
                break;
            case 3:
                muteButton.setImageResource(R.drawable.video_full_mute_and_lock);
                break;
            case 4:
                /* Fall through */
            case 5:
                muteButton.setImageResource(R.drawable.video_audio_mute_off);
                break;
            // Any other status leaves the button's current image unchanged.
            default:
                /* DO NOTHING*/
        }
    }

    /**
     * Checks is current user has presenter rights.
     *
     * @param mode The user participant mode.
     *
     * @return true when current user has presenter rights false in otherwise.
     */
    public static boolean hasPresentingRightsFlag(final int mode) {
        // Tests the 0x200 bit alone; for example mode 0x203 masks to 0x200 and gives true, and
        // 0x1FF gives false.
        return (mode & 0x200) == 512;
    }

    /**
     * Notifies user that his presenting rights has been taken from him or given to him.
     *
     * @param changedState The changed self participant mode state.
     */
    public static void notifyPresentingRightsChanged(final int changedState) {
        ConnectController engine = ConnectController.InstanceHolder.instance;
        Context context = engine.application;

        // The presenting-rights bit in changedState only signals that the right changed; whether
        // it was granted is read from the active participant.
        if (hasPresentingRightsFlag(changedState)) {
            boolean presenterRightsGranted = engine.participantManager.getActiveParticipant().hasPresentingRights();
            String presenterRights;

            if (presenterRightsGranted) {
                presenterRights = context.getString(R.string.presenting_rights_given);
            } else {
                presenterRights = context.getString(R.string.presenting_rights_taken);
            }

            showToast(presenterRights);
        }
    }

    public static boolean isTablet() {
        // Reads a boolean resource, so the answer depends on which resource qualifiers match the
        // current device configuration.
        return ConnectController.InstanceHolder.instance.application.getResources().getBoolean(R.bool.istablet);
    }

    public static boolean isPhone() {
        // Reads a separate resource from isTablet, so the two results are independent reads.
        return ConnectController.InstanceHolder.instance.application.getResources().getBoolean(R.bool.isphone);
    }

    public static String getDialInNumber() {
        // Loads a fresh profile on every call, so the number reflects the stored profile at that
        // moment.
        MyProfile myprofile = new MyProfile();
        myprofile.load();

        return formatPhoneNumber(myprofile.countryCode, myprofile.area, myprofile.phoneNumber);
    }

    /**
     * Formats phone number to an internal type "+country code - area code - phoneNumber"
     *
     * @param countryCode
     * @param area
     * @param number
     * @return
     */
    public static String formatPhoneNumber(final String countryCode,
                                           final String area, final String number) {
        /*
         * Format the countryCode+areacode+number to -- "countryCode - areaCode
         * - phoneNumber"
         */
        StringBuilder formattedNumber = new StringBuilder("+");

        // Add country code
        if (!TextUtils.isEmpty(countryCode)) {
            // Each part is appended with its trailing dash only when non-empty; for example "44",
            // "20" and "1234" give "+44-20-1234", and an empty area gives "+44-1234".
            formattedNumber.append(countryCode).append('-');
        }

        // Add area code
        if (!TextUtils.isEmpty(area)) {
            formattedNumber.append(area).append('-');
        }

        // Add phone number
        if (!TextUtils.isEmpty(number)) {
            // The number gets no trailing dash, but if only the country code is given the result
            // ends with one, as in "+44-".
            formattedNumber.append(number);
        }

        // Have a number?
        String formattedNum = formattedNumber.length() > 1 ? formattedNumber
                .toString() : "";

        // When all three parts are null or empty only the leading "+" was written, so length 1
        // turns into an empty string.
        return formattedNum;
    }

    /**
     * Checks whether video send allowed, i.e. current user is in conference and
     * is not a phone participant, may send video, or is not muted and locked.
     *
     * @return if video send allowed.
     */
    public static boolean isVideoSendAllowed() {
        ConnectController engine = ConnectController.InstanceHolder.instance;

        // current user is in conference?
        if (engine.hasConversation() && engine.participantManager.getActiveParticipant().isSteppedIn()) {
            // current user is a phone participant?
            boolean userIsPhone = engine.computeConnectionType() == ConnectController.ConnectionType.PHONE;

            int audioStatus = engine.participantManager.getActiveParticipant().getAudioType();
            // Once the user is in a conversation and stepped in, only a phone user who cannot send
            // video and has audio status 3 is refused; for example a non-phone user returns true
            // at once.
            if (!userIsPhone || engine.participantManager.getActiveParticipant().canSendVideo() || audioStatus != 3) {
                return true;
            }
        }

        return false;
    }

    /**
     * Updates {@link VideoSendIndicator}: Hides {@link VideoSendIndicator}, if
     * video send blocked or video is not actually send.
     *
     * @param videoSendWidget widget that indicates video send
     */
    public static void updateVideoSendIndication(
            final VideoSendIndicator videoSendWidget) {
        // Null-protection
        if (videoSendWidget == null) {
            return;
        }

        ConnectController engine = ConnectController.InstanceHolder.instance;

        // Besides permission, the engine must report video ready, otherwise the indicator is
        // hidden.
        boolean sendAllowed = isVideoSendAllowed() && engine.isVideoReady();

        // Video send is blocked? Hide video indicator
        if (!sendAllowed) {
            videoSendWidget.hideVideoSendIndication();
        } else {
            // Video send is not blocked, show indicator
            videoSendWidget.showVideoSendIndication();
        }
    }

    /**
     * Verifies do engine opened in foreground or background
     *
     * @return <code>true</code> is engine is in foreground
     */
    public static boolean isAppInForeground() {
        ConnectController engine = ConnectController.InstanceHolder.instance;
        Application application = engine.application;

        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);

        // Takes the first entry of the running-task list asked for with a limit of one; an empty
        // list would make get(0) throw.
        ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(1).get(0);

        String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
        String appPackageName = application.getPackageName();

        // Compares package names only, so any activity of this app package on top counts as
        // foreground.
        boolean isForeground = appPackageName.equals(foregroundTaskPackageName);

        String inForegroundMessage = "Application ".concat(isForeground ? "is running in foreground." : "is running in background");
        Logger2.i(inForegroundMessage);

        return isForeground;
    }

    /**
     * Plays camera click sound.
     */
    public static void playCameraClick() {
        // Each call creates a new player from the application context; no reference is kept, so
        // overlapping clicks play on separate players.
        MediaPlayer mMediaPlayer = MediaPlayer.create(ATTConnectApp.getAppContext(), R.raw.camera_click);
        mMediaPlayer.setVolume(1, 1);
        // The player releases itself when playback ends, which frees it without the caller holding
        // it.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mMediaPlayer.start();
    }

    /**
     * Sets vertical offset from the bottom of the screen for toast.
     *
     * @param heightOffset vertical offset from the bottom of the screen
     */
    public static void setToastYOffset(final float heightOffset) {
        // Affects only toasts built after this call, and only when makeToast takes the hands-free
        // branch.
        toastYOffset = heightOffset;
    }
}
