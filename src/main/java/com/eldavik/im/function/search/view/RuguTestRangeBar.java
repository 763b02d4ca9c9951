/*
 * Range bar whose two thumbs snap to fixed ratio points from RuguTestCriteria.rangeValues when a
 * drag ends. It draws a dot per point and, optionally, a filled centre circle labelled with a
 * string resource. Ratios are fractions of the width between the side paddings, and leftRatio and
 * rightRatio come from SelectBar. After each snap the bar redraws and reports the new pair through
 * OnPointChangeListener.
 */
package com.eldavik.im.function.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.function.me.widget.SelectBar;
import com.eldavik.im.function.search.model.RuguTestCriteria;

/**
 * Range bar that snaps to fixed points
 */

public class RuguTestRangeBar extends SelectBar {
    private Paint selectedPaint;
    private int centerRadius;
    /**
     * Snap points as width ratios; snapToPoint walks them in order, so they must be ascending.
     */
    private float[] values = com.eldavik.im.function.search.model.RuguTestCriteria.rangeValues;
    private float dotRadius;
    private Paint unselectedPaint;
    private Paint textPaint;
    private String label;
    private final Rect textBounds = new Rect();
    private int pointIndex = -1;
    private OnPointChangeListener listener;
    private boolean showMeCircle = true;

    public RuguTestRangeBar(Context context) {
        super(context);
        init();
    }

    public RuguTestRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RuguTestRangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Radii and padding are converted from dp so the bar scales with screen density; thumbRadius
     * and sidePadding are SelectBar fields set here.
     */
    private void init() {
        selectedPaint = new Paint();
        selectedPaint.setColor(0xFF4791FF);
        textPaint = new Paint();
        textPaint.setColor(0xFFFFFFFF);
        unselectedPaint = new Paint();
        unselectedPaint.setColor(0xFFECECEC);
        centerRadius = DisplayUtils.dp2px(getContext(), 12f);
        thumbRadius = DisplayUtils.dp2px(getContext(), 15f);
        sidePadding = DisplayUtils.dp2px(getContext(), 16f);
        dotRadius = DisplayUtils.dp2px(getContext(), 7f);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics()));
        label = getContext().getString(R.string.rg_card_subject_me);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down stops the parent from intercepting, so it cannot take over the gesture mid-drag. Up
        // or cancel hands interception back and snaps the thumb that was being dragged, before
        // SelectBar handles the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时禁止父控件拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 停下的时候将事件恢复
            getParent().requestDisallowInterceptTouchEvent(false);
            snapToPoint(leftPressed);
        }
        return super.onTouch(v, event);
    }

    public void setShowMeCircle(boolean showMeCircle) {
        this.showMeCircle = showMeCircle;
        invalidate();
    }

    /**
     * With points 0, 0.25, 0.5, 0.75 and 1, a left thumb released at 0.3 stops the loop at i = 1.
     * There 0.3 - 0.25 is under half the 0.25 gap, so the thumb snaps to 0.25. The left thumb can
     * land from the first to the second-to-last point, and the right one from the second to the
     * last.
     */
    private void snapToPoint(boolean left) {
        float ratio = left ? leftRatio : rightRatio;
        int start = left ? 0 : 1;
        int last = left ? values.length - 2 : values.length - 1;
        int index = 0;

        // find the nearest point around the current ratio
        for (int i = start; i <= last - 1; i++) {
            index = i + 1;
            if (values[i + 1] > ratio) {
                if (ratio - values[i] < (values[i + 1] - values[i]) * 0.5) {
                    index = i;
                }
                break;
            }
        }

        // If the snapped left point sits less than half a gap below rightRatio, it steps one point
        // lower; with the right thumb at 0.3, the left one moves from 0.25 to 0. The right branch
        // mirrors this upward, so the thumbs stay roughly a gap apart.
        if (left) {
            if (index > 0 && rightRatio - values[index] < (values[index + 1] - values[index]) * 0.5) {
                index--;
            }
            if (index < 0) {
                index = 0;
                rightRatio = values[1];
            }
            leftRatio = values[index];
        } else {
            if (index < values.length - 1 && values[index] - leftRatio < (values[index + 1] - values[index]) * 0.5) {
                index++;
            }
            if (index > values.length - 1) {
                index = values.length - 1;
                leftRatio = values[values.length - 2];
            }
            rightRatio = values[index];
        }

        invalidate();
        // Fires on every snap, even when the ratios did not change.
        if (listener != null) listener.onPointChanged(leftRatio, rightRatio);
    }

    private int getValidWidth() {
        return (int) (getWidth() - sidePadding * 2.0f);
    }

    private boolean isInRange(float ratio) {
        return ratio >= leftRatio && ratio <= rightRatio;
    }

    /**
     * Maps a ratio to x = sidePadding + ratio × valid width; with width 400 and 40 px padding,
     * ratio 0.5 lands at 200. Dots inside the selected range, ends included, use the selected
     * colour.
     */
    private void drawPoint(float ratio, Canvas canvas) {
        float value = getValidWidth() * ratio;
        float left = sidePadding + value;
        Paint paint = isInRange(ratio) ? selectedPaint : unselectedPaint;
        canvas.drawCircle(left, getHeight() / 2, dotRadius, paint);
    }

    @Override
    protected void drawSelectedRange(Canvas canvas) {
        super.drawSelectedRange(canvas);

        if (values != null) {
            for (float ratio : values) {
                drawPoint(ratio, canvas);
            }

            if (showMeCircle) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, centerRadius, selectedPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2;
        // Middle point index: 2 for five points, 1 for four. The label turns the selected blue
        // when either thumb sits exactly on that point, and is white otherwise.
        final int centerIndex = (values.length + 1) / 2 - 1;
        if (leftRatio == values[centerIndex] || rightRatio == values[centerIndex])
            textPaint.setColor(0xFF4791FF);
        else textPaint.setColor(0xFFFFFFFF);

        if (showMeCircle) {
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            // Subtracting the text bounds' exact centre places the label's centre on the bar's
            // midpoint both horizontally and vertically.
            canvas.drawText(label, centerX - textBounds.exactCenterX(), getHeight() / 2 - textBounds.exactCenterY(), textPaint);
        }
    }

    public void setPointChangeListener(OnPointChangeListener listener) {
        this.listener = listener;
    }

    public interface  OnPointChangeListener {
        void onPointChanged(float left, float right);
    }
}
