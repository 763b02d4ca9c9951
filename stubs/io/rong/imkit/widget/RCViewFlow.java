// Stand-in for the chat UI kit's io.rong.imkit.widget.RCViewFlow (the kit is not served).
package io.rong.imkit.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.AdapterViewFlipper;

/** Shows its adapter's views one page at a time; a sideways swipe turns the page. */
public class RCViewFlow extends AdapterViewFlipper {

    private RCCircleFlowIndicator indicator;
    private final GestureDetector gestures;

    public RCViewFlow(Context context) {
        this(context, null);
    }

    public RCViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY) || getAdapter() == null) {
                    return false;
                }
                if (velocityX < 0 && getDisplayedChild() < getAdapter().getCount() - 1) {
                    showNext();
                } else if (velocityX > 0 && getDisplayedChild() > 0) {
                    showPrevious();
                }
                return true;
            }
        });
    }

    public void setFlowIndicator(RCCircleFlowIndicator indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    updateIndicator();
                }
            });
        }
        updateIndicator();
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        updateIndicator();
    }

    @Override
    public void showNext() {
        super.showNext();
        updateIndicator();
    }

    @Override
    public void showPrevious() {
        super.showPrevious();
        updateIndicator();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void updateIndicator() {
        if (indicator != null) {
            indicator.onSwitched(getAdapter() == null ? 0 : getAdapter().getCount(), getDisplayedChild());
        }
    }
}
