/*
 * Handles a tap on one of the three cloud images. It picks that site's user agent, start address,
 * title and zoom setting, and saves the choice in preferences. It then points the cloud widget's
 * browser at the site, first replacing its WebView if the browser has already navigated. Last, it
 * hides the cloud picker, shows the browser and marks the widget ready to share.
 * CloudStorageWidget also reaches this handler through performClick to restore the last choice.
 */
package com.att.connect.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.att.log.Logger2;
import com.att.connect.R;

import engine.com.att.connect.ConnectController;
import engine.com.att.errors.AppRestartState;
import engine.com.att.util.PrefsStore;

final class CloudStorageClickListener implements View.OnClickListener {
	
	final CloudStorageWidget cloudShare;
	
	CloudStorageClickListener(CloudStorageWidget cloudShare) {
		this.cloudShare = cloudShare;
	}

	@Override
	public final void onClick(View v) {
		CloudStorageWidget.CloudStorageType t = null;
		int titlePrefixId = -1;
		String ua = null;
		String url = null;
		boolean isZoomEnabled = false;

		switch (v.getId()) {
		case R.id.one_drive_img:
			t = CloudStorageWidget.CloudStorageType.ONE_DRIVE;
			AppRestartState.Instance.shareSource="Shared from One Drive (cloud)";
			titlePrefixId = R.string.cloud_share_one_drive_title;
			ua = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.138 Safari/537.36";
			url = "https://onedrive.live.com/";
			isZoomEnabled = true;
			break;

		case R.id.google_drive_img:
			t = CloudStorageWidget.CloudStorageType.GOOGLE_DRIVE;
			AppRestartState.Instance.shareSource="Share from Google Drive (cloud)";
			titlePrefixId = R.string.cloud_share_google_drive_title;
			ua = "Mozilla/5.0 (X11; Linux x86_64; rv:30.0) Gecko/20100101 Firefox/30.0";
			url = "https://drive.google.com/";
			isZoomEnabled = true;
			break;
			
		case R.id.box_img:
			t = CloudStorageWidget.CloudStorageType.BOX;
			AppRestartState.Instance.shareSource="Shared from Box (cloud)";
			titlePrefixId = R.string.cloud_share_box_title;
			ua = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.138 Safari/537.36";
			url = "https://www.box.com";
			isZoomEnabled = false;
			break;

		// Unknown ids return before anything is stored, so the saved choice and the visible picker
		// stay as they were.
		default:
			Logger2.warn("unsupported cloud was selected. id=" + v.getId());
			return;
		}
		PrefsStore prefs = PrefsStore.getInstance();
		// The stored code (1, 2 or 3) is what CloudStorageWidget.onAttachedToWindow reads back to
		// reopen this site.
		prefs.setInt("app_sharing_selected_cloud_storage", t.code);
		
		final WebBrowserWidget wb = cloudShare.browserWidget;
		if (wb.hasNavigated) {
			// recreate the web view before loading another cloud site
			wb.webView.stopLoading();
			
			FrameLayout ll = (FrameLayout)wb.findViewById(R.id.web_frame);
			 
			ll.removeView(wb.webView);
			wb.webView.destroy();
			// The replacement needs configureWebView to get new clients and settings, because
			// those were bound to the destroyed view.
			wb.webView = new WebView(wb.getContext());
			wb.configureWebView(wb.webView);
			ll.addView(wb.webView);
			
			ViewGroup.LayoutParams params = wb.webView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			wb.webView.setLayoutParams(params);
		}
		// Set before navigate so the first request already carries this site's user agent,
		// overriding the one chosen in configureWebView.
		cloudShare.browserWidget.setBrowserUserAgent(ua);
		cloudShare.browserWidget.setInitialZoomLevel(100);
		cloudShare.browserWidget.setZoomEnabled(isZoomEnabled);
		wb.addressEditText.setText(url);
		wb.navigate();
		
		// changeTitle gets true here, while doBack passes false when it returns to the picker.
		cloudShare.title = ConnectController.InstanceHolder.instance.application.getText(titlePrefixId).toString();
		cloudShare.changeTitle(cloudShare.title, true);
		cloudShare.browserWidget.setCloudStorageTitle(cloudShare.title);
		
		cloudShare.findViewById(R.id.cloud_selection_layout).setVisibility(View.GONE);
		cloudShare.browserWidget.setVisibility(View.VISIBLE);
		
		cloudShare.readyForShare();
	}

}
