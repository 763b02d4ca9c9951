/*
 * Draws a circular progress indicator. The voice_pause drawable is centred in the view, a thin
 * full ring runs along the edge, and a thicker arc lies over the ring with a sweep that grows with
 * progress from 0 to 100. Progress starts at 90, and setProgress redraws with a new value. Sizes
 * are given in dip and converted to pixels on every draw.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.util.DisplayUtils;

/**
 * circle with voice pause image in middle
 */
public class RGCircleProgressView extends View {

    private Paint paint;
    /**
     * A percentage from 0 to 100. setProgress keeps it in that range.
     */
    private int progress = 90;

    public RGCircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE); // 画线
        paint.setColor(0xff4791ff); // 颜色
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are dropped without notice, and the earlier progress stays.
        if (progress < 0 || progress > 100) {
            return;
        }

        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int canvasW = getMeasuredWidth();
        int canvasH = getMeasuredHeight();

        // The icon is 26.5 by 25.5 dip. Half of each side is taken from the view centre, so the
        // icon stays centred for any view size.
        int iconDrawableWidth = DisplayUtils.dipToPx(getContext(), 26.5f);
        int iconDrawableHeight = DisplayUtils.dipToPx(getContext(), 25.5f);
        int iconDrawableLeft = canvasW / 2 - iconDrawableWidth / 2;
        int iconDrawableTop = canvasH / 2 - iconDrawableHeight / 2;
        Drawable drawable = getResources().getDrawable(R.drawable.voice_pause);
        drawable.setBounds(iconDrawableLeft, iconDrawableTop,
                iconDrawableLeft + iconDrawableWidth, iconDrawableTop + iconDrawableHeight);
        drawable.draw(canvas);

        int circleWidth = DisplayUtils.dipToPx(getContext(), 2f);
        int progressWidth = DisplayUtils.dipToPx(getContext(), 4f);

        paint.setStrokeWidth(circleWidth);
        // The radius is half the width less half the 2dp stroke, so the ring lies just inside the
        // left and right edges. Height is not used for the radius.
        canvas.drawCircle(canvasW / 2, canvasH / 2, canvasW / 2 - circleWidth / 2, paint);
        // 圆弧，表示进度
        RectF oval = new RectF();
        // Insetting the oval by half the 4dp stroke keeps the thicker arc stroke inside the view
        // on all four sides.
        oval.left = 0 + progressWidth / 2; // 左上角x
        oval.top = 0 + progressWidth / 2; // 左上角y
        oval.right = canvasW - progressWidth / 2; // 右下角x
        oval.bottom = canvasH - progressWidth / 2; // 右下角y
        paint.setStrokeWidth(progressWidth); // 线宽
        // The arc starts at 270 degrees, the top of the circle, and sweeps clockwise. Progress 25
        // gives (int)(360*25/100) = 90 degrees, a quarter circle that ends at the right side.
        canvas.drawArc(oval, 270, (int) (360 * progress * 1.0 / 100), false, paint); // 根据进度画圆弧
    }
}
