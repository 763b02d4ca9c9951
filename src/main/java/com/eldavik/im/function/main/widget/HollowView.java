/*
 * Dims the whole view with a translucent color and cuts one transparent hole in it, so the content
 * behind shows through only there. The hole is a circle or a rounded rectangle centred on
 * circleCenter. Callers set the shape, size and centre. onDraw paints the color into an offscreen
 * layer, erases the hole with a DST_OUT paint and composites the layer back. No hole is cut until
 * a centre is set.
 */
package com.eldavik.im.function.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.eldavik.im.core.support.TaggedLogger;

public class HollowView extends View {

    public enum Shape {
        CIRCLE, ROUND_RECTANGLE
    }

    private Paint paint;
    private PointF circleCenter = null;
    private float cornerRadius;
    private float rectWidth;
    private float rectHeight;
    private float radius = 0;
    private int backgroundColor = 0xb3000000;
    /**
     * Stays CIRCLE unless setRoundRect is called; no method here switches it back.
     */
    private Shape shape = Shape.CIRCLE;

    private PorterDuffXfermode xfermode;

    public HollowView(Context context) {
        super(context);
        init();
    }

    public HollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HollowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // DST_OUT keeps the destination only where the source is transparent, so drawing with the
        // opaque white paint erases exactly the shape's pixels.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    /**
     * The rectangle is also centred on circleCenter; width and height are full sizes, which onDraw
     * halves on each side.
     */
    public void setRoundRect(float width, float height, float radius) {
        this.shape = Shape.ROUND_RECTANGLE;
        this.rectWidth = width;
        this.rectHeight = height;
        this.cornerRadius = radius;
    }

    public void setCircleCenter(PointF circleCenter) {
        this.circleCenter = circleCenter;
    }

    public PointF getCircleCenter() {
        return circleCenter;
    }

    /**
     * Used only for the circle shape; with the default of 0 no hole appears.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setHollowBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        // The offscreen layer keeps the DST_OUT erasing inside the color drawn here; without it,
        // the hole would also erase whatever is already drawn beneath this view.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawColor(backgroundColor);
        if (circleCenter != null) {
            paint.setXfermode(xfermode);
            if (shape == Shape.ROUND_RECTANGLE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // With centre (100, 200), width 80 and height 40, the hole spans x 60 to 140
                    // and y 180 to 220.
                    canvas.drawRoundRect(circleCenter.x - rectWidth * 0.5f, circleCenter.y - rectHeight * 0.5f,
                            circleCenter.x + rectWidth * 0.5f, circleCenter.y + rectHeight * 0.5f,
                            cornerRadius, cornerRadius, paint);
                } else {
                    // The float-coordinate drawRoundRect needs API 21, so older devices get a
                    // square-cornered hole of the same size.
                    canvas.drawRect(circleCenter.x - rectWidth * 0.5f, circleCenter.y - rectHeight * 0.5f,
                            circleCenter.x + rectWidth * 0.5f, circleCenter.y + rectHeight * 0.5f,
                        paint);
                }
            } else {
                canvas.drawCircle(circleCenter.x, circleCenter.y, this.radius, paint);
            }
            TaggedLogger.getInstance().debug("Lyric", "draw circle point: " + circleCenter.x + " " +  circleCenter.y + " radius: " + radius);
            // Cleared so that later drawing with this paint does not erase.
            paint.setXfermode(null);
        }
        canvas.restoreToCount(sc);
    }
}
