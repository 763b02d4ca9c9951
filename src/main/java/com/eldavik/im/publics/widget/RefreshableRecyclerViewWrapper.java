/*
 * A vertical LinearLayout that puts a header above a scrolling list and lets the user pull the
 * header down to refresh. The header is child 0 and is hidden by a negative top margin equal to
 * its height. Child 1, if the WrappedViewBehavior accepts it, gets this layout as its touch
 * listener. onTouch moves the header by half the pull distance while the list is at its top. On
 * release the header either animates to margin 0 and OnRefreshListener is called, or it slides
 * back out of sight. Both animations are AsyncTasks that compute margins in the background and
 * apply them on the UI thread through publishProgress.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eldavik.im.core.support.TaggedLogger;

/**
 * container of a wrapped list view with a pull refresh header. Only views accepted by the WrappedViewBehavior can be wrapped
 */
public class RefreshableRecyclerViewWrapper extends LinearLayout implements View.OnTouchListener {

    /**
     * Reports header phases in this order: onPulling during a drag, onRefreshing on the first
     * refresh frame, onHiding on the first hide frame, and onHidden when a hide ends or at the
     * first layout.
     */
    public interface HeaderListener {
        /**
         * onRefreshing invoke when the refresh animation starts, do update header view UI there !
         * @param header view's instance
         */
        void onRefreshing(View header);

        /**
         * onPulling invoke when header's position is changing caused by a pull gesture
         * @param header view's instance
         * @param progress value range from 0~1 , indicates distance progress between original position and max-height position
         */
        void onPulling(View header, float progress);

        /**
         * invoke when header starts to hide
         * @param header view's instance
         */
        void onHiding(View header);

        /**
         * invoke when header is hidden
         * @param header view's instance
         */
        void onHidden(View header);
    }

    /**
     * Shared instances with no state. recyclerViewBehavior is the default. listViewBehavior must
     * be set before the layout that picks the wrapped child, or a ListView is not wrapped.
     */
    public static final WrappedViewBehavior recyclerViewBehavior = new RecyclerViewBehavior();
    public static final WrappedViewBehavior listViewBehavior = new ListViewBehavior();

    private View header;
    private ViewGroup.MarginLayoutParams headerParams;
    /**
     * The negative header height. At this top margin the header sits entirely above the visible
     * area.
     */
    private int hiddenMargin;

    private View wrappedView;

    private OnRefreshListener refreshListener;

    /**
     * The system touch slop in pixels. A downward drag shorter than this is not treated as a pull.
     */
    private final int touchSlop;
    private float downY;
    private boolean ableToPull;

    private WrappedViewBehavior wrappedViewBehavior;

    private Context context;

    private HeaderListener headerListener;
    /**
     * Set once a wrappable second child is found. Later layouts then do not recompute hiddenMargin
     * or attach the touch listener again.
     */
    private boolean initialized;

    public RefreshableRecyclerViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.wrappedViewBehavior = recyclerViewBehavior;

        setOrientation(LinearLayout.VERTICAL); // default is Horizen

        // view for calculate hidden margin
        View fakeHeader = new View(context);
        // The placeholder is added in the constructor, before any XML children are inflated. So
        // the header always holds index 0 and the list from XML ends up at index 1.
        setHeaderView(fakeHeader, null);
    }

    public void setWrappedViewBehavior(WrappedViewBehavior behavior) {
        this.wrappedViewBehavior = behavior;
    }

    public void setHeaderView(View view, HeaderListener listener) {
        // view must not be null, listener may be null
        if (view == null) {
            throw new IllegalArgumentException("header is null");
        }

        // The previous header is removed so that index 0 holds only the new one, and the list
        // stays at index 1.
        if (header != null) {
            removeView(header);
        }

        header = view;
        headerListener = listener;

        addView(header, 0);

        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // This runs on each changed layout until a wrappable child is found, and every run hides
        // the header again. The hidden margin comes from the laid-out header: a 120 px header
        // gives -120.
        if (changed && !initialized) {
            // HEADER IS INVISIBLE AT FIRST
            hiddenMargin = -header.getHeight();

            // Children of a LinearLayout carry LinearLayout.LayoutParams, which subclasses
            // MarginLayoutParams, so this cast holds. Later edits to headerParams take effect when
            // header.setLayoutParams is called.
            headerParams = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
            headerParams.topMargin = hiddenMargin;

            if (getChildCount() >= 2 && wrappedViewBehavior.canWrap(getChildAt(1))) {
                wrappedView = getChildAt(1);
                wrappedView.setOnTouchListener(this);
                initialized = true;
            }

            if (headerListener != null) {
                headerListener.onHidden(header);
            }

            // IMPORTANT: MAKE HEADER GONE
            new HideHeaderTask().execute();
        }
    }

    private int pendingIndex = -1;
    /**
     * The header starts in the idle state, 3.
     */
    private int refreshState = HEADER_STATE_REFRESH_DONE;
    private int lastState = refreshState;

    /**
     * Header states: 0 pulled less than its height, 1 pulled past it, 2 refreshing, 3 idle.
     */
    private static final int HEADER_STATE_REFRESH_DONE = 3;
    private static final int HEADER_STATE_PULL_DOWN_NOT_ENOUGH = 0;
    private static final int HEADER_STATE_PULL_DOWN_ENOUGH = 1;
    private static final int HEADER_STATE_UPDATING = 2;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This is recomputed on every event, so a pull is possible only while the list shows its
        // first item at its very top.
        setIsAbleToPull(event);
        if (ableToPull){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Raw Y is measured on the screen, so moving the header, which shifts the list
                    // inside this layout, does not change the distance.
                    int diff = (int) (event.getRawY() - downY);

                    // A downward drag is handled here, and so is any drag while the header is
                    // still partly shown. Anything else returns false, and the list scrolls as
                    // usual.
                    if (diff > 0 || headerParams.topMargin > hiddenMargin) {
                        // A drag shorter than touchSlop returns false, including an upward drag
                        // while the header is shown, and the list keeps the event.
                        if (diff < touchSlop) {
                            return false;
                        }

                        // The state is decided from the margin left by the previous move, then the
                        // margin is updated. With a 120 px header, a 300 px drag sets the margin
                        // to -120 + 150 = 30, the next move selects state 1, and progress is 150 /
                        // 120, held at 1. During a refresh the header does not move.
                        if (refreshState != HEADER_STATE_UPDATING) {
                            if (headerParams.topMargin > 0) {
                                refreshState = HEADER_STATE_PULL_DOWN_ENOUGH;
                            } else {
                                refreshState = HEADER_STATE_PULL_DOWN_NOT_ENOUGH;
                            }

                            // the header moves by half of the pull distance
                            headerParams.topMargin = hiddenMargin + diff / 2;
                            header.setLayoutParams(headerParams);

                            if (headerListener != null) {
                                float progress = diff / 2.0f / Math.abs(hiddenMargin);
                                progress = progress > 1.0f ? 1.0f : progress;
                                headerListener.onPulling(header, progress);
                            }
                        }
                    } else {
                        return false;
                    }
                    break;
                default:
                    // Up, cancel and any other action end the pull. State 1 starts the refresh
                    // animation and state 0 hides the header. States 2 and 3 leave the header
                    // where it is.
                    if (refreshState == HEADER_STATE_PULL_DOWN_ENOUGH) {
                            new RefreshTask().execute();
                    } else if (refreshState == HEADER_STATE_PULL_DOWN_NOT_ENOUGH) {
                            new HideHeaderTask().execute();
                    }
                    break;
            }
            // clear pressed and focus states of the wrapped view while pulling
            if (refreshState == HEADER_STATE_PULL_DOWN_NOT_ENOUGH || refreshState == HEADER_STATE_PULL_DOWN_ENOUGH) {
                wrappedView.setPressed(false);
                wrappedView.setFocusable(false);
                wrappedView.setFocusableInTouchMode(false);
                lastState = refreshState;
                return true;
            }
        }
        return false;
    }



    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Shows the header at once, with no animation and no listener callbacks, and marks it as
     * refreshing. Touches then stop moving the header until finishRefresh. OnRefreshListener is
     * not called from here.
     */
    public void setRefreshing() {
        showHeader();
        refreshState = HEADER_STATE_UPDATING;
    }

    /**
     * This acts only while a refresh is running, so an early or repeated call does nothing.
     */
    public void finishRefresh() {
        if (refreshState == HEADER_STATE_UPDATING) {
            refreshState = HEADER_STATE_REFRESH_DONE;
            new HideHeaderTask().execute();
        }
    }

    /**
     * Animates the header from its current margin to 0, then switches to the refreshing state and
     * posts onRefresh so it runs on the UI thread.
     */
    class RefreshTask extends AsyncTask<Void, Integer, Void> {

        private boolean firstUpdate = true;

        @Override
        protected Void doInBackground(Void[] params) {
            return animateRefresh(params);
        }

        @Override
        protected void onProgressUpdate(Integer[] values) {
            onRefreshProgress(values);
        }

        protected Void animateRefresh(Void... params) {
            int margin = headerParams.topMargin;

            while (true) {
                // Each 10 ms step halves the margin and drops to 0 once the half is 10 or less.
                // From 40 it publishes 20 and then 0. Any margin of 21 or less, including a
                // negative one, goes straight to 0.
                margin = (margin /= 2) <= 10 ? 0 : margin;
                publishProgress(margin);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (margin == 0) {
                    break;
                }
            }

            // The extra publish of 0 after the loop makes sure the header ends at exactly margin
            // 0, even if the loop ended on its first step.
            refreshState = HEADER_STATE_UPDATING;
            publishProgress(0);

            if (refreshListener != null) {
                RefreshableRecyclerViewWrapper.this.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshListener.onRefresh();
                    }
                });
            }
            return null;
        }

        protected void onRefreshProgress(Integer[] values) {
            // The flag belongs to the task, and each refresh creates a new task, so onRefreshing
            // fires once per refresh, on the first frame.
            if (firstUpdate) {
                firstUpdate = false;
                if (headerListener != null) {
                    headerListener.onRefreshing(header);
                }
            }

            headerParams.topMargin = values[0];
            header.setLayoutParams(headerParams);
        }

    }

    /**
     * Slides the header from its current margin back to hiddenMargin. When done, it sets the exact
     * margin, reports onHidden and resets the state to idle. Before the first layout has set
     * headerParams, it returns 0 without animating.
     */
    class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {

        private boolean firstUpdate = true;

        @Override
        protected Integer doInBackground(Void[] params) {
            return animateHide(params);
        }

        @Override
        protected void onPostExecute(Integer resultMargin) {
            onHideFinished(resultMargin);
        }

        @Override
        protected void onProgressUpdate(Integer[] values) {
            onHideProgress(values);
        }

        protected Integer animateHide(Void... params) {
            if (headerParams != null) {
                int margin = headerParams.topMargin;

                while (true) {
                    // Each step halves the distance still left to hiddenMargin, and the loop stops
                    // within 10 px of it. For hiddenMargin -120 and a start margin of 0, it
                    // publishes -60, -90 and -105 and then ends. onPostExecute then sets exactly
                    // -120.
                    int originalMargin = margin - hiddenMargin;
                    margin = margin - originalMargin / 2;
                    if (margin <= hiddenMargin + 10) {
                        break;
                    }
                    publishProgress(margin);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                return hiddenMargin;
            }
            return 0;
        }

        protected void onHideProgress(Integer... marginValue) {
            if (firstUpdate) {
                firstUpdate = false;
                if (headerListener != null) {
                    headerListener.onHiding(header);
                }
            }

            if (marginValue[0] == null) {
                marginValue[0] = 0;
            }
            TaggedLogger.getInstance().debug("RefreshableView", "hide margin: " + marginValue[0]);
            if (headerParams != null) {
                headerParams.topMargin = marginValue[0];
                header.setLayoutParams(headerParams);
            }
        }

        /**
         * Runs on the UI thread after the loop ends. It places the header at the exact returned
         * margin, then reports onHidden and sets the state to idle.
         */
        protected void onHideFinished(Integer marginValue) {
            if (headerParams != null) {
                headerParams.topMargin = marginValue;
                header.setLayoutParams(headerParams);
            }

            if (headerListener != null) {
                headerListener.onHidden(header);
            }

            refreshState = HEADER_STATE_REFRESH_DONE;
        }

    }

    /**
     * Pulling is allowed when the behaviour reports first visible position 0 and the first child's
     * top is at 0, or when the list has no child. When the list is scrolled, any partly shown
     * header is put back at hiddenMargin. downY is reset on the change to allowed, so the pull
     * distance counts from where the list reached its top.
     */
    private void setIsAbleToPull(MotionEvent event) {
        View firstChild = wrappedViewBehavior.getFirstChild(wrappedView);
        if (firstChild != null) {
            int firstVisiblePos = wrappedViewBehavior.getFirstVisiblePosition(wrappedView);
            if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
                if (!ableToPull) {
                    downY = event.getRawY();
                }
                ableToPull = true;
            } else {
                if (headerParams.topMargin != hiddenMargin) {
                    headerParams.topMargin = hiddenMargin;
                    header.setLayoutParams(headerParams);
                }
                ableToPull = false;
            }
        } else {
            ableToPull = true;
        }
    }

    /**
     * A margin of 0 shows the header at full height. Before the first layout this does nothing.
     */
    public void showHeader() {
        if (headerParams != null) {
            headerParams.topMargin = 0;
            header.setLayoutParams(headerParams);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Adapts one list type to the wrapper. canWrap decides on child 1 during layout. The other two
     * methods let setIsAbleToPull tell whether the list is scrolled to its top.
     */
    public interface WrappedViewBehavior {
        int getFirstVisiblePosition(View wrappedView);

        View getFirstChild(View wrappedView);

        boolean canWrap(View wrappedView);

    }

    public static final class ListViewBehavior implements WrappedViewBehavior {
        @Override
        public int getFirstVisiblePosition(View wrappedView) {
            if (wrappedView instanceof ListView) {
                ListView lv = (ListView) wrappedView;
                return lv.getFirstVisiblePosition();
            }
            // For a view that is not a ListView, this returns position 0 here and a null first
            // child below, so setIsAbleToPull allows pulling.
            return 0;
        }

        @Override
        public View getFirstChild(View wrappedView) {
            if (wrappedView instanceof ListView) {
                ListView lv = (ListView) wrappedView;
                return lv.getChildAt(0);
            }
            return null;
        }

        @Override
        public boolean canWrap(View wrappedView) {
            return wrappedView instanceof ListView;
        }
    }

    public static final class RecyclerViewBehavior implements WrappedViewBehavior {
        @Override
        public int getFirstVisiblePosition(View wrappedView) {
            int position = 0;
            if (wrappedView instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) wrappedView;
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // Any other layout manager leaves the position at 0, so only the first child's top
                // decides whether a pull is allowed.
                if (manager instanceof LinearLayoutManager) {
                    position = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                }
            }
            return position;
        }

        @Override
        public View getFirstChild(View wrappedView) {
            if (wrappedView instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) wrappedView;
                return recyclerView.getChildAt(0);
            }
            return null;
        }

        @Override
        public boolean canWrap(View wrappedView) {
            return wrappedView instanceof RecyclerView;
        }
    }
}
