/*
 * Pull-to-refresh container with a header wrapper placed just above the top edge and a content
 * wrapper holding the view the subclass builds. The whole layout scrolls to negative Y to reveal
 * the header. dispatchTouchEvent sees every gesture before the children: when the subclass reports
 * isReadyForPull, moves scroll the layout and cancel the children's gesture, and on release the
 * pull distance picks REFRESHING or RESET. setState starts a Scroller animation, which
 * computeScroll applies frame by frame, and tells the PtrStateListener about real changes.
 */
package com.eldavik.im.publics.widget.ptr;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

public abstract class PtrBaseLayout<T extends View> extends FrameLayout {

    private FrameLayout headerWrapper;
    private FrameLayout contentWrapper;

    /**
     * Set by createRefreshableView during construction, and visible to subclasses in this package.
     */
    T refreshableView;

    private PtrState state = PtrState.RESET;
    private PtrStateListener stateListener;

    // Used to animate the scroll position.
    private Scroller scroller;

    // Touch positions at the down event and at the last move
    private float downTouchY;
    private float downTouchX;
    private float lastTouchY;
    private float lastTouchX;

    // Scroll positions at the down event and at the last move
    private int downScrollY;
    private int downScrollX;
    private int lastScrollY;
    private int lastScrollX;

    public PtrBaseLayout(Context context) {
        super(context, null);
        initViews(context, null);

    }

    public PtrBaseLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attributeSet) {

        ViewConfiguration.get(context);

        headerWrapper = new FrameLayout(context);
        addHeaderView(headerWrapper, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Called from the superclass constructor, so an override runs before the subclass's own
        // fields are initialized.
        refreshableView = createRefreshableView(context, attributeSet);

        contentWrapper = new FrameLayout(context);
        contentWrapper.addView(refreshableView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Both wrappers go through addHeaderView because addView is redirected into the
        // refreshable view.
        addHeaderView(contentWrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.scroller = new Scroller(getContext(), new DecelerateInterpolator());
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attributeSet);

    /**
     * Actually adds a view to this FrameLayout, bypassing the addView override.
     *
     * @param view - View to add
     * @param params - LayoutParams to use
     */
    protected final void addHeaderView(View view, ViewGroup.LayoutParams params) {
        super.addView(view, -1, params);
    }

    /**
     * Children added from XML or code land in the refreshable view, not in this layout, and this
     * throws if that view is not a ViewGroup.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        Log.d("PtrBaseLayout", "addView: " + child.getClass().getSimpleName());
        final T refreshableView = getRefreshableView();
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Centers the header horizontally and ends it at the top padding, so it stays hidden until
        // scrollY is negative: a width of 1080 with no padding and a 600x120 header gives bounds
        // (240, -120, 840, 0).
        if (headerWrapper.getVisibility() != GONE) {
            int headerLeft = (getWidth() - getPaddingLeft() - getPaddingRight() - headerWrapper.getMeasuredWidth()) / 2 + getPaddingLeft();
            int headerTop = getPaddingTop() - headerWrapper.getMeasuredHeight();
            headerWrapper.layout(headerLeft, headerTop, headerLeft + headerWrapper.getMeasuredWidth(), headerTop + headerWrapper.getMeasuredHeight());
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Re-set the state to reset. The flag is not used; listeners are notified
     * whenever the state changes.
     *
     * @param doCallListeners Not used.
     */
    public final void resetState(boolean doCallListeners) {
        setState(PtrState.RESET);
    }

    public final void resetState() {
        resetState(true);
    }

    /**
     * Whether the PullToRefreshBase is currently refreshing or not.
     *
     * @return true if the PullToRefreshBase is currently refreshing
     */
    public boolean isRefreshing() {
        return getState() == PtrState.REFRESHING;
    }

    /**
     * Always true here; an override returning false sends every event straight to the children.
     */
    public boolean isPullToRefreshEnabled() {
        return true;
    }

    private boolean superDispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) return superDispatchTouchEvent(event);

        switch (event.getAction()) {
            // Down always returns true so this layout keeps getting the gesture even when no child
            // consumes it, and the children still see the down.
            case MotionEvent.ACTION_DOWN:
                downTouchY = lastTouchY = event.getY();
                downTouchX = lastTouchX = event.getX();

                downScrollX = getScrollX();
                downScrollY = getScrollY();

                lastScrollX = getScrollX();
                lastScrollY = getScrollY();

                superDispatchTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                float x = event.getX();
                lastTouchY = y;
                lastTouchX = x;

                // These are read before this move's scrollTo, so they hold the previous scroll
                // position.
                lastScrollX = getScrollX();
                lastScrollY = getScrollY();

                //not pull down
                if (!isReadyForPull()) {
                    // When the subclass reports it is not ready, the layout snaps back to no
                    // scroll and the move goes to the children.
                    scrollTo(0, 0);
                } else {// pull down
                    // Pulling down gives a negative delta, clamped to [-max, 0]. With a 120px
                    // header max is 180, and a finger moved from y=200 to 350 gives -150, to 500
                    // gives -180, and to 150 gives 0.
                    int deltaY = (int) (downTouchY - lastTouchY);
                    final int maximumPullScroll = getMaximumPullScroll();
                    int scrollY = downScrollY + deltaY;
                    scrollTo(downScrollX, Math.min(0, Math.max(-maximumPullScroll, scrollY)));

                    if (getScrollY() < 0){
                        if (!isRefreshing() && getState() != PtrState.PULL_TO_REFRESH) {
                            setState(PtrState.PULL_TO_REFRESH);
                        }
                        // the pull consumes the move; children get a cancel instead
                        sendCancelEvent(event);
                        return true;
                    } else if (lastScrollY < 0) {
                        // The layout has just come back to zero after a pull that sent the
                        // children a cancel, so a fresh down lets them take up the gesture again.
                        sendDownEvent(event);
                    }

                }

                return superDispatchTouchEvent(event);
        case MotionEvent.ACTION_UP:
                // A release is consumed here only while pulled; with the header hidden, the up
                // goes to the children as usual.
                if (getScrollY() < 0) {
                    if (getState() == PtrState.PULL_TO_REFRESH || isRefreshing()) {
                        if (!isRefreshing()) {
                            // Releasing past the loading area height starts a refresh. With a
                            // 120px area, letting go at -150 refreshes and settles at -120, while
                            // letting go at -80 resets to 0.
                            if (Math.abs(getScrollY()) >= getHeadLoadingAreaSize()) {
                                setState(PtrState.REFRESHING);
                            } else {
                                setState(PtrState.RESET);
                            }
                        } else {
                            // Already refreshing, so only the scroll position settles and the
                            // state stays REFRESHING.
                            if (Math.abs(getScrollY()) >= getHeadLoadingAreaSize()) {
                                smoothScrollTo(-getHeadLoadingAreaSize());
                            } else {
                                smoothScrollTo(0);
                            }
                        }
                    } else {
                        setState(PtrState.RESET);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel resets the state even during a refresh.
                setState(PtrState.RESET);
                break;
        }

        return superDispatchTouchEvent(event);
    }

    private void sendDownEvent(MotionEvent event) {
        MotionEvent e = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_DOWN, event.getX(), event.getY(), event.getMetaState());
        superDispatchTouchEvent(e);
    }

    private void sendCancelEvent(MotionEvent event) {
        MotionEvent last = event;
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime() + ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_CANCEL, last.getX(), last.getY(), last.getMetaState());
        superDispatchTouchEvent(e);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Check if the scroller is finished yet
        if (scroller.computeScrollOffset()) {
            // Update the scroll position and re-invalidate, so that computeScroll()
            // will be called again.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    private int getHeaderSize() {
        return headerWrapper.getHeight();
    }

    private int getHeadLoadingAreaSize(){
        // A header child tagged ptr_header_loading_area sets the release threshold and the refresh
        // position; without one the whole header height is used.
        return headerWrapper.findViewWithTag("ptr_header_loading_area") != null ? headerWrapper.findViewWithTag("ptr_header_loading_area").getHeight() : getHeaderSize();
    }

    protected abstract boolean isReadyForPull();

    public final PtrState getState() {
        return state;
    }

    private void setState(PtrState state) {
        PtrState oldState = this.state;
        this.state = state;
        switch (state) {
            case PULL_TO_REFRESH:
                break;
            case REFRESHING:
                smoothScrollTo(-getHeadLoadingAreaSize());
                break;
            case RESET:
            default:
                smoothScrollTo(0);
                break;
        }
        // Only real changes reach the listener, but the scroll animation starts on every call, so
        // setting the current state again still re-settles the position.
        if (oldState != state && stateListener != null) {
            stateListener.onStateChanged(state, oldState);
        }
    }

    /**
     * Smooth scroll to position over 200 ms.
     *
     * @param scrollValue - Position to scroll to
     */
    private void smoothScrollTo(int scrollValue) {
        // Scrolls vertically only. A call made while already at the target does nothing, and a new
        // call replaces any running animation.
        if (scrollValue != getScrollY()) {
            scroller.startScroll(getScrollX(), getScrollY(), 0, scrollValue - getScrollY(), 200);
            invalidate();
        }
    }

    /**
     * Get the maximum length that the content can be pulled down.
     *
     * @return maximum pull scroll length (1.5x Header Size).
     */
    private int getMaximumPullScroll() {
        // Rounded to the nearest int: a 101px header allows 152px of pull.
        return Math.round(getHeaderSize() * 1.5f);
    }

    /**
     * Set the listener notified on state changes
     *
     * @param listener
     */
    public void setOnPtrStateListener(PtrStateListener listener) {
        this.stateListener = listener;
    }

    public ViewGroup getHeaderWrapper() {
        return headerWrapper;
    }
}
