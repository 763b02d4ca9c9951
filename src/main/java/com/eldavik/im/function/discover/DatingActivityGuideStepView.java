/*
 * Draws one guide step as a full-size layout. Its background covers everything except a rounded
 * hole over the step's target, and its children are pushed above that hole. Background drawables
 * are captured instead of being passed to the framework, so the view paints them itself in
 * dispatchDraw after clipping. setClipRect supplies the hole in this view's coordinates and
 * triggers a redraw.
 */
package com.eldavik.im.function.discover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 约会活动新手指导的某一步，和其他 step 的差别体现在有遮罩区域
 * 该遮罩区域会对背景的指定区域显示出来，并体现本步骤的目标控件。
 *
 */
public class DatingActivityGuideStepView extends RelativeLayout {

    /**
     * Held here instead of as the framework background, so it can be drawn with the hole clipped
     * out.
     */
    private Drawable background;
    private Rect clipRect;
    private Paint paint;
    /**
     * Hole corner radius: 10dp in pixels, which is 30 at density 3.
     */
    private int clipRadius;
    private int strokeWidth;

    public DatingActivityGuideStepView(Context context) {
        this(context, null);
    }

    public DatingActivityGuideStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatingActivityGuideStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        clipRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Both setters store the drawable and redraw without calling super, so the framework does not
     * paint it without the hole.
     */
    @Override
    public void setBackground(Drawable background) {
        this.background = background;
        this.invalidate();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
        this.invalidate();
    }

    public void setClipRect(Rect rect) {
        this.clipRect = rect;
        this.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Rect dirtyRect = clipRect;
        if (dirtyRect != null) {
            // Sets the bottom padding to the distance from the hole's top to the view's bottom, so
            // bottom-aligned children sit just above the hole. Example: height 1920 and hole top
            // 1500 give padding 420.
            setPadding(0, 0, 0,getHeight() - dirtyRect.top);
        }
        if (background != null) {
            final int width = canvas.getWidth();
            final int height = canvas.getHeight();
            canvas.save();
            if (dirtyRect != null) {
                // 排除指定区域
                Path path = new Path();
                // With even-odd filling, the rounded rectangle inside the full rectangle becomes a
                // hole, so clipPath lets everything except the hole be drawn.
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0,0,canvas.getWidth(),canvas.getHeight(), Path.Direction.CW);
                path.addRoundRect(new RectF(dirtyRect), clipRadius, clipRadius, Path.Direction.CW);
                canvas.clipPath(path);
            }
            background.setBounds(0, 0, width, height);
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            // The bitwise OR is zero only when both scroll offsets are zero.
            if ((scrollX | scrollY) == 0) {
                background.draw(canvas);
            } else {
                // Translating by the scroll keeps the background fixed on screen while the content
                // scrolls.
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
            canvas.restore();
        }
        // Children are drawn after restore, so the hole does not clip them.
        super.dispatchDraw(canvas);
    }
}
