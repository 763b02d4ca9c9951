/*
 * ListView whose rows can be swiped left to reveal an action area actionWidth pixels wide, with a
 * load-more callback when the list end is visible. onInterceptTouchEvent and onTouchEvent share
 * the touch state: the down point, dragging, the touched row in currentView, the previous row in
 * prevView, and opened. A horizontal move past the touch slop starts a drag that claims the
 * gesture, while touch-scrolling hands every event to ListView. Releasing more than half the
 * action width left of the down point opens the row, and anything else closes it. SlideHandler
 * animates the row's scrollX toward actionWidth or 0.
 */
package com.eldavik.im.publics.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.eldavik.im.base.log.Logger;

public class OptionListView extends ListView {

    private final String logTag = "OptionListView";

    /**
     * Last state from the scroll listener. It is reset to 0 (idle) on every ACTION_DOWN, so a
     * fresh touch is judged here rather than passed whole to ListView.
     */
    private int scrollState;
    private boolean dragging;
    /**
     * Set when the animation is queued, not when it ends: true after animateOpen, false after
     * animateClose.
     */
    private boolean opened;
    private OnLoadMoreListener loadMoreListener;

    private View prevView;
    private int downX;
    private int downY;

    private int touchSlop;

    /**
     * Width in pixels of the revealed area and the scroll offset of an open row. Half of it, 100,
     * is the open threshold.
     */
    private int actionWidth = 200;
    private final int animDuration = 100;
    /**
     * Used twice: each message moves animStep/animDuration, a tenth, of the distance, and the next
     * message follows animStep ms later.
     */
    private final int animStep = 10;

    public OptionListView(Context context) {
        super(context);
        scrollState = 0;
        init();
    }

    public OptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollState = 0;
        init();
    }

    public OptionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrollState = 0;
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                OptionListView.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll callback while the last item is in view, including an
                // empty list where 0 + 0 >= 0, so the listener can be called many times for one
                // load.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void closeAll() {
        // Does nothing while prevView is null, that is, until an ACTION_DOWN follows one that hit
        // a row.
        if (prevView != null) {

            animateClose(prevView);
            animateClose(currentView);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.info(logTag, "onInterceptTouchEvent action=" + ev.getAction() + ", scrollState=" + scrollState);
        boolean handled = false;
        // While ListView is touch-scrolling, the swipe logic is skipped entirely.
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            handled = super.onInterceptTouchEvent(ev);
        } else {
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            switch (ev.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    scrollState = 0;
                    downX = x;
                    downY = y;
                    dragging = false;

                    // Hit-tests the row under the finger. pointToPosition gives an adapter
                    // position, so subtracting the first visible position turns it into a child
                    // index; a miss gives -1 and a null row.
                    int position = pointToPosition(downX, downY);
                    prevView = currentView;
                    if (position >= 0) {
                        currentView = getChildAt(position - getFirstVisiblePosition());
                    } else {
                        currentView = null;
                    }

                    // Touching a different row while one is open closes the open one; touching the
                    // same row or empty space leaves it open.
                    if (opened && prevView != null) {
                        if (prevView != currentView && currentView != null) {
                            animateClose(prevView);
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    int diffX = x - downX;
                    int diffY = y - downY;
                    if (!dragging && currentView != null) {
                        // A drag starts only for a mostly horizontal move of at least touchSlop,
                        // e.g. 30 px across and 10 px down with a slop of 24.
                        if (Math.abs(diffX) >= touchSlop && Math.abs(diffX) > Math.abs(diffY)) {
                            dragging = true;
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if (dragging) {
                        // Example: down at x 400 and up at 280 is 120 > 100, so the row opens. A
                        // rightward release or a shorter leftward one closes it.
                        if (downX - x > actionWidth / 2) {
                            animateOpen(currentView);
                        } else {
                            animateClose(currentView);
                        }
                    }
                    // reset view
                    dragging = false;
                    resetPressed();
                    break;
                }
            }

            // Returning true once dragging steals the gesture from the row's children, so the
            // following events reach onTouchEvent.
            handled = dragging || super.onInterceptTouchEvent(ev);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger.info(logTag, "onTouchEvent action=" + ev.getAction() + ", scrollState=" + scrollState);
        boolean handled = false;
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            handled = super.onTouchEvent(ev);
        } else {
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            switch (ev.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    scrollState = 0;
                    downX = x;
                    downY = y;
                    dragging = false;

                    // currentView is not updated here; it keeps the row chosen by the last
                    // intercepted ACTION_DOWN.
                    if (opened && prevView != null) {
                        if (prevView != currentView && currentView != null) {
                            animateClose(prevView);
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    int diffX = x - downX;
                    int diffY = y - downY;
                    if (!dragging && currentView != null) {
                        if (Math.abs(diffX) >= touchSlop && Math.abs(diffX) > Math.abs(diffY)) {
                            dragging = true;
                        }
                    } else if (dragging && currentView != null) {
                        // On a row that is already open, the offset is shifted by actionWidth so
                        // it continues from the open position: dragging right 50 px gives -150 and
                        // scrollTo(150).
                        if (opened && prevView == currentView) {
                            diffX = diffX - actionWidth;
                        }
                        // Only offsets strictly inside (-actionWidth, 0) are applied, so the row
                        // never scrolls past closed or open while following the finger.
                        if (diffX < 0 && diffX > -actionWidth) {
                            currentView.scrollTo(-diffX, 0);
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if (dragging) {
                        if (downX - x > actionWidth / 2) {
                            animateOpen(currentView);
                        } else {
                            animateClose(currentView);
                        }
                    }
                    // reset view
                    dragging = false;
                    resetPressed();

                    break;
                }
            }

            // While dragging, the event is consumed here and ListView does not see it.
            handled = dragging || super.onTouchEvent(ev);
        }

        return handled;
    }

    private void resetPressed() {
        if (currentView != null) {
            currentView.setPressed(false);
            setPressed(false);
            refreshDrawableState();
        }
    }

    private void animateOpen(View view) {
        if (view != null) {
            // Each animation gets a new SlideHandler on the current thread's looper. The message
            // carries the view, its start scrollX in arg1 and the target in arg2.
            Message msg = new SlideHandler().obtainMessage();
            msg.obj = view;
            msg.arg1 = view.getScrollX();
            msg.arg2 = actionWidth;
            msg.sendToTarget();
            opened = true;
        }
    }

    private void animateClose(View view) {
        // Needs currentView as well as view to be non-null, so nothing closes when the last
        // ACTION_DOWN missed every row.
        if (currentView != null && view != null) {
            Message msg = new SlideHandler().obtainMessage();
            msg.obj = view;
            msg.arg1 = view.getScrollX();
            msg.arg2 = 0;
            msg.sendToTarget();
            opened = false;
        }
    }

    /**
     * Steps one view's scrollX from arg1 to arg2. The first message loads the fields, and later
     * empty messages reuse them; the two cases are told apart by step being 0.
     */
    @SuppressLint("HandlerLeak")
    class SlideHandler extends Handler {

        int step = 0;
        int currentScroll;
        int targetScroll;
        View targetView;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (step == 0) {
                if (running) {
                    return;
                }

                running = true;
                targetView = (View) msg.obj;
                currentScroll = msg.arg1;
                targetScroll = msg.arg2;
                // A tenth of the distance, truncated. From 0 to 200 gives 20 per step, 10 steps 10
                // ms apart. From 137 to 0 gives -13, and the 11th step passes 0 and snaps to it.
                step = (int) ((targetScroll - currentScroll) * animStep * 1.0 / animDuration);
                if (step < 0 && step > -1) {
                    step = -1;
                } else if (step > 0 && step < 1) {
                    step = 1;
                }
                // Distances under 10 px jump straight to the target, which also keeps a truncated
                // step of 0 from looping forever.
                if (Math.abs(targetScroll - currentScroll) < animStep) {
                    targetView.scrollTo(targetScroll, 0);
                    reset();
                    return;
                }
            }

            currentScroll += step;
            boolean finish = (step > 0 && currentScroll > targetScroll) || (step < 00 && currentScroll < targetScroll);
            // Overshoot is clamped so the view ends exactly on the target.
            if (finish) {
                currentScroll = targetScroll;
            }
            targetView.scrollTo(currentScroll, 0);
            OptionListView.this.invalidate();

            if (!finish) {
                sendEmptyMessageDelayed(0, animStep);
            } else {
                reset();
            }
        }

        private boolean running = false;

        /**
         * Returning step to 0 makes the next message start a new animation.
         */
        private void reset() {
            running = false;
            step = 0;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Row view under the most recent intercepted ACTION_DOWN, or null when that touch hit no row.
     */
    private View currentView;
}
