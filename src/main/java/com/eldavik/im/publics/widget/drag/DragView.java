/*
 * View that draws a bitmap snapshot of the dragged view inside the DragLayer. attach adds it
 * centered on the drag origin, updatePosition shifts it by translation as the finger moves, and
 * detach takes it out again. DragObject calls these in that order during a drag.
 */
package com.eldavik.im.publics.widget.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class DragView extends View {
    private Paint paint;
    private Bitmap bitmap;

    private int bitmapWidth;
    private int bitmapHeight;

    private DragLayer dragLayer;

    private DragObject dragObject;

    /**
     * A null bitmap leaves the size at zero and paint unset, so nothing is drawn.
     */
    DragView(DragLayer dragLayer, Bitmap bitmap) {
        super(dragLayer.getContext());
        this.dragLayer = dragLayer;
        this.bitmap = bitmap;
        if (bitmap != null) {
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
            this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(bitmapWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bitmapHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.save();
            canvas.drawBitmap(bitmap, 0f, 0f, paint);
            canvas.restore();
        }
    }


    void attach(DragObject dragObject) {
        this.dragObject = dragObject;

        if (this.dragObject != null && dragLayer.indexOfChild(this) < 0 && getParent() == null) {
            dragLayer.addView(this);
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Centers the bitmap on the grab point: an origin of (300, 500) with a 100x60 bitmap
            // gives margins of (250, 470). The cast holds because RelativeLayout's params extend
            // MarginLayoutParams.
            param.leftMargin = this.dragObject.getOriginX() - bitmapWidth / 2;
            param.topMargin = this.dragObject.getOriginY() - bitmapHeight / 2;
        }

    }

    void detach() {
        if (getParent() instanceof  ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }

    }

    void updatePosition(int absoluteTouchX, int absoluteTouchY) {
        if (this.dragObject == null) return;

        // The offset is from the origin, not from the margins: a touch at (340, 520) after
        // grabbing at (300, 500) shifts the view by (40, 20), keeping the bitmap centered under
        // the finger.
        int translationX = absoluteTouchX - this.dragObject.getOriginX();
        int translationY = absoluteTouchY - this.dragObject.getOriginY();
        setTranslationX(translationX);
        setTranslationY(translationY);
    }

    public static Bitmap createBitmap(View view) {
        // The view must already be laid out, since Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        view.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    private float getInitialScale() {
        return 1f;
    }
}
