/*
 * ScrollView that, after setPendingView, scrolls until a given view's bottom is in view and then
 * reports it once. Each layout pass computes targetScrollY from the view's bottom. While that
 * target is below the current scroll, the pass restarts a 400 ms delay before a Scroller animation
 * that computeScroll drives. onScrollChanged, or a later layout that finds the target reached,
 * clears pending and calls the callback.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;

public class PendingScrollView extends ScrollView {

    public interface PendingCallback {
        void onPendingScrolled();
    }

    private Scroller scroller;
    private View pendingView;
    private boolean pending;
    private int targetScrollY;
    private PendingCallback callback;
    private Rect hitRect = new Rect();

    public PendingScrollView(Context context) {
        this(context, null);
    }

    public PendingScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PendingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        // Returning false stops focus changes in children from scrolling the view on their own.
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getChildAt(0);
            // pendingView must be a direct child of the single content child, so that getHitRect
            // gives coordinates in content space.
            if (parent.indexOfChild(pendingView) >= 0) {
                pendingView.getHitRect(hitRect);
                // Example: bottom 1500, viewport 1000 and bottom padding 20 give targetScrollY
                // 520.
                int gap = hitRect.bottom - getMeasuredHeight();
                targetScrollY = gap + parent.getPaddingBottom();
                if (targetScrollY > 0 && targetScrollY > getScrollY()) {
                    schedulePendingScroll();
                } else if (pending && targetScrollY <= getScrollY() && !hitRect.isEmpty()) {
                    pending = false;
                    if (callback != null) {
                        callback.onPendingScrolled();
                    }
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller != null && scroller.computeScrollOffset()) {
            scrollTo(getScrollX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pending && t >= targetScrollY) {
            pending = false;
            if (callback != null) {
                callback.onPendingScrolled();
            }
        }
    }

    private void schedulePendingScroll() {
        if (pending) {
            removeCallbacks(scrollRunnable);
            // Re-posting on every layout debounces, so the scroll starts only after 400 ms without
            // another layout.
            postDelayed(scrollRunnable, 400);
        }
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller == null) {
                scroller = new Scroller(getContext());
            }
            // Animates from the current scrollY to the target; computeScroll applies each frame.
            scroller.startScroll(getScrollX(), getScrollY(), 0, targetScrollY - getScrollY());
            invalidate();
        }
    };

    public void setPendingView(View view, PendingCallback callback) {
        // Ignored while a view is pending. pending is cleared before the callback runs, so the
        // callback can queue the next view.
        if (!pending) {
            pendingView = view;
            pending = true;
            this.callback = callback;
            invalidate();
            requestLayout();
        }
    }
}
