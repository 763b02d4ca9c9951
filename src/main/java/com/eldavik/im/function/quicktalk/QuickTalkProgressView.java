/*
 * Ring-shaped progress indicator drawn as an arc inside the padding box of a RelativeLayout,
 * styled from the progressColor and progressBarWidth attributes. setProgress clamps and stores a
 * value from 0 to 100. The arc is drawn only while the view is neither pressed nor selected and
 * setProgressVisible has left it visible. Each state change invalidates, so the arc appears or
 * disappears at once.
 */
package com.eldavik.im.function.quicktalk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.eldavik.im.R;

public class QuickTalkProgressView extends RelativeLayout {

    private Paint paint;

    private int startAngle = 118;

    /**
     * Angles run clockwise from 3 o'clock. Starting at 118° and sweeping at most 360 − 56 = 304°
     * ends at 62°, which leaves a 56° gap centred on the bottom.
     */
    private int maxSweepAngle = 360 - (startAngle - 90) * 2;

    private int progress;

    private boolean visible = true;

    public QuickTalkProgressView(Context context) {
        this(context, null);
    }

    public QuickTalkProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickTalkProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default, and this turns it back on.
        setWillNotDraw(false);
        setClipToPadding(false);

        TypedArray attrArr = context.obtainStyledAttributes(attrs, R.styleable.QuickTalkProgressView);

        paint = new Paint();
        paint.setAntiAlias(true);
        // Each defaults to 0, so a missing attribute gives a transparent or zero-width stroke.
        paint.setColor(attrArr.getColor(R.styleable.QuickTalkProgressView_progressColor, 0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(attrArr.getDimensionPixelOffset(R.styleable.QuickTalkProgressView_progressBarWidth, 0));
        attrArr.recycle();
    }

    @Override
    public void setPressed(boolean pressed) {
        // A change of pressed state invalidates because onDraw hides the arc while pressed.
        if (pressed != isPressed()) {
            invalidate();
        }
        super.setPressed(pressed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed() || isSelected() || !visible) {
            return;
        }

        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // For example, progress 50 gives 0.5 × 304 = 152°.
        float sweep = (float) progress / (float) 100 * getMaxSweepAngle();
        canvas.drawArc(rect, getStartAngle(), sweep, false, paint);
    }

    void setProgressVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            invalidate();
        }
    }

    private int getStartAngle() {
        return startAngle;
    }

    private int getMaxSweepAngle() {
        return maxSweepAngle;
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped: 150 becomes 100 and −5 becomes 0. An unchanged value
        // skips the redraw.
        progress = Math.min(100, Math.max(0, progress));
        if (progress != this.progress) {
            this.progress = progress;
            invalidate();
        }
    }

}
