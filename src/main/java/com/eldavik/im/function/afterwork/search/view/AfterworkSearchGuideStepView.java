/*
 * A RelativeLayout that paints its own background with a rounded-rectangle hole cut out, then
 * draws its children. The two setBackground overrides only store the drawable, without calling
 * super. dispatchDraw then draws it under an even-odd clip, leaving the area set by setClipRect
 * uncovered. Each draw also sets padding from the hole and the layout's gravity, so children sit
 * either above or below the hole.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.eldavik.im.base.util.DensityUtils;

public class AfterworkSearchGuideStepView extends RelativeLayout {

    private Drawable background;
    /**
     * Corner radius of the hole, 10dp converted to pixels.
     */
    private int clipRadius;
    private Rect clipRect;
    private int strokeWidth;
    private Paint paint;
    /**
     * Horizontal shrink of 4dp applied to each side of the hole, with no vertical change.
     */
    private int clipInset;

    public AfterworkSearchGuideStepView(Context context) {
        this(context, null);
    }

    public AfterworkSearchGuideStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AfterworkSearchGuideStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        clipInset = DensityUtils.dipToPx(context, 4);
    }

    @Override
    public void setBackground(Drawable background) {
        this.background = background;
        invalidate();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
        invalidate();
    }

    public void setClipRect(Rect clipRect) {
        this.clipRect = clipRect;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Works on a copy so that the inset does not alter the Rect the caller passed in.
        final Rect clipRect = this.clipRect != null ? new Rect(this.clipRect) : null;
        if (clipRect != null) {
            clipRect.inset(clipInset, 0);
            // With BOTTOM gravity, the bottom padding equals height minus the hole's top, which
            // pushes children above the hole: height 1000 and hole top 600 give padding 400.
            // Otherwise the top padding equals the hole's bottom, so children start below it.
            if ((getGravity() & Gravity.BOTTOM) == Gravity.BOTTOM) {
                setPadding(0, 0, 0, getHeight() - clipRect.top);
            } else {
                setPadding(0, clipRect.bottom, 0, 0);
            }
        }

        final Drawable background = this.background;
        if (background != null) {
            int dx = canvas.getWidth();
            int dy = canvas.getHeight();

            canvas.save();
            if (clipRect != null) {
                // cut a rounded hole out of the background
                Path clipPath = new Path();
                // Under EVEN_ODD, points inside both the full rectangle and the rounded rectangle
                // are excluded. The clip therefore keeps everything except the hole.
                clipPath.setFillType(Path.FillType.EVEN_ODD);
                clipPath.addRect(0, 0, canvas.getWidth(), canvas.getHeight(), Path.Direction.CW);
                clipPath.addRoundRect(new RectF(clipRect), clipRadius, clipRadius, Path.Direction.CW);
                canvas.clipPath(clipPath);
            }

            background.setBounds(0, 0, dx, dy);
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            // When scrolled, the background is drawn at the scroll offset so it covers the visible
            // area instead of moving with the content.
            if ((scrollX | scrollY) == 0) {
                background.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
            // Restoring drops the hole clip before the children are drawn, so children are not cut
            // by it and appear on top of the background.
            canvas.restore();
        }

        super.dispatchDraw(canvas);
    }
}
