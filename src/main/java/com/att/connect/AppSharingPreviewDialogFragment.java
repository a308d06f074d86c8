/*
 * Lets the user pick, preview and start a share. onCreateView wires the header, tab group and
 * share button to small listener classes, and onStart selects the saved tab. selectTab puts the
 * matching inner widget into the preview frame and stores the tab id in the shared
 * ConnectController. The widget then reports back through PreviewWidgetListener: readiness enables
 * the share button, and starting a share dismisses the dialog. On dismissal the dialog hides the
 * address keyboard and then runs pendingCommand if one is set.
 */
package com.att.connect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.connect.widgets.AddressFocusRunnable;
import com.att.connect.widgets.CloudStorageWidget;
import com.att.connect.widgets.ImageSharingWidget;
import com.att.connect.widgets.SharingInnerWidget;
import com.att.connect.widgets.WebBrowserWidget;
import com.att.util.PermissionHelper;
import com.att.util.UiHelper;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.command.Command;
import engine.com.att.errors.AppRestartState;

/**
 * Dialog that lets the user pick what to share (web page, cloud file or image) and preview it
 * before sharing starts. The chosen tab is kept in ConnectController.currentStateIndex, so a new dialog
 * reopens on the last tab.
 */
public final class AppSharingPreviewDialogFragment extends DialogFragment
{
    /**
     * Bundle key under which newInstance stores the uri argument.
     */
    private static final String ARG = "ARG_URI";

    /**
     * Package-private so the Preview listener classes in this package can update the header, tabs
     * and share button directly.
     */
    LinearLayout headerTitleButton;
    TextView titleText;
    ImageButton backButton;
    private FrameLayout previewFrame;
    RadioGroup tabsGroup;
    Button shareButton;
    RelativeLayout previewLayout;
    /**
     * Widget now shown in previewFrame. selectTab replaces it, and the back and share listeners
     * call it, so it stays null until the first selectTab.
     */
    SharingInnerWidget innerWidget;
    /**
     * Each widget is created on first use and cached, so returning to a tab reuses the same
     * instance.
     */
    private WebBrowserWidget webBrowserWidget = null;
    private ImageSharingWidget imageWidget = null;
    private CloudStorageWidget cloudWidget = null;
    /**
     * Kept in a field so selectTab can detach and reattach the same listener when it resets a
     * refused image-tab choice.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckedListener;
    /**
     * Set by the constructor and cleared in onResume, so it is true only until the dialog has
     * resumed once.
     */
    boolean initialShow = false;
    
    /**
     * If set, onDismiss executes it after the base class has handled the dismissal.
     */
    Command pendingCommand = null;
    private static final String TAG = "AppSharingPreviewDialogFragment";

    /**
     * The uri goes through setArguments, so the framework keeps it when it recreates the fragment.
     */
    public static AppSharingPreviewDialogFragment newInstance(String uri)
    {
        AppSharingPreviewDialogFragment fragment = new AppSharingPreviewDialogFragment();
        Bundle args = new Bundle();
        args.putString(AppSharingPreviewDialogFragment.ARG, uri);
        fragment.setArguments(args);
        return fragment;
    }

    public AppSharingPreviewDialogFragment()
    {
        initialShow = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false, because the framework attaches the returned view
        // itself.
        previewLayout = (RelativeLayout) inflater.inflate(R.layout.as_preview_dialog_fragment, container, false);

        this.backButton = (ImageButton) previewLayout.findViewById(R.id.sharing_backBtn);
        this.titleText = (TextView) previewLayout.findViewById(R.id.sharing_header_title);
        this.headerTitleButton = (LinearLayout) previewLayout.findViewById(R.id.sharing_header_title_btn);
        // The whole header title area acts as the back control. PreviewBackClickListener calls
        // innerWidget.doBack, and selectTab makes the area clickable only when the widget has a
        // back step.
        this.headerTitleButton.setOnClickListener(new PreviewBackClickListener(this));

        this.previewFrame = (FrameLayout) previewLayout.findViewById(R.id.preview_dialog_frame);
        this.tabsGroup = (RadioGroup) previewLayout.findViewById(R.id.tabs_group);
        // The saved tab is checked before the listener is attached, so this check does not call
        // selectTab. The widget itself is built in onStart.
        tabsGroup.check(getSavedTab());
        tabCheckedListener = new PreviewTabCheckedListener(this);
        tabsGroup.setOnCheckedChangeListener(tabCheckedListener); 

        this.shareButton = (Button) previewLayout.findViewById(R.id.share_button);
        this.shareButton.setOnClickListener(new PreviewShareClickListener(this));
        return this.previewLayout;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog result = super.onCreateDialog(savedInstanceState);
        
        Window window =result.getWindow();
        // requestFeature must run before the dialog's content is set, which is why it is done here
        // and not in onStart.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setDimAmount(0.75f);   
        // ADJUST_NOTHING keeps the soft keyboard from resizing or panning the dialog.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        
        return result;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // selectTab sets innerWidget, and the next two lines rely on it.
        selectTab(getSavedTab());
        innerWidget.setState(SharingInnerWidget.WidgetState.PREVIEW);
        shareButton.setEnabled(innerWidget.isReadyForSharing());

        // A window to size exists only when the fragment is shown as a dialog. The fixed width and
        // height come from dimension resources.
        if (getShowsDialog())
        {
            Window window = getDialog().getWindow();
            Resources res = ATTConnectApp.getAppContext().getResources();
            int width = res.getDimensionPixelSize(R.dimen.app_sharing_preview_layout_width);
            int height = res.getDimensionPixelSize(R.dimen.app_sharing_preview_layout_height);
            window.setLayout(width, height);
        }
    }
    
    @Override
    public void onResume()
    {    	
    	super.onResume();
    	initialShow = false;
    }

    /**
     * A currentStateIndex of -1 means no tab has been chosen yet, and the web tab is used.
     */
    private static int getSavedTab()
    {
        // The tab is stored as the RadioButton view id in the ConnectController singleton, so it
        // outlives this dialog. For example, after the cloud tab is picked the value is
        // R.id.share_cloud_tab, and the next dialog opens on that tab.
        ConnectController conferenceState = engine.com.att.connect.ConnectController.InstanceHolder.instance;
        int tab = conferenceState.currentStateIndex;

        if (tab == -1)
        {
            tab = R.id.share_web_tab;
        }
        return tab;
    }

    @Override
    public void dismiss()
    {
        // Hides the keyboard of the web address field before the base dismissal runs.
        releaseWebBrowser();
        super.dismiss();
    }
    
    /**
     * Only hides the soft keyboard bound to the web widget's address field. The widget itself
     * stays cached.
     */
    private void releaseWebBrowser()
    {
        if (this.webBrowserWidget != null)
        {
            WebBrowserWidget temp = this.webBrowserWidget;
            UiHelper.hideKeyboard(getActivity(), temp.addressEditText);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        
        // Runs after super.onDismiss, so the command executes once the dialog's own dismissal
        // handling is done.
        if (pendingCommand != null)
        {
        	pendingCommand.execute();
        }
    }
    
    /**
     * Shows the widget for tab id, refreshes the header and share button from it, and stores id as
     * the saved tab. The image branch can return early and leave everything as it was.
     */
    void selectTab(int id)
    {
    	Context context = previewLayout.getContext();
        switch (id)
        {
        // The web widget is the default branch, so the web tab id and any id other than the cloud
        // or image tab show the web browser.
        default:
            if (this.webBrowserWidget == null)
            {
                this.webBrowserWidget = new WebBrowserWidget(context);
            }
            this.innerWidget = this.webBrowserWidget;
            // StartSharingRunnable later reads shareType, reports it to analytics and clears it.
            AppRestartState.Instance.shareType = "Share from web";
            // Applied to the activity window as well, so the address keyboard does not shift the
            // layout behind the dialog.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            if (this.webBrowserWidget != null)
            {
                WebBrowserWidget temp = this.webBrowserWidget;
                FragmentActivity activity = getActivity();
                temp.addressEditText.requestFocus();
                // Posted to the address field so the runnable runs on the UI thread after pending
                // layout work. It gets the activity it needs.
                temp.addressEditText.post(new AddressFocusRunnable(temp, activity));
            }
            break;
        case R.id.share_cloud_tab:
            releaseWebBrowser();
            if (this.cloudWidget == null)
            {
                this.cloudWidget = new CloudStorageWidget(context);
            }
            this.innerWidget = this.cloudWidget;
            break;
        case R.id.share_image_tab:
            // When the helper returns false, the radio selection goes back to the saved tab with
            // the listener detached, so no recursive selectTab happens. The current widget stays.
            // A later tap on the image tab checks again.
            if (PermissionHelper.requestReadStoragePermission(getActivity()) == false)
            {
                this.tabsGroup.setOnCheckedChangeListener(null);
                this.tabsGroup.check(getSavedTab());
                this.tabsGroup.setOnCheckedChangeListener(tabCheckedListener); 
                return;
            }
            releaseWebBrowser();
            if (this.imageWidget == null)
            {
                this.imageWidget = new ImageSharingWidget(context);
            }
            this.innerWidget = this.imageWidget;
            AppRestartState.Instance.shareType = "Share an image";
            break;
        }

        this.titleText.setText(this.innerWidget.getTitle());
        // hasBack decides whether the header is clickable and whether the back arrow shows.
        // INVISIBLE keeps the arrow's space in the header.
        if (this.innerWidget.hasBack())
        {
            this.headerTitleButton.setClickable(true);
            this.backButton.setVisibility(View.VISIBLE);
        }
        else
        {
            this.headerTitleButton.setClickable(false);
            this.backButton.setVisibility(View.INVISIBLE);
        }
        // A view can have only one parent. Clearing the frame first lets a cached widget be added
        // again without an exception.
        this.previewFrame.removeAllViews();
        // Each selection installs a new listener, so the widget's start, ready and title events
        // reach this dialog.
        this.innerWidget.setAppShareInnerWidgetListener(new PreviewWidgetListener(this));
        if (this.shareButton != null)
        {
            this.shareButton.setEnabled(this.innerWidget.isReadyForSharing());
            if (this.innerWidget.hasBack())
            {
                this.titleText.setEnabled(true);
            }
            else
            {
                this.titleText.setEnabled(false);
            }
        }
        this.previewFrame.addView(this.innerWidget);
        
        ConnectController conferenceState = engine.com.att.connect.ConnectController.InstanceHolder.instance;
        // Stored only when the selection succeeded, because a refused image tab returns before
        // this point.
        conferenceState.currentStateIndex = id;
    }
    
    @Override
    public String toString()
    {
        return TAG;
    }
}
