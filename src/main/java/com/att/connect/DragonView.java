package com.att.connect;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.att.appsharing.control.SharingController;
import com.att.connect.widgets.DragonEnabledListView;
import com.att.connect.widgets.HandsFreeWidget;
import com.att.connect.widgets.StatusBarWidget;

/**
 * This view wraps the main layout of the activity. It is in charge of Hands-Free window dragging
 */
public class DragonView extends LinearLayout implements ActionCallback, DragonEnabledListView.DragListener, HandsFreeWidget.HandsfreeDragListener {

    /**
     * Every drag resizes the hands-free view's height instead of moving a child. This covers drags
     * from the helper and from the list listeners.
     */
    private final class DragCallback extends ViewDragHelper.Callback {

        /**
         * When status bar or fragmentContainer are touched an instance of ViewDragHelper captures the control - captured view position will be changed
         * in onViewPositionChanged() callback rather than on ACTION_MOVE of onTouchEvent.
        **/

        private DragCallback() {}

        @Override
        public final boolean tryCaptureView(View child, int pointerId)
        {
            return ATTConnectApp.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    && (child == statusBar
                    || (!isWhiteboardActive() && child == fragmentContainer));
        }

        @Override
        public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
        {
            //Resize Hands Free View when changedView gets touch drag event:
            final ViewGroup.LayoutParams lp = handsFree.getLayoutParams();
            // Only dy is used, and the result is clamped to minHeight..maxHeight. Example: height
            // 100, dy 30, maxHeight 120 gives 120.
            int newHeight= Math.max(Math.min(lp.height + dy, maxHeight),
                    minHeight);
            if (newHeight != lp.height )
            {
                // Leaving the fully collapsed height notifies the hands-free widget.
                if (lp.height==minHeight)
                    handsFree.notifyAnimationActions(false, true);
            }
            lp.height = newHeight;
            handsFree.setLayoutParams(lp);
            // Alpha is 0 only at exactly minHeight, so any partly open height is fully opaque.
            updateHandsFreeAlpha(newHeight);
            handsFree.requestLayout();
        }

        @Override
        public final void onViewReleased(View releasedChild, float xvel, float yvel)
        {
            // when Hands Free view is expanded/contracted:

            intercepting = false;
            boolean open;
            int newHF_height = handsFree.getLayoutParams().height;

            // decide if we are all the way opening or all the way closing:
            if (yvel > 1000) {
                open = true;
            } else if (yvel < -1000) {
                open = false;

                // in case that abs(Yvel)<1000. check the current position of handsFree
            } else if (newHF_height >= maxHeight / 2 /*is_HF_heigh_more_than_half?*/) {
                open = true;
            } else if (newHF_height < maxHeight / 2) {
                open = false;
            } else {
                open = false;
            }

            // The list release paths pass a tiny marker value as xvel instead of a real velocity.
            // Only the positive marker counts as fromList.
            boolean fromList=xvel==9.0E-8f;
            final int finalHeight = open ? maxHeight : minHeight;
            DragonView.this.animateToHeight(handsFree, finalHeight);
            handsFree.requestLayout();
        }

        @Override
        public final int getViewVerticalDragRange(View child)
        {
            return maxHeight;
        }

        @Override
        public final int clampViewPositionVertical(View child, int top, int dy)
        {
            int currentHfHeight=handsFree.getHeight();
            // At either end, a drag further in the same direction returns top - dy, which cancels
            // the offset.
            if((dy<0 && currentHfHeight==minHeight)
            || (dy>0 && currentHfHeight==maxHeight))
                return top-dy;
            else
                return top;
        }
    }

    private final ViewDragHelper dragHelper;
    private DragCallback dragCallback= new DragCallback();
    private View fragmentContainer;

    public DragonView(Context context)
    {
        this(context, null);
    }

    public DragonView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DragonView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 0.5f, dragCallback);

    }

    ListView listView;
    HandsFreeWidget handsFree;
    private StatusBarWidget statusBar;
    private Animation anim;
    private boolean intercepting;
    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is already set
     * here.
     */
    private int maxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.handsfree_initial_max_height);
    int minHeight = getContext().getResources().getDimensionPixelSize(R.dimen.handsfree_min_height);

    @Override
    protected void onFinishInflate()
    {
        statusBar = (StatusBarWidget)findViewById(R.id.status_bar);
        fragmentContainer = findViewById(R.id.fragment_container);
        super.onFinishInflate();
    }

    public void setDragonEnabledListView(ListView listView)
    {
        this.listView=listView;
    }


    @Override
    public final void onDragScrolled2(int dx, int dy)
    {
        // Only the last argument, dy, affects the height. The others are ignored by the resize.
        dragCallback.onViewPositionChanged(fragmentContainer, dx, fragmentContainer.getTop() + dy, Integer.MAX_VALUE, dy);
    }

    @Override
    public final void onDragReleased2(float yvel)
    {
        // While this view is intercepting, the release does not reach the snap logic. Only a
        // relayout is requested.
        if(!intercepting)
            dragCallback.onViewReleased(fragmentContainer, 9.0E-8f, yvel);
        else
            handsFree.requestLayout();
    }

    @Override
    public final void onDragScrolled(int dx, int dy)
    {
        // Roster dragging: when PARTICIPANTS/SETTINGS are displayed and list of participants scrolled up/down.
        dragCallback.onViewPositionChanged(fragmentContainer, dx, fragmentContainer.getTop() + dy, Integer.MIN_VALUE, dy);
    }

    @Override
    public final void onDragReleased(float yvel) {
        // on ListView drag end
        // NOTE: we allow to expand handsfree on list fling to the top

        if(!intercepting)
            dragCallback.onViewReleased(fragmentContainer, -9.0E-8f, yvel);
        else
            handsFree.requestLayout();
    }

    public void setHandsFreeView(HandsFreeWidget hfView)
    {
        this.handsFree=hfView;
        handsFree.setHandsfreeDragListener(this);
    }

    public final void updateHandsFreeAlpha(int newHandsFreeHeight)
    {
        if(newHandsFreeHeight==minHeight)
            handsFree.setAlpha(0.0f);
        else
            handsFree.setAlpha(1.0f);

    }

    @Override
    public void computeScroll()
    {
        if (dragHelper.continueSettling(true))
        {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public final boolean isWhiteboardActive()
    {
        return getCurrentTab() == R.id.whiteboard_tab
            && SharingController.getInstance().mode != SharingController.SessionMode.IDLE;
    }

    private int getCurrentTab()
    {
        // The current tab id is kept as a tag on the fragment container. A missing or non-Integer
        // tag yields -1.
        Object tagObject = fragmentContainer.getTag(R.id.current_tab);
        int currentTab=-1;
        if (tagObject != null)
        {
            try
            {
                currentTab = (Integer)tagObject;
            }
            catch (Exception e)
            {
                com.att.log.Logger2.d("current_tab tag is not int. " + e.getMessage());
            }
        }
        return currentTab;
    }

    /**
     *  This function is called first than 'onTouchEvent(MotionEvent event)'
     *  tells if this view is intercepting the feed of events happening down the view-tree
     *  it is called for every MotionEvent that goes through this window
     *  It returns true in a few cases - when user touches status bar or fragmentcontainer not in Whiteboard Fullscreen mode
     *  or ViewDraghelper.shouldInterceptTouchEvent() returns true (dragging of Hands Free)
     *
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch ( ev.getAction() )
        {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragHelper.cancel();
            break;
        default:
            break;
        }

        boolean portraitMode = ATTConnectApp.getAppContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

        // In landscape nothing is intercepted and the flag is cleared, so later releases reach the
        // snap logic.
        if (!portraitMode)
        {
            this.intercepting=false;
        }

        if (!portraitMode)
        {
            return intercepting;
        }

        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        int tab=getCurrentTab();
        boolean listOrTabWasTouched=false;
        // List hits count only on the participants and settings tabs.
        if ( tab == R.id.participants_tab || tab == R.id.settings_tab)
        {
            listOrTabWasTouched=isPointInView(listView, x, y);
        }

        boolean statusBarWasTouched = dragHelper.isViewUnder(statusBar, x, y);
        boolean fragmentContainerWasTouched = !isWhiteboardActive() && dragHelper.isViewUnder(fragmentContainer, x, y);

        boolean interceptTap = statusBarWasTouched || fragmentContainerWasTouched;

        boolean shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);

        int lastRosterItemPosition=listView.getLastVisiblePosition();
        int firstRosterItemPosition=listView.getFirstVisiblePosition();

        boolean touchedOnNoItem;
        // An empty list reports -1 as its last visible position, which is treated as touching
        // empty space.
        if (lastRosterItemPosition==-1)
        {
            touchedOnNoItem=true; //touch after last item
        }
        else
        {
            //lastRosterItemPosition is relative to first item in the list
            View lastRosterItem=listView.getChildAt(lastRosterItemPosition-firstRosterItemPosition);
            if(lastRosterItem==null){
                touchedOnNoItem=true; //touch after last item
            }else{
                // Touched End of Roster List If Raw Y > height of LastRosterItem + the ListView head On Screen Location Y
                // We check if Y < Raw Y then we consider the interception - no drag regardless of the list is scrollable or not
                int[] listLocationOnScreen= new int[2];
                lastRosterItem.getLocationOnScreen(listLocationOnScreen);
                // Compares the raw screen Y with the bottom edge of the last visible row.
                boolean beyondRosterListEnd = ev.getRawY()>listLocationOnScreen[1] + lastRosterItem.getHeight();
                touchedOnNoItem=beyondRosterListEnd;
            }
        }

        // A touch on a visible roster row leaves the events to the list. A touch below the last
        // row can still start a hands-free drag.
        boolean callParticipants = listOrTabWasTouched && !touchedOnNoItem;

        int currentHandsFreeHeight= handsFree.getLayoutParams().height;

        // Intercepting (drag process starts) only when status bar/fragment container is touched or the drag helper wants to intercept
        this.intercepting = (!callParticipants && (shouldIntercept || interceptTap));

        new StringBuilder("returning ")
        .append(intercepting)
        .append(", touchedOnNoItem=")
        .append(touchedOnNoItem)
        .append(", listHit=")
        .append(listOrTabWasTouched)
        .append(", HFheight=")
        .append(handsFree.getHeight())
        .append(", LPH=")
        .append( currentHandsFreeHeight)
        .append(", interceptTap=")
        .append(interceptTap)
        .append(", shouldIntercept=")
        .append(shouldIntercept);

        return intercepting;
    }

    /**
     * Process touch events which occurs only when status bar or FragmentContainer is touched
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        final int count = ev.getPointerCount();
        final int idx = ev.getActionIndex();
        final int id = ev.getPointerId(idx);
        final int action = ev.getActionMasked();

        final int activePointerId = dragHelper.getActivePointerId();

        // we need this check to filter out third pointer
        // scenario:  NORMAL -> FLING_UP -> then pointer down -> pointer up would cause exceptions below due to the fact that active pointer id is not in the ev event, thus findPointerIndex returns -1
        final boolean pointerInvalid = action == MotionEvent.ACTION_MOVE
                && (activePointerId == MotionEvent.INVALID_POINTER_ID
                || ev.findPointerIndex(activePointerId) == -1);

        boolean touch_consumed = false;
        if (id != MotionEvent.INVALID_POINTER_ID && idx < count && !pointerInvalid)
        {
            try
            {
                //let drag helper process the touch event:
                dragHelper.processTouchEvent(ev);
                touch_consumed = false;
            }
            catch(Exception e)
            {
                // The exception is logged and dropped, so the event still reaches the hit test
                // below.
                com.att.log.Logger2.e(e, "exception in processing touch event for drag. index=" + idx + ", pointerId = " + id + ", count=" + count );
            }
        }

        // check to see if any of my children are located where the touch event
        // happened (statusBar, fragmentContainer active in whiteboard only)
        boolean toParent= (isPointInView(statusBar,x,y)
        || isPointInView(fragmentContainer, x, y));

        // if we can't find a child to handle this event, let my parent handle it.
        return toParent || touch_consumed;
    }


    /**
     * this function receives View v and returns T/F if the given coordinates (x,y) hit test v or not.
     * @param v
     * @param x
     * @param y
     */
    private boolean isPointInView(View v, int x, int y)
    {
        //Location relative to phone's screen:
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        //Location relative to 'this':
        int[] l2 = new int[2];
        // x and y are relative to this view, so they are shifted to screen coordinates first. The
        // right and bottom edges are exclusive.
        getLocationOnScreen(l2);
        //get global coordinates:
        x+=l2[0];
        y+=l2[1];
        boolean hit = !(x < l[0] || x >= (l[0] + v.getWidth())
                 || y < l[1]  || y >= (l[1]+v.getHeight())    );

        return hit;
    }

    private void animateToHeight(View view, final int targetHeight)
    {
        // A running resize is cancelled so two animations never drive the height at once.
        if (anim!=null && anim.hasEnded()==false)
            anim.cancel();

        final ViewGroup.LayoutParams lp = handsFree.getLayoutParams();
        int fromHeight = lp.height;

        if (fromHeight==targetHeight)
        {
            return;
        }
        // The list's first visible position is captured before resizing and handed to the
        // listener.
        int FFirstVisiblePosition = listView.getFirstVisiblePosition();
        anim = new DragonViewResizeAnimation(this, fromHeight, targetHeight, lp);
        anim.setAnimationListener(new DragonViewAnimationListener(this, FFirstVisiblePosition, lp));

        final float mtime=750.0f;// DEFAULT_DURATION_IN_MS
        // Duration scales with distance, and a full travel of maxHeight takes 750 ms. Example:
        // maxHeight 600, from 150 to 600 gives 562 ms.
        long duration = (long)(mtime*Math.abs(fromHeight-targetHeight)/(float)maxHeight);
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

    @Override
    public final void setBusy(boolean busy)
    {
        // Collapses to minHeight whatever the busy value.
        handsFree.notifyAnimationActions(busy, false);
        animateToHeight(handsFree, minHeight);
    }

    public void setHandsFreeViewMaxHeight(int height)
    {
        // Only later drags and animations use the new maximum. The current height is left as it
        // is.
        this.maxHeight=height;
        this.handsFree.setHandsfreeViewMaxHeight(height);
    }

    @Override
    public final void onConfirm()
    {
        // Hidden on confirm and shown again on dismiss.
        statusBar.setVisibility(GONE);
    }

    @Override
    public final void onDismiss()
    {
        statusBar.setVisibility(VISIBLE);
    }
}
