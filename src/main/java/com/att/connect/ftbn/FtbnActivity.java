/*
 * Hosts a chain of onboarding and account-activation screens in one container, picking the first
 * screen from the intent's FragmentType and COMING_FROM extras and from whether the learn slides
 * should show. Every screen change goes through replaceFragment, which stores the new screen in
 * currentFragment and links it to the screen it replaced through parentScreen, so that back
 * presses can step up the chain. Fragment callbacks and UIController state messages move the user
 * between screens, and many of them branch on COMING_FROM value 7 to go back to a conference
 * instead of the home screen. The activity is registered with UIController from onCreate to
 * onDestroy and attached to it only between onStart and onStop.
 */
package com.att.connect.ftbn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;

import com.att.log.Logger2;
import com.att.connect.AttHomeScreenActivity;
import com.att.connect.BaseFragment;
import com.att.connect.ConfirmClickListener2;
import com.att.connect.ActivationMailRetryListener;
import com.att.connect.FragmentAlertDialog;
import com.att.connect.JoinAsHostCancelListener;
import com.att.connect.JoinAsHostFragment;
import com.att.connect.R;
import com.att.connect.StateListener2;
import com.att.connect.UIController;
import com.att.connect.VideoEventListener;
import com.att.connect.WebViewActivity;
import com.att.util.UiHelper;
import com.att.util.WindowAnimations;
import com.att.util.CallUiUtils;

import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.connect.accountstate.DefaultAccountState;
import engine.com.att.connect.ConnectController;
import engine.com.att.util.PrefsStore;

public class FtbnActivity extends AppCompatActivity implements LearnSlidesFragment.GetStartedListener,
                                                               RegistrationFragment.RegistrationListener,
                                                               CreatingYourAccountFragment.GoHomeListener,
                                                               AccountWasUpgradedFragment.AccountWasUpgradedListener,
                                                               StateListener2, VideoEventListener {
    /**
     * Screen most recently passed to replaceFragment. The is*Showing checks match its tag or title
     * before the handlers cast it to a concrete fragment type. It is null before the first screen
     * is shown and after onDestroy.
     */
    BaseFragment currentFragment = null;
    /**
     * Set by onIntroductionFailure while the learn slides are showing, so that the result is held
     * back. onGetStarted runs it once and clears it when the user taps Get Started.
     */
    public Runnable pendingIntroAction = null;
    /**
     * These screens are created lazily by their getters or show methods and then reused, so
     * showing the same screen again brings back the same instance and any state it holds.
     */
    private LearnSlidesFragment learnSlidesFragment;
    private RegistrationFragment setupFragment;
    private FtbnUserDetailsFragment userDetailsFragment;
    private PremiumUpgradeFragment activationFragment;
    private UpgradeFragment forgotPasswordFragment;
    private FtbnEmailSentFragment sentMailFragment;
    private AccountWasUpgradedFragment waitingRoomFragment;
    private CreatingYourAccountFragment creatingAccountFragment;
    /**
     * True while the Get Started button shows a spinner waiting for the introduction result.
     * onActivationComplete only moves past the learn slides while this is set, and
     * stopGetStartedSpinner clears it.
     */
    private boolean waitingForIntro = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int fragmentType = getIntent().getIntExtra("FragmentType", 0);
        // Setup is skipped only when FragmentType is 9 and UiHelper reports that it closed
        // activities after a restart; in that case nothing is registered with UIController. For
        // any other type the check short-circuits and UiHelper is not called.
        if ((fragmentType != 9) || !UiHelper.closeActivitiesIfRestarted(this)) {
            // Phones are locked to portrait; other devices use landscape in either direction,
            // following the sensor.
            if (CallUiUtils.isPhone()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }

            setContentView(R.layout.activity_ftbn);

            int comingFrom = getComingFrom();
            // COMING_FROM 3 hides the learn slide before shouldShowLearnSlide is checked just
            // below.
            if (comingFrom == 3) {
                FtbnManager.hideLearnSlide();
            }

            // When the learn slides come first, the screen chosen by FragmentType is reached only
            // later, through onGetStarted.
            if (FtbnManager.shouldShowLearnSlide()) {
                if (learnSlidesFragment == null) {
                    learnSlidesFragment = new LearnSlidesFragment();
                }
                showFragment(learnSlidesFragment);
            } else {
                showFragmentForType();
            }

            UIController.getInstance().addActivity(this);
        }
    }

    public final int getComingFrom() {
        return getIntent().getIntExtra("COMING_FROM", 0);
    }

    @Override
    protected void onDestroy() {
        UIController.getInstance().removeActivity(this);

        currentFragment = null;

        super.onDestroy();
    }


    /**
     * Maps FragmentType to a screen: 1 is user details, 2 is setup, 3 is an empty fragment, 4 is
     * an activation variant, 5 is the activate-account page, 7 is the waiting room, 8 is creating
     * the account and 9 is join as host. A missing extra (read as 0), 6, or any other value
     * finishes the activity.
     */
    private void showFragmentForType() {
        switch (getFragmentType()) {
            case 1:
                showUserDetailsPage();
                break;
            case 4:
                showFragment(getActivationFragment());
                break;
            case 5:
                showVaccinationPage();
                break;
            case 7:
                showWaitingRoom();
                break;
            case 2:
                showSetupPage();
                break;
            case 8:
                showCreatingAccountPage();
                break;
            case 3:
                showFragment(new FtbnEmptyFragment());
                break;
            case 9:
                showFragment(new JoinAsHostFragment());
                break;
            default:
                Logger2.info("Ftbn Activity opened with no fragment type (from bring to foreground), close it.");
                finish();
                break;
        }
    }

    private int getFragmentType() {
        return getIntent().getIntExtra("FragmentType", 0);
    }

    private FtbnUserDetailsFragment getUserDetailsFragment() {
        if (userDetailsFragment == null) {
            userDetailsFragment = FtbnUserDetailsFragment.newInstance();
        }
        return userDetailsFragment;
    }

    private RegistrationFragment getSetupFragment() {
        if (setupFragment == null) {
            setupFragment = new RegistrationFragment();
        }
        return setupFragment;
    }

    /**
     * Chooses by the Ftbn state of the default account: Default_Account_Ftbn_Active gives the
     * PremiumUpgradeFragment, and any other state, including null, gives the UpgradeFragment. Each
     * variant is created once and cached, so the result is never null.
     */
    private AbstractFtbnUpgradeFragment getActivationFragment() {
        DefaultAccountState status = FtbnManager.getFtbnState((Account) null);
        AbstractFtbnUpgradeFragment fragment;
        if (DefaultAccountState.Default_Account_Ftbn_Active.equals(status)) {
            if (activationFragment == null) {
                activationFragment = new PremiumUpgradeFragment();
            }
            fragment = activationFragment;
        } else {
            if (forgotPasswordFragment == null) {
                forgotPasswordFragment = new UpgradeFragment();
            }
            fragment = forgotPasswordFragment;
        }
        return fragment;
    }

    private FtbnEmailSentFragment getSentMailFragment() {
        if (sentMailFragment == null) {
            sentMailFragment = new FtbnEmailSentFragment();
        }
        return sentMailFragment;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching here and detaching in onStop means state messages reach onStateChanged only
        // while the activity is visible.
        UIController.getInstance().attach(this, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UIController.getInstance().detachActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced only when the new one carries FragmentType. If it does
        // not, getComingFrom below still reads the previous intent's extras.
        if (intent.hasExtra("FragmentType")) {
            setIntent(intent);
        }
        int comingFrom = getComingFrom();
        // Only COMING_FROM 3 switches screens on a new intent; any other value keeps the current
        // screen.
        if (comingFrom == 3) {
            Logger2.info("onNewIntent -choose fragment");
            showFragmentForType();
        } else {
            Logger2.info(" leave the current fragment as is");
        }
    }

    private void showFragment(BaseFragment fragment) {
        replaceFragment(fragment, currentFragment);
    }

    /**
     * Hides the keyboard, records parent as the new screen's back target and commits the
     * replacement at once. commitAllowingStateLoss lets the commit go through even after the
     * activity's state has been saved. executePendingTransactions applies it synchronously, so the
     * tag that the is*Showing checks read is in place before this returns.
     */
    private void replaceFragment(BaseFragment fragment, BaseFragment parent) {
        UiHelper.hideKeyboardForActivity(this);
        // The title becomes the fragment tag, which isUserDetailsShowing, isLearnSlidesShowing and
        // showCreatingAccountPage compare against.
        String tag = fragment.getTitle();
        Logger2.info("Replacing fragment to " + tag);
        fragment.parentScreen = parent;
        currentFragment = fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        WindowAnimations animations = WindowAnimations.INSTANCE;
        ft.setCustomAnimations(animations.enterAnimation, animations.exitAnimation).replace(R.id.registration_replaced_fragment, fragment, tag);
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        // getLayoutId is used as a string resource for the activity title; LearnSlidesFragment,
        // for example, returns a string id here.
        setTitle(fragment.getLayoutId());
    }

    /**
     * The skipOrGetMailPressed preference is set to 1 only when there is no default account and
     * skip has not been pressed. After that, COMING_FROM 7 ends the conference with the invite
     * link as the message, and any other value goes home.
     */
    @Override
    public final void onCompleted(String inviteLink) {
        if (AccountStore.getInstance().getDefaultAccount() == null && !FtbnManager.isSkipPressed()) {
            PrefsStore.getInstance().setInt("skipOrGetMailPressed", 1);
        }
        if (getComingFrom() == 7) {
            UIController.getInstance().endConferenceWithMessage(inviteLink);
        } else {
            goHome();
        }
    }

    @Override
    public final void onAudioToggled() {
        showFragment(getUserDetailsFragment());
    }

    /**
     * Marks skip as pressed. With COMING_FROM 7 it ends the conference and does not finish this
     * activity; otherwise it opens the home screen and finishes.
     */
    @Override
    public final void onHangUp() {
        FtbnManager.setSkipPressed();
        Logger2.info("Mail successfully sent, return to home screen.")
               ;
        if (getComingFrom() == 7) {
            UIController.getInstance().endConferenceWithMessage("Host requested activation email");
        } else {
            startActivity(new Intent(getApplication(), AttHomeScreenActivity.class));
            finish();
        }
    }

    /**
     * Unlike onHangUp, this finishes the activity in both branches, after either resuming event
     * entry or opening the home screen.
     */
    @Override
    public final void onMuteToggled() {
        if (getComingFrom() == 7) {
            Logger2.info("Account is activated, return to waiting room to continue event.");
            UIController.getInstance().startEventEntry();
        } else {
            startActivity(new Intent(getApplication(), AttHomeScreenActivity.class));
        }
        finish();
    }

    /**
     * Only COMING_FROM 7 resumes event entry, setting the invitation's credentialsFlag to 2 when a
     * conference session exists. The activity finishes in every case.
     */
    @Override
    public final void onCameraSwitched() {
        if (getComingFrom() == 7) {
            Logger2.info("User chose join as participant, no activation is required");
            UIController uc = UIController.getInstance();
            if (ConferenceManager.SingletonHolder.INSTANCE.session != null) {
                uc.invitation.credentialsFlag = 2;
            }
            uc.startEventEntry();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        Logger2.verbose("back pressed");
        if (currentFragment != null) {
            int comingFrom = getComingFrom();
            // A disabled screen, or one whose canHandle accepts the COMING_FROM value, takes the
            // press and nothing else happens.
            if (!currentFragment.isEnabled() || currentFragment.canHandle(comingFrom)) {
                return;
            }
            BaseFragment parent = currentFragment.parentScreen;
            if (parent != null) {
                // Passing null clears the parent's own parentScreen, so back steps up only one
                // level. For example, after A, then B (parent A), then C (parent B), back from C
                // shows B with no parent, and the next back falls through to the COMING_FROM
                // check.
                replaceFragment(parent, null);
                return;
            }
            // With no parent, COMING_FROM 6 goes home instead of using the default back handling.
            if (comingFrom == 6) {
                goHome();
                return;
            }
        }
        super.onBackPressed();
    }

    public static void goHome() {
        Logger2.info("Moving to home screen ");
        UIController.getInstance().openHomeScreenClearing();
    }

    @Override
    public final void onEditDetails() {
        // The flag is set to true before user details open; onRegistrationToggled resets it to
        // false.
        PrefsStore.getInstance().setBoolean("ShouldShowRegistrationPage", true);
        showFragment(getUserDetailsFragment());
    }

    /**
     * Opens the license agreement URL from FtbnManager in WebViewActivity, passing the url and
     * TITLE extras.
     */
    @Override
    public final void onRegistrationDismissed() {
        Intent licenseAgreement = new Intent(this, WebViewActivity.class);
        licenseAgreement.putExtra("url", FtbnManager.getLicenseAgreementUrl());
        licenseAgreement.putExtra("TITLE", getString(R.string.ftbn_register_license_agreement_clickable));
        startActivity(licenseAgreement);
    }

    @Override
    public final void onRegistrationToggled(boolean toggleState) {
        Logger2.info("User selected : " + (toggleState ? "Start Your trial" : "Not now"));
        // Both answers clear the flag. True shows the creating-account page before starting the
        // intro flow, so that page is current when the intro messages arrive; false goes home.
        PrefsStore.getInstance().setBoolean("ShouldShowRegistrationPage", false);
        if (toggleState) {
            showCreatingAccountPage();
            ConnectController.InstanceHolder.instance.startIntroFlow();
        } else {
            goHome();
        }
    }

    @Override
    public final void onStateChanged(UIController.UIMessage message) {
        // Messages not listed here are ignored. The mail-sent and mail-failure cases act only when
        // the current screen is join-as-host or activate-account.
        switch (message.event) {
            case ACTIVATION_SUCCESS_PROFILE_CHANGED:
            case ACTIVATION_SUCCESS:
                goHome();
                break;
            case FTBN_FAILURE:
            case FTBN_POLLING_TIME_EXPIRED:
                RegistrationErrorDialog.showRegistrationError(message.errorCode, this);
                break;
            case INTRODUCTION_STARTED:
                // The cast is valid because the tag check has already matched the user details
                // screen.
                if (isUserDetailsShowing()) {
                    ((FtbnUserDetailsFragment) currentFragment).showSpinner(true);
                }
                break;
            case INTRODUCTION_FAILURE:
                onIntroductionFailure();
                break;
            case FTBN_ACCOUNT_UPGRADE_SUCCESSES: {
                // notifData must be an Integer for this event; a null value would throw when
                // unboxed.
                int upgradeAccountFeature = (Integer) message.notifData;
                Logger2.info("FTBN UPGRADE - upgrade success , replacing fragment to FtbnSentMailFragment");
                // getActivationFragment may create the variant that is not on screen, so the
                // isAdded check makes sure only the displayed fragment's spinner is stopped.
                AbstractFtbnUpgradeFragment activationFragment = getActivationFragment();
                if (activationFragment != null && activationFragment.isAdded()) {
                    activationFragment.stopSpinner();
                }
                // The upgraded feature type reaches the cached mail-sent fragment as its Type
                // argument, which is set before the fragment is shown.
                Bundle args = new Bundle();
                args.putInt("Type", upgradeAccountFeature);
                getSentMailFragment().setArguments(args);
                showFragment(getSentMailFragment());
            } break;
            case FTBN_ACCOUNT_UPGRADE_ERROR: {
                Logger2.info("FTBN UPGRADE - upgrade success , replacing fragment  - showFailToSendDialog");
                AbstractFtbnUpgradeFragment activationFragment = getActivationFragment();
                if (activationFragment != null && activationFragment.isAdded()) {
                    activationFragment.stopSpinner();
                    // The retry dialog is shown only while the activation fragment is still
                    // attached to an activity. Its positive button hands the fragment to
                    // UpgradeDialogClickListener.
                    FragmentActivity activity = activationFragment.getActivity();
                    if (activity != null) {
                        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(
                                       activity);
                        builder.setMessage(activity.getString(R.string.fail_send_request_for_a_full_featured_account));
                        builder.setTitle(R.string.oops);
                        builder.setPositiveButton(R.string.retry, new UpgradeDialogClickListener(activationFragment));
                        builder.setNegativeButton(R.string.cancel_str);
                        FragmentAlertDialog retryDialog = builder.build();
                        retryDialog.show(activity.getSupportFragmentManager(), "FAIL_TO_SEND_REQUEST_DIALOG");
                    }
                }
            } break;
            case ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_SENT_TO_EMAIL:
                // Join-as-host gets its buttons re-enabled and a confirmation dialog whose OK and
                // cancel listeners both receive that fragment.
                if (isJoinAsHostShowing()) {
                    JoinAsHostFragment joinHost = (JoinAsHostFragment) currentFragment;
                    joinHost.updateButtons(true);
                    String activationMailSentMessage = joinHost.activity.getString(R.string.activation_mail_sent);
                    FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder();
                    builder.setMessage(activationMailSentMessage);
                    builder.setTitle(joinHost.activity.getString(R.string.activation_mail_sent_title));
                    builder.setPositiveButton(R.string.ok, new ConfirmClickListener2(joinHost));
                    builder.cancelListener = new JoinAsHostCancelListener(joinHost);
                    FragmentAlertDialog sent = builder.build();
                    sent.show(joinHost.activity.getSupportFragmentManager(), "ACTIVATION_MAIL_SENT");
                } else if (isActivateAccountShowing()) {
                    ActivateAccountFragment accountFragment = (ActivateAccountFragment) currentFragment;
                    // The activate-account path runs only while the fragment's activity reference
                    // is set. It hides the spinner on the mail button before showing the
                    // confirmation.
                    if (accountFragment.activity != null) {
                        accountFragment.hideSpinner(accountFragment.getMailButton);
                        String mailSentMessage = accountFragment.activity.getString(R.string.activation_mail_sent);
                        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder();
                        builder.setMessage(mailSentMessage);
                        builder.setTitle(accountFragment.activity.getString(R.string.activation_mail_sent_title));
                        builder.setPositiveButton(R.string.ok, new CancelClickListener(accountFragment));
                        FragmentAlertDialog retryDialog = builder.build();
                        retryDialog.show(accountFragment.activity.getSupportFragmentManager(), "ACTIVATION_MAIL_SENT");
                    }
                }
                break;
            case ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE_INVALID_EMAIL:
            case ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE:
                // Both failure variants are handled the same way: the screen gets re-enabled or
                // its spinner is hidden, and a dialog offers a retry through a listener bound to
                // that fragment.
                if (isJoinAsHostShowing()) {
                    JoinAsHostFragment joinHost = (JoinAsHostFragment) currentFragment;
                    joinHost.updateButtons(true);
                    FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(
                                   joinHost.activity);
                    builder.setMessage(joinHost.activity.getString(R.string.arnt_able_to_send_activation_mail));
                    builder.setTitle(R.string.oops);
                    builder.setPositiveButton(R.string.try_again, new ActivationMailRetryListener(joinHost));
                    builder.setNegativeButton(R.string.cancel_str);
                    FragmentAlertDialog retryDialog = builder.build();
                    retryDialog.show(joinHost.activity.getSupportFragmentManager(), "FAIL_TO_SEND_MAIL_DIALOG");
                } else if (isActivateAccountShowing()) {
                    ActivateAccountFragment accountFragment = (ActivateAccountFragment) currentFragment;
                    if (accountFragment.activity != null) {
                        accountFragment.hideSpinner(accountFragment.getMailButton);
                        String mailErrorMessage = accountFragment.activity.getString(R.string.arnt_able_to_send_activation_mail);
                        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder();
                        builder.setMessage(mailErrorMessage);
                        builder.setTitle(R.string.oops);
                        builder.setPositiveButton(R.string.try_again, new TryAgainClickListener2(accountFragment));
                        builder.setNegativeButton(R.string.cancel_str);
                        FragmentAlertDialog retryDialog = builder.build();
                        retryDialog.show(accountFragment.activity.getSupportFragmentManager(), "FAIL_TO_SEND_MAIL_DIALOG");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * On the user details screen, this stops the spinner and re-enables input while the fragment
     * is attached. On the learn slides it acts only if Get Started is waiting for the result, in
     * which case it resets the button and replays onGetStarted.
     */
    public final void onActivationComplete() {
        if (isUserDetailsShowing()) {
            FtbnUserDetailsFragment userDetails = (FtbnUserDetailsFragment) currentFragment;
            if (!userDetails.isDetached()) {
                userDetails.showSpinner(false);
                userDetails.setInputEnabled(true);
            }
        } else if (isLearnSlidesShowing() && waitingForIntro) {
            stopGetStartedSpinner();
            onGetStarted();
        }
    }

    /**
     * On user details, this stops the spinner and shows the error dialog right away. On the learn
     * slides it resets the button and stores a ShowFragmentTask that onGetStarted runs on the next
     * tap. On any other screen it does nothing.
     */
    public final void onIntroductionFailure() {
        if (isUserDetailsShowing()) {
            FtbnUserDetailsFragment userDetails = (FtbnUserDetailsFragment) currentFragment;
            if (!userDetails.isDetached()) {
                userDetails.showSpinner(false);
                userDetails.setInputEnabled(true);
            }
            Logger2.debug("got Introduction failure, show dialog over user details page");

            ProfileErrorDialog.showUserDetailsError(this,
                                                    getSupportFragmentManager());
        } else if (isLearnSlidesShowing()) {
            stopGetStartedSpinner();
            Logger2.debug("got Introduction failure, will show dialog over user details page when user clicks get started.");
            pendingIntroAction = new ShowFragmentTask(this);
        }
    }

    /**
     * waitingForIntro is cleared even when the learn slides are no longer showing, so a late
     * result cannot replay onGetStarted.
     */
    private void stopGetStartedSpinner() {
        waitingForIntro = false;
        if (isLearnSlidesShowing()) {
            LearnSlidesFragment slides = (LearnSlidesFragment) currentFragment;
            slides.resetGetStartedButton();
        }
    }

    /**
     * Both the user-details and learn-slides checks compare the fragment tag set by
     * replaceFragment. The join-as-host and activate-account checks compare getTitle directly. A
     * null currentFragment gives false.
     */
    private boolean isUserDetailsShowing() {
        return currentFragment == null ? false : "UserDetailsFragment".equals(currentFragment.getTag());
    }

    public final boolean isLearnSlidesShowing() {
        return currentFragment == null ? false : LearnSlidesFragment.class.getSimpleName().equals(currentFragment.getTag());
    }

    private boolean isJoinAsHostShowing() {
        return currentFragment == null ? false : "JoinAsHostFragment".equals(currentFragment.getTitle());
    }

    private boolean isActivateAccountShowing() {
        return (currentFragment == null ? false
                               : "FtbnActivateYourAccountFragment".equals(currentFragment.getTitle()));
    }

    /**
     * A stored intro action runs once and is cleared. Otherwise FragmentType 6 waits on the slides
     * with a spinner, and any other type goes straight to showFragmentForType.
     */
    @Override
    public final void onGetStarted() {
        if (pendingIntroAction != null) {
            Logger2.info("introduction response has arrived before user clicked get started, use it.");
            pendingIntroAction.run();
            pendingIntroAction = null;
        } else if (getFragmentType() == 6) { // here we would like to show the spinner progress until introduction progress arrives.
            Logger2.info("user clicked Get Started, but introduction response is not ready. waiting in LearnSlides");
            waitingForIntro = true;
            // The cast relies on the learn slides being the current screen when Get Started is
            // tapped.
            LearnSlidesFragment slides = (LearnSlidesFragment) currentFragment;
            slides.getStartedButton.setText("");
            // The button text is swapped for an animated left drawable. The cast below requires
            // that drawable to be an AnimationDrawable, and resetGetStartedButton undoes these
            // changes.
            slides.getStartedButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.spinner_rotate_45_degree_white_indefinitely, 0, 0, 0);
            slides.spinner = (AnimationDrawable) slides.getStartedButton.getCompoundDrawables()[0];
            // The left padding centres the spinner: for a 300 px button and a 40 px drawable it is
            // 300/2 - 40/2 = 130 px.
            slides.getStartedButton.setPadding(slides.getStartedButton.getWidth() / 2 - slides.spinner.getIntrinsicWidth() / 2, 0, 0, 0);
            slides.getStartedButton.setGravity(Gravity.CENTER);
            slides.spinner.start();
        } else {
            showFragmentForType();
        }
    }

    public final void showVaccinationPage() {
        // A new fragment is created on each call. Its userName is read from the VACC_ACCOUNT_URL
        // extra, which is null when the extra is absent.
        ActivateAccountFragment activateFragment = new ActivateAccountFragment();
        activateFragment.userName = getIntent().getStringExtra("VACC_ACCOUNT_URL");
        showFragment(activateFragment);
    }

    public final void showSetupPage() {
        // The setup screen gets the COMING_FROM value as flowSource. Coming from the learn slides
        // it gets no parent, so back does not return to the slides.
        getSetupFragment().flowSource = getComingFrom();
        replaceFragment(getSetupFragment(), isLearnSlidesShowing() ? null : currentFragment);
    }

    final void showUserDetailsPage() {
        // Does nothing when user details are already current, so the screen is not replaced with
        // itself.
        if (!isUserDetailsShowing()) {
            replaceFragment(getUserDetailsFragment(), isLearnSlidesShowing() ? null : currentFragment);
        }
    }

    private void showCreatingAccountPage() {
        // If creating-account is already current, its progress is reset rather than replaced.
        // Otherwise it is shown with no parent, so back cannot return to the previous screen.
        if (currentFragment == null ? false : "FTBNCreatingYourAccountFragment".equals(currentFragment.getTag())) {
            ((CreatingYourAccountFragment) currentFragment).resetProgress(true);
        } else {
            if (creatingAccountFragment == null) {
                creatingAccountFragment = new CreatingYourAccountFragment();
            }
            replaceFragment(creatingAccountFragment, null);
        }
    }

    public final void showWaitingRoom() {
        if (waitingRoomFragment == null) {
            waitingRoomFragment = new AccountWasUpgradedFragment();
        }
        showFragment(waitingRoomFragment);
    }

    @Override
    public final void onGoHome() {
        // Marks FtbnManager active before leaving for the home screen.
        FtbnManager.INSTANCE.active = true;
        goHome();
    }

    /**
     * When the caller is already this activity, the screen switches in place. Otherwise a new
     * activity starts with FragmentType 8, which showFragmentForType maps to creating the account
     * unless the learn slides are shown first.
     */
    public static void startFtbn(Activity activity) {
        if (activity instanceof FtbnActivity) {
            FtbnActivity ftbnActivity = (FtbnActivity) activity;
            ftbnActivity.showCreatingAccountPage();
        } else {
            Intent intent = new Intent(activity, FtbnActivity.class);
            intent.putExtra("FragmentType", 8);
            activity.startActivity(intent);
        }
    }

    @Override
    public final void onActivateNow() {
        Logger2.info("Activate now clicked, moving to activate your account");
        showVaccinationPage();
    }

}
