/*
 * Image view that always measures as a square of imageWidth pixels, ignoring the parent's limits;
 * the card dialog uses it for spinning halos.
 */
package com.eldavik.im.function.card;

import android.content.Context;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

    /**
     * Pixel size used for both sides; 600 until setImageWidth is called.
     */
    private int imageWidth = 600;

    public RotateImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY));
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

}
