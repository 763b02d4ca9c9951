/*
 * Bounces a nested scrolling view when it is over-scrolled past either end. It accepts every
 * nested scroll and adds up the scroll distance the target could not consume. Each child of the
 * target is shifted by half that total, and the same value goes to an `OffsetListener` if one is
 * set. When the nested scroll stops, the children animate back to zero. The target must be a
 * `ViewGroup`, since it is cast to one.
 */
package com.eldavik.im.function.profile.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 拉伸Behavior
 */
public class OverScrollBounceBehavior extends CoordinatorLayout.Behavior<View> {
    private boolean allowBounceUp;
    private boolean allowBounceDown;
    /**
     * Running sum of negated unconsumed dy since the scroll started. Children are translated by
     * half of it.
     */
    private int totalOffset;
    private OffsetListener offsetListener;

    public OverScrollBounceBehavior() {
        super();
        enableBounce();
    }

    public OverScrollBounceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableBounce();
    }

    private void enableBounce() {
        allowBounceUp = true;
        allowBounceDown = true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Resets the offset for each new nested scroll and accepts every axis.
        totalOffset = 0;
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed != 0) {
            if ((allowBounceUp && dyUnconsumed < 0) || (allowBounceDown && dyUnconsumed > 0)) {
                // Pulling down at the top gives negative unconsumed dy. For example, -30 makes the
                // total 30 and the translation 15, and integer division drops odd halves.
                totalOffset -= dyUnconsumed;
                final ViewGroup parent = (ViewGroup) target;
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = parent.getChildAt(i);
                    view.setTranslationY(totalOffset / 2);
                }

                if (offsetListener != null) {
                    offsetListener.onOffsetChanged(totalOffset / 2);
                }
            }
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        final ViewGroup parent = (ViewGroup) target;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // Each child animates back to 0. `totalOffset` and the listener are left unchanged
            // until the next scroll starts.
            ViewCompat.animate(view).translationY(0).start();
        }
    }

    public interface OffsetListener {
        void onOffsetChanged(int offset);
    }
}
