/*
 * A RelativeLayout that paints its background itself with a rounded-rectangle hole cut out at
 * clipRect, and uses padding to push its children away from that hole. dispatchDraw first applies
 * the gravity padding. It then clips with an even-odd path so the background covers everything
 * except the hole, draws the background, restores the canvas, and lets the children draw
 * unclipped. Setting the rect or the gravity invalidates and requests layout so that the change
 * takes effect on the next pass.
 */
package com.eldavik.im.function.afterwork.widget;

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
import android.view.Gravity;
import android.widget.RelativeLayout;

public class AfterworkGuideStepView extends RelativeLayout {

    private int cornerRadius;
    private int strokeWidth;
    private Rect clipRect;
    private Paint paint;
    private Drawable background;
    private int gravity = Gravity.TOP;

    public AfterworkGuideStepView(Context context) {
        this(context, null);
    }

    public AfterworkGuideStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AfterworkGuideStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The corner radius is 5dp and the stroke 3dp, converted to pixels, e.g. 10px and 6px at
        // density 2.
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setBackground(Drawable background) {
        // Keeps the drawable for dispatchDraw without passing it to the base View, so the View's
        // own background painting never draws it.
        this.background = background;
        invalidate();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
        invalidate();
    }

    public void setClipRect(Rect clipRect){
        this.clipRect = clipRect;
        invalidate();
        requestLayout();
    }

    public void setPaddingGravity(int gravity){
        this.gravity = gravity;
        invalidate();
        requestLayout();
    }

    private void applyGravityPadding(){
        if(clipRect == null)
            return;
        Rect r = clipRect;
        // BOTTOM places the children above the hole: a height of 1000 with a rect top of 300 gives
        // bottom padding 700. TOP or any other vertical gravity places them below it, with top
        // padding equal to the rect bottom.
        switch (this.gravity & Gravity.VERTICAL_GRAVITY_MASK){
            case Gravity.BOTTOM:
                setPadding(0,0,0,this.getHeight() - r.top);
                break;
            case Gravity.TOP:
            default:
                setPadding(0,r.bottom,0,0);
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Rect rect = clipRect;
        applyGravityPadding();
        if(background != null) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            canvas.save();

            if(rect != null) {
                Path path = new Path();
                // With even-odd filling, the round rect inside the full-canvas rect becomes a
                // hole, so the clip excludes the highlighted area.
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0,0,canvas.getWidth(),canvas.getHeight(),Path.Direction.CW);
                path.addRoundRect(new RectF(rect), cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.clipPath(path);
            }

            background.setBounds(0, 0, width, height);
            int scrollX = getScrollX();
            int scrollY = getScrollY();

            // The bitwise or is zero only when both scroll offsets are zero.
            if ((scrollX | scrollY) == 0) {
                background.draw(canvas);
            } else {
                // Shifting by the scroll offset keeps the background fixed in the visible area
                // while the content scrolls.
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }

            //消除累积效果
            canvas.restore();
        }
        // Runs after restore, so the children are not clipped by the hole path.
        super.dispatchDraw(canvas);
    }
}
