package com.eldavik.im.publics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.eldavik.im.core.util.DisplayUtils;

public class LineWithTriangleView extends View {

    private float trianglePosition = 0.5f;
    private Paint paint;
    private Path path;

    public LineWithTriangleView(Context context) {
        this(context, null);
    }

    public LineWithTriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWithTriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF979797);
    }

    /**
     * Fraction of the width, 0.5 by default and not clamped; invalidate redraws with the new tip.
     */
    public void setTrianglePosition(float trianglePosition) {
        this.trianglePosition = trianglePosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = DisplayUtils.dpToPx(getContext(), 5);
        int triangleWidth = DisplayUtils.dpToPx(getContext(), 6);
        path.reset();
        path.moveTo(0, height);
        // Example where 5 dp is 10 px and 6 dp is 12 px, with width 300 and position 0.5: the line
        // runs from 0 to 144 at y 10, up to the tip at (150, 0), down at 156 and on to 300.
        // triangleWidth/2 is integer division.
        path.lineTo(width * trianglePosition - triangleWidth/2, height);
        path.lineTo(width*trianglePosition, 0f);
        path.lineTo(width*trianglePosition + triangleWidth/2, height);
        path.lineTo(width, height);
        canvas.drawPath(path, paint);
    }
}
