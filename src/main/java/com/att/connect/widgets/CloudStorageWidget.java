/*
 * Lets the user pick one of three cloud storage sites and then shares an embedded browser showing
 * that site. The constructor wires every cloud image to one CloudStorageClickListener and routes
 * the browser's events back through CloudShareListener. On the first attach to a window, it
 * replays a click on the last stored choice. The title field also serves as state: it holds the
 * default cloud title while the picker is shown, and hasBack treats any other value as a chosen
 * site.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.att.connect.R;

import engine.com.att.connect.ConnectController;
import engine.com.att.util.PrefsStore;

public final class CloudStorageWidget extends SharingInnerWidget {

	WebBrowserWidget browserWidget;
	private ImageView oneDriveImage;
	private ImageView googleDriveImage;
	private ImageView boxImage;
	private boolean restoreSelection;
	String title;
	
	private OnClickListener cloudClickListener = new CloudStorageClickListener(this);
	
	/**
	 * These codes are the values saved in preferences; NONE stands for no stored choice or an
	 * unknown one.
	 */
	enum CloudStorageType{
		ONE_DRIVE(1),
		GOOGLE_DRIVE(2),
		BOX(3),
		NONE(-1);
			
		int code;
		
		private CloudStorageType(int code){
			this.code = code;
		}
		
		/**
		 * Linear scan over the values: 2 gives GOOGLE_DRIVE, while -1 and any unmatched code such
		 * as 7 give NONE.
		 */
		public static CloudStorageType fromCode(int code){
			for(CloudStorageType t : CloudStorageType.values()){
				if(t.code == code){
					return t;
				}
			}
						
			return NONE;
		}
	}

	public CloudStorageWidget(Context context) {
		super(context);
		
		LayoutInflater linflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linflator.inflate(R.layout.as_share_cloud_layout, this, true);
		
		title = ConnectController.InstanceHolder.instance.application.getText(R.string.cloud_share_title).toString();
		
		browserWidget = (WebBrowserWidget)findViewById(R.id.browser_view);
		browserWidget.cloudStorageMode = true;
		browserWidget.findViewById(R.id.address_layout).setVisibility(View.INVISIBLE);
		browserWidget.setAppShareInnerWidgetListener(new CloudShareListener(this));
		
		oneDriveImage = (ImageView)findViewById(R.id.one_drive_img);
		googleDriveImage = (ImageView)findViewById(R.id.google_drive_img);
		boxImage = (ImageView)findViewById(R.id.box_img);
		
		oneDriveImage.setOnClickListener(cloudClickListener);
		googleDriveImage.setOnClickListener(cloudClickListener);
		boxImage.setOnClickListener(cloudClickListener);
		
		// Set here and cleared after the first attach, so detaching and reattaching does not
		// reload the site.
		restoreSelection = true;
		
	}

	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// reopen the last selected cloud storage once
		if (restoreSelection){
			// With nothing stored, the default -1 maps to NONE and no click is replayed.
			CloudStorageType st = CloudStorageType.fromCode(PrefsStore.getInstance().getInt("app_sharing_selected_cloud_storage", -1));
			
			switch (st) {
			case ONE_DRIVE:
				oneDriveImage.performClick();
				break;
			case GOOGLE_DRIVE:
				googleDriveImage.performClick();
				break;
			case BOX:
				boxImage.performClick();
				break;
			default:
				break;
			}
			
			restoreSelection = false;
		}
	}

	@Override
	public final void doBack() {
		super.doBack();

		findViewById(R.id.cloud_selection_layout).setVisibility(View.VISIBLE);
		browserWidget.setVisibility(View.GONE);
		
		title = ConnectController.InstanceHolder.instance.application.getText(R.string.cloud_share_title).toString();
		changeTitle(title, false);
		// Resetting the title makes hasBack false again, matching the picker now on screen.
		revokeReadyForSharing();
	}
	
	@Override
	public final void startSharing(Runnable shareFailedCallback) {
		super.startSharing(shareFailedCallback);
		browserWidget.startSharing(null);
	}
	
	@Override
	public final void stopSharing() {
		super.stopSharing();
		browserWidget.stopSharing();
	}

	/** stops the sharing of this widget without stopping the inner browser widget */
	final void stopWidgetSharing() {
		// Reached from CloudShareListener when the browser reports that sharing stopped, so
		// calling stopSharing here would stop the browser a second time.
		super.stopSharing();
	}
	
	@Override
	public final View getSharingView() {
		return browserWidget.getSharingView();
	}
	
	@Override
	public final void onMinimized() {
		browserWidget.onMinimized();
	}
	
	@Override
	public final void onMaximized() {
		browserWidget.onMaximized();
	}
	
	@Override
	public final String getTitle() {
		return title;
	}
	
	@Override
	public final boolean hasBack() {
		return !title.equals(ConnectController.InstanceHolder.instance.application.getText(R.string.cloud_share_title).toString());
	}

}
