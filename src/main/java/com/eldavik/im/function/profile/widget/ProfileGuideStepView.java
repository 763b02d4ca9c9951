/*
 * A `RelativeLayout` that paints its own background drawable under its children, with an optional
 * rounded-rectangle hole punched out at `clipRect`. Both background setters store the drawable
 * instead of passing it to the superclass, and `dispatchDraw` paints it before drawing children.
 * When a clip rect is set, the top padding becomes the rect's bottom edge, so children lay out
 * below the hole.
 */
package com.eldavik.im.function.profile.widget;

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
import android.widget.RelativeLayout;

public class ProfileGuideStepView extends RelativeLayout {

    private Drawable background;
    private Rect clipRect;
    private Paint paint;

    private int cornerRadius;
    private int strokeWidth;

    public ProfileGuideStepView(Context context) {
        this(context, null);
    }

    public ProfileGuideStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileGuideStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Corner radius of 5 dp and stroke width of 3 dp, converted to pixels for the current
        // display density.
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * `super` is not called, so the view's own background stays unset and this drawable is painted
     * only in `dispatchDraw`.
     */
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

    public void setClipRect(Rect rect) {
        this.clipRect = rect;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Rect clip = clipRect;
        if (clip != null) {
            // Runs during every draw. For example, a clip whose bottom is 400 px pushes children
            // 400 px down.
            setPadding(0, clip.bottom, 0, 0);
        }

        if (background != null) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            canvas.save();

            if (clip != null) {
                Path path = new Path();
                // With `EVEN_ODD`, the region inside both the full rect and the rounded rect is
                // excluded, so the background is painted everywhere except the hole.
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, canvas.getWidth(), canvas.getHeight(), Path.Direction.CW);
                path.addRoundRect(new RectF(clip), cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.clipPath(path);
            }

            background.setBounds(0, 0, width, height);
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();

            // Translating by the scroll offset keeps the background fixed to the visible area
            // while the content scrolls.
            if ((scrollX | scrollY) == 0) {
                background.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }

            // Restoring removes the hole clip, so children drawn next are not clipped by it.
            canvas.restore();
        }

        super.dispatchDraw(canvas);
    }
}
