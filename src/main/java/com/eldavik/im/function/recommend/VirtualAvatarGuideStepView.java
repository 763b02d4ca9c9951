/*
 * A LinearLayout that paints its own background with holes cut into it. Each registered rectangle,
 * rounded by 3 dp, is left out of the background, while child views are still drawn over
 * everything. The background setters keep the drawable in a field instead of handing it to the
 * view, so dispatchDraw draws it under the clip. New clip rectangles show up on the next draw.
 */
package com.eldavik.im.function.recommend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 自定义新手引导可以进行高亮的view
 */
public class VirtualAvatarGuideStepView extends LinearLayout {
    private List<Rect> clipRects;
    private Drawable backgroundDrawable;
    /**
     * Corner radius of each hole, 3 dp in pixels.
     */
    private int roundRadius;

    public VirtualAvatarGuideStepView(Context context) {
        this(context, null);
    }

    public VirtualAvatarGuideStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualAvatarGuideStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void setBackground(Drawable background) {
        this.backgroundDrawable = background;
        invalidate();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.backgroundDrawable = background;
        invalidate();
    }

    /**
     * Adds one more hole and keeps the existing ones.
     */
    public void addClipRect(Rect clipRect) {
        if (clipRects == null) {
            clipRects = new ArrayList<>();
        }
        clipRects.add(clipRect);
    }

    /**
     * Replaces every existing hole with this single rectangle.
     */
    public void setClipRect(Rect clipRect) {
        clipRects = new ArrayList<>();
        clipRects.add(clipRect);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (backgroundDrawable != null) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            // The clip is saved and restored around the background only, so the children drawn by
            // super.dispatchDraw are not cut.
            canvas.save();
            Path clipPath;
            if (clipRects != null && clipRects.size() > 0) {
                for (Rect clipRect : clipRects) {
                    clipPath = new Path();
                    // Under even-odd filling, a full-canvas rectangle plus the rounded rectangle
                    // covers everything except the rounded rectangle. On a 100x100 canvas with a
                    // hole at (10,10,30,30), only that corner square is left out. Each clipPath
                    // call intersects with the previous clip, so the holes add up.
                    clipPath.setFillType(Path.FillType.EVEN_ODD);
                    clipPath.addRect(0, 0, canvas.getWidth(), canvas.getHeight(), Path.Direction.CW);
                    clipPath.addRoundRect(new RectF(clipRect), roundRadius, roundRadius, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                }
            }

            // The bounds come from the canvas size, not the view's measured width and height.
            backgroundDrawable.setBounds(0, 0, width, height);

            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            // When the content is scrolled, the canvas is shifted by the scroll offset while the
            // background is drawn and shifted back afterwards. For example, a scrollY of 50 gives
            // translate(0, 50) and then translate(0, -50).
            if ((scrollX | scrollY) == 0) {
                backgroundDrawable.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                backgroundDrawable.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }

            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }
}
