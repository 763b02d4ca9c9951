/*
 * Gives an ImageView a measured size taken only from its layout params' width and height, ignoring
 * the parent's measure specs and the drawable.
 */
package com.eldavik.im.function.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NoboundImageView extends ImageView {

    public NoboundImageView(Context context) {
        super(context);
    }

    public NoboundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoboundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Needs layout params to be set before measuring, since getLayoutParams is dereferenced
        // here.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(getLayoutParams().width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY));
    }
}
