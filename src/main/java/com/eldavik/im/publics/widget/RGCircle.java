/*
 * Draws one unfilled, anti-aliased circle with a hairline stroke, centred in the view. The colour
 * starts as a fixed value and setColor can replace it. setRadius either fixes the radius or, when
 * given a negative value, makes onDraw work the radius out from the measured width. Both setters
 * call invalidate, so the next draw uses the new value.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eldavik.im.core.support.TaggedLogger;

/**
 * show a circle. if radius is -1, then this circle is filled to wrap_content
 */
public class RGCircle extends View {

    /**
     * A negative value makes onDraw size the circle from the view width. Zero or more is used as a
     * fixed radius in pixels.
     */
    private float radius = -1;
    private Paint paint;
    private int color;

    public RGCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE); // 画线
        paint.setColor(0xff4791ff); // 颜色
    }

    /**
     * Sets the color used to draw the circle.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        TaggedLogger.getInstance().debug("RGCircle", "onDraw." +
                "width=" + width +
                ",height=" + height +
                ",radius=" + radius +
                ",left=" + getLeft() +
                ",top=" + getTop());

        // A stroke width of 0 draws a hairline, which is one pixel wide whatever the canvas scale.
        paint.setStrokeWidth(0);

        if (radius < 0) {
            float centerX = width * 1.0f / 2.0f;
            float centerY = height * 1.0f / 2.0f;
            // Half the width less 6 pixels: a 100-pixel-wide view gets radius 44. Height is not
            // used, so a view shorter than it is wide cuts off the top and bottom of the circle.
            float radius = width * 1.0f / 2.0f - 6.0f;
            canvas.drawCircle(centerX, centerY, radius, paint);
        } else {
            float centerX = width * 1.0f / 2.0f;
            float centerY = height * 1.0f / 2.0f;
            // The radius is used as given, even when it is larger than the view.
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
