/*
 * Passes only the inner browser's stop-sharing event on to the cloud storage widget. Every other
 * inner-widget callback is ignored.
 */
package com.att.connect.widgets;

final class CloudShareListener implements SharingInnerWidget.IAppShareInnerWidgetListener {
	
	final CloudStorageWidget cloudShare;
	
	CloudShareListener(CloudStorageWidget cloudShare) {
		this.cloudShare = cloudShare;
	}
	
	@Override
	public final void onTitleChanged(String title, boolean canNavigateBack) {
	}
	
	@Override
	public final void onStopSharing() {
		// Uses stopWidgetSharing rather than stopSharing, because stopSharing would also stop the
		// browser that raised this event.
		cloudShare.stopWidgetSharing();
	}
	
	@Override
	public final void onStartSharing() {
	}
	
	@Override
	public final void onResumeSharing() {
	}
	
	@Override
	public final void onReadyForShare() {
	}
	
	@Override
	public final void onPauseSharing() {
	}
	
	@Override
	public final void onRevokeReadyForSharing() {
	}
}
