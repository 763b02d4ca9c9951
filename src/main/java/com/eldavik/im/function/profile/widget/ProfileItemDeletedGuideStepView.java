/*
 * Draws a guide step's background across the whole view with a rounded-rectangle hole at clipRect,
 * so the target underneath shows through, and uses bottom padding to keep the children above the
 * hole. The background drawable is held in a field instead of being passed to the framework, and
 * it is painted in dispatchDraw before the children.
 */
package com.eldavik.im.function.profile.widget;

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
 * 资料项删除后的引导步骤视图
 */

@SuppressWarnings("unused")
public class ProfileItemDeletedGuideStepView extends RelativeLayout {
    private Paint paint;
    private Drawable background;
    private Rect clipRect;
    private int clipRadius;
    private int strokeWidth;

    public ProfileItemDeletedGuideStepView(Context context) {
        this(context, null);
    }

    public ProfileItemDeletedGuideStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileItemDeletedGuideStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The hole's corner radius is 5dp and the white paint's stroke is 3dp, both converted to
        // pixels for the screen density; at density 3.0 they become 15 px and 9 px.
        clipRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setBackground(Drawable background) {
        // Not passed to super, so the framework draws no background of its own and dispatchDraw
        // paints this one with the hole cut out.
        this.background = background;
        invalidate();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
        invalidate();
    }

    /**
     * The rectangle is in this view's coordinates, and null means the background is drawn without
     * a hole.
     */
    public void setClipRect(Rect rect){
        this.clipRect = rect;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Rect clipRect = this.clipRect;
        if(clipRect != null){
            // The bottom padding equals the distance from the hole's top to the bottom of the
            // view, so the children sit above the hole; a height of 2000 with a top of 1500 gives
            // 500.
            setPadding(0,0,0, getHeight() - clipRect.top);
        }

        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        if (background != null) {
            canvas.save();
            if(clipRect != null) {
                Path path = new Path();
                // Even-odd filling leaves out the area covered by both the full rectangle and the
                // rounded rectangle, so clipping to this path cuts out the hole.
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, canvas.getWidth(), canvas.getHeight(), Path.Direction.CW);
                path.addRoundRect(new RectF(clipRect), clipRadius, clipRadius, Path.Direction.CW);
                canvas.clipPath(path);
            }
            background.setBounds(0, 0, width, height);
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();

            // When the view is scrolled, the canvas is shifted by the scroll offset so that the
            // background stays over the visible area.
            if ((scrollX | scrollY) == 0) {
                background.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }

            canvas.restore();
        }
        super.dispatchDraw(canvas);

    }
}
