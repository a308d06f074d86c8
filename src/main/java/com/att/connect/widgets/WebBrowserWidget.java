/*
 * Embeds a WebView with its own address bar and back, forward, reload, stop and go controls, and
 * offers that WebView as the view to share. initViews inflates the layout, sets each control's
 * starting state and attaches the listeners. configureWebView sets clients and settings on a given
 * WebView; it is package-visible so the cloud storage widget can configure a replacement view.
 * navigate turns the address box text into a URL and loads it. The sharing overrides show the
 * stop-sharing button and, in cloud storage mode, a header title.
 */
package com.att.connect.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.att.log.Logger2;
import com.att.connect.R;
import com.att.util.UiHelper;

import engine.com.att.connect.UrlCodec;
import engine.com.att.connect.ConnectController;

public class WebBrowserWidget extends SharingInnerWidget {
	/**
	 * Not final: CloudStorageClickListener swaps in a new WebView, so read this field each time
	 * rather than keeping a reference.
	 */
	WebView webView = null;

	/** browser's back button */
	ImageView backButton = null;

	/** browser's forward button */
	ImageView forwardButton = null;

	/** text box that is used to enter addresses in */
	public EditText addressEditText;

	/** a button to start browsing a typed-in address */
	ImageView goButton;

	/** a button reloads the currently loaded web page */
	ImageView reloadButton;

	/** a button to stop the loading of a web page */
	View stopButton;

	/** progress bar that indicates that a site is loading */
	ProgressBar progressBar;

	/** set once the browser has navigated somewhere */
	boolean hasNavigated = false;

	/** cleared when a navigation starts, set by BrowserViewClient when its first page has loaded */
	boolean navigating;

    /**
     * Set by CloudStorageWidget; when true, startSharing also shows the cloud header title.
     */
    boolean cloudStorageMode;

	/** a button to stop the browser sharing */
	private Button stopSharingButton;
    
	public WebBrowserWidget(Context context) {
		super(context);

		initViews(context);
	}

	public WebBrowserWidget(Context context, AttributeSet atrs) {
		super(context, atrs);

		initViews(context);
	}

	@Override
	public String getTitle() {
		return ConnectController.InstanceHolder.instance.application.getText(R.string.web_share_title).toString();
	}

	private void initViews(Context context) {
		LayoutInflater linflator;
		linflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linflator.inflate(R.layout.as_web_browser_layout, this, true);

		webView = (WebView) findViewById(R.id.web_view);

		configureWebView(webView);

		backButton = (ImageView) findViewById(R.id.back_button);
		// Back, forward and reload start disabled because nothing has been loaded yet.
		backButton.setEnabled(false);

		backButton.setOnClickListener(new BackButtonClickListener(this));

		forwardButton = (ImageView) findViewById(R.id.forward_button);
		forwardButton.setEnabled(false);

		forwardButton.setOnClickListener(new ForwardButtonClickListener(this));

		addressEditText = (EditText) findViewById(R.id.web_address_edit_text);

		addressEditText.setOnKeyListener(new AddressKeyListener(this));

		addressEditText.setOnFocusChangeListener(new AddressFocusChangeListener(this));

		addressEditText.addTextChangedListener(new AddressTextWatcher(this));

		stopSharingButton = (Button) findViewById(R.id.stop_sharing_button);
		stopSharingButton.setOnClickListener(new StopSharingClickListener(this));
		stopSharingButton.setVisibility(View.GONE);

		reloadButton = (ImageView) findViewById(R.id.reload_button);

		reloadButton.setOnClickListener(new ReloadButtonClickListener(this));

		reloadButton.setEnabled(false);
		reloadButton.setVisibility(View.VISIBLE);

		stopButton = findViewById(R.id.stop_button);

		stopButton.setOnClickListener(new StopButtonClickListener(this));

		stopButton.setVisibility(View.GONE);

		goButton = (ImageView) findViewById(R.id.go_button);

		goButton.setOnClickListener(new GoButtonClickListener(this));

		goButton.setVisibility(View.INVISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
		progressBar.setProgressDrawable(ConnectController.InstanceHolder.instance.application.getResources().getDrawable(
				R.drawable.progress_bar));

		progressBar.setVisibility(View.INVISIBLE);

		addressEditText.requestFocus();
	}

    @SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
    final void configureWebView(WebView webView) {
        // Skipped when the view is drawn in a layout editor preview, so only a running app gets
        // clients and settings.
        if (!isInEditMode()) {
	    	webView.setWebChromeClient(new BrowserChromeClient(this));
			// The view client is given this exact WebView, so any replacement view needs its own
			// call here.
			webView.setWebViewClient(new BrowserViewClient(this, webView));
			
			final WebSettings webSettings = webView.getSettings();

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			// Pinch zoom stays on while the on-screen zoom buttons are hidden; cloud sites later
			// switch pinch zoom through setZoomEnabled.
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
			Logger2.info("SDK version: "+ Build.VERSION.SDK_INT + "User Agent: "+webSettings.getUserAgentString());
			// From KitKat on, the default user agent is replaced with a desktop one;
			// setBrowserUserAgent can override it again later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
				webSettings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.138 Safari/537.36");
				Logger2.info("version: "+ Build.VERSION.SDK_INT + "Set Desktop User Agent Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.138 Safari/537.36");
			}
			// find the real width of the page
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);

		}
	}

    /** start website navigation according to the address in the navigation text box. */
    final void navigate() {
		// Reset before loading so a value left from the previous site is not mistaken for the
		// first page of this one.
		navigating = false;

		UiHelper.hideKeyboard(getContext(), addressEditText);
		
        webView.requestFocus();

        String url = addressEditText.getEditableText().toString();

        Uri preliminaryUri = Uri.parse(url);

        // Only text without a scheme is rewritten; anything with a scheme, such as an https
        // address, is loaded as typed.
        if (preliminaryUri.getScheme() == null) {
        	// Text with no dot or with a space is treated as a search, so 'a b' becomes an encoded
        	// query, while 'a.b' gets the http scheme put in front.
        	if (!url.contains(".") || url.contains(" ")) {
        		url = "http://www.google.com/#q="+UrlCodec.encode(url);
        	} else {
                url = "http://" + url;	
        	}
            // Writing the final URL back shows the user what is actually being loaded.
            addressEditText.setText(url);
        }

        Logger2.info("Browsing site %s", url);

        webView.loadUrl(url);

        // Once set, this stays true, which makes CloudStorageClickListener recreate the WebView
        // before the next cloud site.
        hasNavigated = true;

        UiHelper.hideKeyboard(getContext(), addressEditText);
    }

	@Override
	public void startSharing(Runnable shareFailedCallback) {
		super.startSharing(shareFailedCallback);
		// The stop-sharing button is visible only between startSharing and stopSharing.
		stopSharingButton.setVisibility(View.VISIBLE);
		
		if (cloudStorageMode) {
			findViewById(R.id.cloud_header_title).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void stopSharing() {
		super.stopSharing();
		stopSharingButton.setVisibility(View.GONE);
	}
	
	public WebView getWebView() {
		return webView;
	}
	
	@Override
	public View getSharingView() {
		// Returns whichever WebView the field holds now, including a replacement created by the
		// cloud storage widget.
		return getWebView();
	}
	
	@Override
	public void onMinimized() {
		findViewById(R.id.nav_layout_id).setVisibility(View.GONE);
	}
	
	@Override
	public void onMaximized() {
		findViewById(R.id.nav_layout_id).setVisibility(View.VISIBLE);
	}
	
	public void setBrowserUserAgent(String value) {
		webView.getSettings().setUserAgentString(value);
	}
	
	public void setInitialZoomLevel(int value) {
		// The value is a percentage, so the 100 used for cloud sites means unscaled.
		webView.setInitialScale(value);
	}
	
	public void setZoomEnabled(boolean value) {
		// Only switches built-in zoom; the on-screen zoom buttons stay hidden from
		// configureWebView.
		webView.getSettings().setBuiltInZoomControls(value);
	}
	
	public void setCloudStorageTitle(String value) {
		((TextView)findViewById(R.id.cloud_header_title)).setText(value);
	}
}
