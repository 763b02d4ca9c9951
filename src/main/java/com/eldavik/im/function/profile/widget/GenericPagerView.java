/*
 * Stacks full-height page views vertically inside a `ScrollView` and moves between them one page
 * at a time. A private vertical `LinearLayout`, `PageStack`, is the only direct child; every
 * `addView` call is redirected into it, and each page is measured to exactly the viewport height.
 * `onInterceptTouchEvent` takes a vertical drag away from the current page only when that page
 * reports being at its top (finger moving down) or able to scroll down (finger moving up), using
 * its `ScrollPositionChecker`. `onTouchEvent` then follows the finger and, on release, settles on
 * the next, previous or same page based on fling velocity or a one-sixth-page threshold. The two
 * touch methods share `downX`/`downY`, `isDragging` and the velocity tracker, and page index
 * changes are reported to registered `PageChangeListener`s.
 */
package com.eldavik.im.function.profile.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.eldavik.im.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 将几个整页视图纵向叠放，按页滚动切换。
 */

public class GenericPagerView extends ScrollView implements PageContainer {

    private int touchSlop;

    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Index into `PageStack` children. It changes only through `setCurrentPageIndexInternal`,
     * which notifies listeners.
     */
    private int currentPageIndex = 0;

    /**
     * Last touch position used for deltas. It is reset at each drag step, so scrolling uses
     * per-event deltas rather than totals.
     */
    private int downX;
    private int downY;

    /**
     * Set in `onMeasure` and 0 before the first measure. Touch handling does nothing while it is
     * 0.
     */
    private int pageHeight;
    /**
     * True once a vertical drag has been claimed. Every `ACTION_DOWN` clears it in
     * `dispatchTouchEvent`.
     */
    private boolean isDragging = false;

    private PageStack pageStack;
    private VelocityTracker velocityTracker;

    private List<PageChangeListener> pages;

    public GenericPagerView(Context context) {
        this(context, null);
    }

    public GenericPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenericPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // `super.addView` bypasses this class's overrides, which would reject `PageStack` because
        // it is not a `ScrollPositionChecker`.
        pageStack = new PageStack(context);
        super.addView(pageStack, -1, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );

        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Every `addView` overload rejects views that are not `ScrollPositionChecker`s and forwards
     * the same arguments to `PageStack`.
     */
    @Override
    public void addView(View child, int index, int params) {
        if (!(child instanceof ScrollPositionChecker)) {
            throw new IllegalStateException("GenericPagerView can host only PageView");
        }
        pageStack.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (!(child instanceof ScrollPositionChecker)) {
            throw new IllegalStateException("GenericPagerView can host only PageView");
        }
        pageStack.addView(child, params);
    }

    @Override
    public void addView(View child, int index) {
        if (!(child instanceof ScrollPositionChecker)) {
            throw new IllegalStateException("GenericPagerView can host only PageView");
        }
        pageStack.addView(child, index);
    }

    @Override
    public void addView(View child) {
        if (!(child instanceof ScrollPositionChecker)) {
            throw new IllegalStateException("GenericPagerView can host only PageView");
        }
        pageStack.addView(child);
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(child instanceof ScrollPositionChecker)) {
            throw new IllegalStateException("GenericPagerView can host only PageView");
        }
        pageStack.addView(child, index, params);
    }

    /**
     * Only the first child, the `PageStack`, is measured. It gets exactly the viewport size minus
     * padding, and that height becomes `pageHeight`. For example, with a 1920 px viewport and no
     * padding, `pageHeight` is 1920 and three pages make the stack 5760 px tall.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int spaceWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int spaceHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (getChildCount() > 0) {
            final View firstChild = getChildAt(0);
            int extraWidth, extraHeight;
            final int sdkVersion = getContext().getApplicationInfo().targetSdkVersion;
            final FrameLayout.LayoutParams childLayout = (LayoutParams) firstChild.getLayoutParams();
            // The child's margins are also subtracted, but only when the app's target SDK is M or
            // higher.
            if (sdkVersion >= Build.VERSION_CODES.M) {
                extraWidth = getPaddingLeft() + getPaddingRight() + childLayout.leftMargin + childLayout.rightMargin;
                extraHeight = getPaddingTop() + getPaddingBottom() + childLayout.topMargin + childLayout.bottomMargin;
            } else {
                extraWidth = getPaddingLeft() + getPaddingRight();
                extraHeight = getPaddingTop() + getPaddingBottom();
            }

            // 页高是当前视图高减去该页的padding和margin.
            pageHeight = Math.max(0, spaceHeight - extraHeight);
            Logger.info("GenericPagerView", "onMeasure : " + pageHeight + ", " + spaceHeight);
            firstChild.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, spaceWidth - extraWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        }

        // This view always takes exactly the size offered, whatever its content measures.
        setMeasuredDimension(spaceWidth, spaceHeight);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Always passes false, so a child can never stop this view from intercepting touches.
        super.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN事件全部传递到该方法，我们视为所有的事件的传递起点，这时候把isDragging置为false，确保
            // 这时候的页面滚动情况决定是否拦截。
            isDragging = false;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Obtains a tracker or clears the existing one, so a new gesture starts with no samples.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * After recycling, the field is null. Later use must go through `ensureVelocityTracker`.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.debug("GenericPagerView", "onInterceptTouchEvent : " + isDragging);

        boolean intercept = false;

        // With one page or none, or before measurement, no touches are taken.
        if (getPageCount() <= 1 || pageHeight <= 0) {
            return intercept;
        }

        ScrollPositionChecker currentPage = getPage(currentPageIndex);
        if (currentPage == null) {
            return intercept;
        }

        // Once a drag is claimed, every later event goes to `onTouchEvent`.
        if (isDragging) {
            // 已经在拖动，直接拦截该次点击事件
            return true;
        }

        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                resetVelocityTracker();
                velocityTracker.addMovement(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    intercept = false;
                    // Positive means the finger moved down. For example, with `touchSlop` 24, down
                    // at y=500 and a move to y=530 with 10 px of horizontal drift, a page at its
                    // top is claimed, because 30 ≥ 24 and 30 ≥ 10.
                    int dragDeltaY = y - downY;
                    if (dragDeltaY > 0) {
                        // 手指往下拖，只有当前页滚动到了顶部才拦截
                        intercept = currentPage.isAtTop(this);
                    } else if (dragDeltaY < 0) {
                        // 手指往上拖，只有当前页允许继续往下翻时才拦截
                        intercept = currentPage.canScrollDown(this);
                    }

                    // 而且只有移动的距离大于一个最小值才拦截，意思是等他动了一点点再拦截，避免误拦截掉childView的click等事件
                    if (intercept) {
                        int deltaY = Math.abs(y - downY);
                        if (deltaY >= touchSlop) {
                            if (deltaY >= Math.abs(x - downX)) {
                                ensureVelocityTracker();
                                velocityTracker.addMovement(ev);

                                // Resetting the origin here makes the first `scrollBy` in
                                // `onTouchEvent` start from this point, not jump by the slop
                                // distance.
                                downX = x;
                                downY = y;
                                isDragging = true;
                            }
                        }
                    }
                }
                intercept = isDragging;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                recycleVelocityTracker();
                // A gesture that ends while not claimed snaps back to the current page without
                // animation.
                snapToPage(currentPageIndex);
                break;
        }
        return intercept;
    }

    /**
     * `super` is not called, so a child gaining focus does not make the `ScrollView` scroll to it.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        Logger.debug("GenericPagerView", "requestChildFocus");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger.debug("GenericPagerView", "onTouchEvent");

        boolean consume = false;

        if (getPageCount() <= 1 || pageHeight <= 0) {
            return consume;
        }

        ScrollPositionChecker currentPage = getPage(currentPageIndex);
        if (currentPage == null) {
            return consume;
        }

        // The tracker may have been recycled, or never obtained if events arrive here without
        // passing through intercept.
        ensureVelocityTracker();
        int x = (int) ev.getX(), y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    consume = false;
                    int dragDeltaY = y - downY;
                    if (dragDeltaY > 0) {
                        // 手指往下拖，只有当前页滚动到了顶部才拦截
                        consume = currentPage.isAtTop(this);
                    } else if (dragDeltaY < 0) {
                        // 手指往上拖，只有当前页允许继续往下翻时才拦截
                        consume = currentPage.canScrollDown(this);
                    }

                    // 而且只有移动的距离大于一个最小值才拦截，意思是等他动了一点点再拦截，避免误拦截掉childView的click等事件
                    if (consume) {
                        int deltaY = Math.abs(y - downY);
                        // Uses strict `>`, while intercept uses `>=`, so the slop boundary differs
                        // by one pixel between the two paths.
                        if (deltaY > touchSlop) {
                            if (deltaY >= Math.abs(x - downX)) {
                                downX = x;
                                downY = y;
                                isDragging = true;
                            }
                        }
                    }
                } else {
                    // Follows the finger. Moving up by 40 px scrolls content down 40 px, and the
                    // origin then moves to the new point.
                    scrollBy(0, downY - y);
                    downX = x;
                    downY = y;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;

                    VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is in pixels per second, capped at `maxFlingVelocity`. A negative
                    // value means the finger was moving up.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getYVelocity();

                    Logger.info("GenericPagerView", "onTouchEvent : initialVelocity = " + initialVelocity);

                    // Checked in order: fast upward fling goes to the next page, fast downward
                    // fling to the previous one. A slow upward release past one sixth of a page
                    // goes forward, a slow downward release pulled back at least one sixth goes
                    // back, and anything else, including zero velocity, returns to the current
                    // page. For example, with `pageHeight` 1200 on page 0, scrollY 250 and a slow
                    // upward velocity, 250 ≥ 200 moves to page 1.
                    if ((initialVelocity < 0 && Math.abs(initialVelocity) >= minFlingVelocity)) {
                        smoothScrollToPage(currentPageIndex + 1);
                    } else if ((initialVelocity > 0 && Math.abs(initialVelocity) >= minFlingVelocity)) {
                        smoothScrollToPage(currentPageIndex - 1);
                    } else if ((initialVelocity < 0 && getScrollY() >= currentPageIndex * pageHeight + pageHeight / 6)) {
                        smoothScrollToPage(currentPageIndex + 1);
                    } else if (initialVelocity > 0 && (currentPageIndex * pageHeight - getScrollY() >= pageHeight / 6)) {
                        smoothScrollToPage(currentPageIndex - 1);
                    } else {
                        smoothScrollToPage(currentPageIndex);
                    }
                }
                recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                snapToPage(currentPageIndex);
                recycleVelocityTracker();
                break;
        }

        // After `ACTION_UP` or `ACTION_CANCEL` the tracker is already recycled and null, so that
        // final event is not recorded.
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        // Once past the guards, every event is reported as consumed.
        consume = true;
        return consume;
    }

    /**
     * An out-of-range target does not change the index. It jumps, without animation, back to the
     * current page's offset.
     */
    private void smoothScrollToPage(int page) {
        if (page >= 0 && page < getPageCount()) {
            setCurrentPageIndexInternal(page);
            smoothScrollTo(0, page * pageHeight);
        } else {
            scrollTo(0, currentPageIndex * pageHeight);
        }
    }

    @Override
    public void setCurrentPageIndex(int pageIndex) {
        smoothScrollToPage(pageIndex);
    }

    /**
     * Listeners fire only on an actual index change, and before the scroll that reveals the new
     * page.
     */
    private void setCurrentPageIndexInternal(int pageIndex) {
        final int lastPageIndex = currentPageIndex;
        currentPageIndex = pageIndex;
        if (lastPageIndex != currentPageIndex) {
            if (pages != null) {
                for (PageChangeListener listener : pages) {
                    listener.onPageChanged(currentPageIndex);
                }
            }
        }
    }

    // 不带动画直接切到指定页
    private void snapToPage(int page) {
        if (page >= 0 && page < getPageCount()) {
            setCurrentPageIndexInternal(page);
            scrollTo(0, page * pageHeight);
        } else {
            scrollTo(0, currentPageIndex * pageHeight);
        }
    }

    /**
     * Returns null for an out-of-range index or a child that is not a `ScrollPositionChecker`.
     */
    public ScrollPositionChecker getPage(int index) {
        final View pageView = pageStack.getChildAt(index);
        return pageView instanceof ScrollPositionChecker ? ((ScrollPositionChecker) pageView) : null;
    }

    public int getPageCount() {
        return pageStack.getChildCount();
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @Override
    public void addPageChangeListener(PageChangeListener listener) {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        pages.add(listener);
    }

    /**
     * Vertical `LinearLayout` holding the pages. `setOrientation` is overridden so it can never
     * become horizontal.
     */
    private static class PageStack extends LinearLayout {
        public PageStack(Context context) {
            this(context, null);
        }

        public PageStack(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public PageStack(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            setOrientation(VERTICAL);
        }

        @Override
        public void setOrientation(int orientation) {
            super.setOrientation(VERTICAL);
        }

        /**
         * Each child gets an exact height equal to this layout's offered height, and a width from
         * its own layout params. The stack reports that height times the child count.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            final int pageWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int pageHeight = MeasureSpec.getSize(heightMeasureSpec);

            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View childView = getChildAt(i);
                final ViewGroup.LayoutParams childLayout = childView.getLayoutParams();
                int pageSpecWidth = getChildMeasureSpec(
                        widthMeasureSpec,
                        getPaddingLeft() + getPaddingRight(),
                        childLayout.width);

                childView.measure(
                        pageSpecWidth,
                        MeasureSpec.makeMeasureSpec(Math.max(0, pageHeight), MeasureSpec.EXACTLY)
                );
            }
            setMeasuredDimension(pageWidth, pageHeight * childCount);
        }
    }
}
