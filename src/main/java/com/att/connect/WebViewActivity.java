/*
 * Shows a web page in a WebView under an action bar whose title and up button come from the
 * intent. onCreate does all its setup only when the activity was not opened from an event or when
 * UiHelper.closeActivitiesIfRestarted returns false; otherwise the view, cookie sync and
 * UIController registration are skipped. Back and the up button both step back through the page
 * history before leaving the activity, and cookie syncing runs from onCreate until onDestroy.
 */
package com.att.connect;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.att.log.Logger2;
import com.att.util.CallUiUtils;
import com.att.util.UiHelper;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The support action bar feature has to be requested before super.onCreate sets up the
        // window.
        supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
        super.onCreate(savedInstanceState);
        // The restart check is evaluated only when IS_CALLED_IN_EVENT is true; the rest of
        // onCreate runs if either test lets it through.
        if (!getIntent().getBooleanExtra("IS_CALLED_IN_EVENT", false) || !UiHelper.closeActivitiesIfRestarted(this)) {
            if (CallUiUtils.isPhone()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            // Set the action bar title
            final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getIntent().getExtras().getString("TITLE"));
            }
            // createInstance must come before any getInstance call, which is why onDestroy catches
            // the IllegalStateException raised when this setup was skipped.
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().startSync();

            setContentView(R.layout.web_view_screen);
            webView = (WebView) findViewById(R.id.webview_id);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Pages are always fetched from the network instead of cached copies, and overview
            // mode with a wide viewport fits the page width to the screen.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            // Without a url extra the view stays blank.
            if (getIntent().hasExtra("url")) {
                webView.loadUrl(getIntent().getExtras().getString("url"));
            }
            // Registered only when the setup ran, while onDestroy removes the activity in every
            // case.
            UIController.getInstance().addActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Throws IllegalStateException when onCreate skipped createInstance; that case is
            // swallowed so destruction carries on.
            CookieSyncManager.getInstance().stopSync();
        } catch (IllegalStateException ignore) {
            // Do Nothing
        }
        UIController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        UIController.getInstance().attach(this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UIController.getInstance().detachActivity(this);
    }

    @Override
    public String toString() {
        return "WebViewActivity";
    }

    @Override
    public void onBackPressed() {
        Logger2.info("back pressed");
        // Back first walks the WebView history and leaves the activity only when no earlier page
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger2.info("Menu item clicked: " + item.getTitle());
        boolean handled = false;
        // The up arrow behaves like back; every other item is reported as unhandled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        }
        return handled;
    }
}
