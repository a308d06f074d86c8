/*
 * Abstract base for the panels shown while sharing. It tracks a WidgetState and a separate
 * ready-for-sharing flag. Each transition method updates its field first and then notifies the
 * optional IAppShareInnerWidgetListener, so the listener sees the new state. startSharing stores a
 * Runnable that stopSharing runs. The panel forces itself to fill its parent when it is attached.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class SharingInnerWidget extends RelativeLayout {

    public enum WidgetState {
    	
        PREVIEW(1),

        SHARING(2),

        SHARING_PAUSED(3),

        MINIMIZED(4),

        NONE(5);

        private int value;

        WidgetState(int v) {
            this.value = v;
        }

    }
    
    /**
     * Starts as NONE; setState changes it without notifying the listener, unlike the sharing
     * transition methods.
     */
    private WidgetState state = WidgetState.NONE;

    /**
     * Not cleared after it runs, so each later stopSharing call runs it again until startSharing
     * replaces it.
     */
    private Runnable	runOnStopSharing; 
    
    private IAppShareInnerWidgetListener appShareInnerWidgetListener = null;

    private boolean isReadyForShare = false;

    public boolean isReadyForSharing() {
    	
       return isReadyForShare;   
    }
    
    public SharingInnerWidget(Context context) {
    	
        super(context);
    }

    public SharingInnerWidget(Context context, AttributeSet attrs) {
    	
        super(context, attrs);
    }

    public SharingInnerWidget(Context context, AttributeSet attrs, int defStyle) {
    	
        super(context, attrs, defStyle);
    }

    public WidgetState getState() {
    	
        return state;
    }

    public void setState(WidgetState state) {
    	
        this.state = state;
    }

    /**
     * Paused sharing counts as not sharing here.
     */
    public boolean isSharing() {
    	
        return state == WidgetState.SHARING;
    }

    public abstract String getTitle();

    public abstract View getSharingView();

    public abstract void onMinimized();

    public abstract void onMaximized();

    public void doBack() {
    }

    public boolean hasBack() {
    	
        return false;
    }

    public void setAppShareInnerWidgetListener(IAppShareInnerWidgetListener appShareInnerWidgetListener) {
    	
        this.appShareInnerWidgetListener = appShareInnerWidgetListener;
    }

    /**
     * The runnable may be null, and then stopSharing only updates the state and notifies the
     * listener.
     */
    public void startSharing(Runnable runOnStopSharing) {
    			
    	this.runOnStopSharing = runOnStopSharing;
    	
    	state = WidgetState.SHARING;
    	  
    	if(appShareInnerWidgetListener != null) {

        	appShareInnerWidgetListener.onStartSharing();
    	}
    }

    /**
     * The state becomes NONE before the runnable and the listener run, so both already see the
     * stopped state.
     */
    public void stopSharing() {

    	state = WidgetState.NONE;
    	  
    	if(runOnStopSharing != null) {
    	
    		runOnStopSharing.run();
    	}
    	
        if(appShareInnerWidgetListener != null) {
        	
        	appShareInnerWidgetListener.onStopSharing();
        }
    }

    public void pauseSharing() {

    	state = WidgetState.SHARING_PAUSED;
    	  
        if(appShareInnerWidgetListener != null) {
        	
        	appShareInnerWidgetListener.onPauseSharing();
        }
    }

    public void resumeSharing() {
    	
    	state = WidgetState.SHARING;

    	  
    	if(appShareInnerWidgetListener != null) {

        	appShareInnerWidgetListener.onResumeSharing();
    	}
    }

    /**
     * The ready flag is independent of WidgetState; sharing can be started whether or not it is
     * set.
     */
    public void readyForShare() {

    	isReadyForShare = true;

    	if(appShareInnerWidgetListener != null) {
       
    		appShareInnerWidgetListener.onReadyForShare();
    	}
    }

    public void revokeReadyForSharing() {
    	
    	isReadyForShare = false;

    	if(appShareInnerWidgetListener != null) {
    		
        	appShareInnerWidgetListener.onRevokeReadyForSharing();
    	}
    }

    /**
     * Only notifies the listener; without one the title change is dropped, and force is passed
     * through unchanged.
     */
    protected void changeTitle(String title, boolean force) {
    	
        if(appShareInnerWidgetListener != null) {
        	
        	appShareInnerWidgetListener.onTitleChanged(title, force);
        }
    }

	/**
	 * Overwrites the size the parent assigned with MATCH_PARENT in both dimensions before the
	 * superclass runs, so every subclass fills its container.
	 */
	@Override
	protected void onAttachedToWindow() {

		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		
		layoutParams.width = LayoutParams.MATCH_PARENT;
		
		layoutParams.height = LayoutParams.MATCH_PARENT;
		
		setLayoutParams(layoutParams);

		super.onAttachedToWindow();
	}
	
    /**
     * One callback for each transition method above, each called after the widget's own state has
     * changed.
     */
    public static interface IAppShareInnerWidgetListener {
    	
        void onStartSharing();
        
        void onStopSharing();
        
        void onPauseSharing();
        
        void onResumeSharing();
        
        void onReadyForShare();
        
        void onRevokeReadyForSharing();
        
        void onTitleChanged(String title, boolean force);
    }
}
