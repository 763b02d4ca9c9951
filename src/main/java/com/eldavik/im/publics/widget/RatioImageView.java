/*
 * An image view that keeps its measured size at a fixed width-to-height ratio. After the normal
 * measure pass, one side is kept and the other is recomputed from the ratio. The ratio and the
 * side that is kept come from XML attributes, which default to 1:1 with width as the base, or from
 * setRatio, which requests a new layout.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.eldavik.im.R;

/**
 * a image view that depends on width or height change view size to fit image ratio
 */
public class RatioImageView extends AppCompatImageView {


    /**
     * Both ratios must be non-zero, because onMeasure divides by one of them.
     */
    float widthRatio = 0;
    float heightRatio = 0;

    // 0: height follows width, 1: width follows height
    int baseMode = 0;

    public RatioImageView(Context context) {
        super(context);
        // The code-only constructor always produces a square image with width as the base.
        if (widthRatio == 0) {
            widthRatio = 1f;
        }
        if (heightRatio == 0) {
            heightRatio = 1f;
        }
        baseMode = 0;
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0, 0);
        try {
            // Attributes that are missing fall back to a 1:1 ratio and base mode 0.
            widthRatio = a.getFloat(R.styleable.RatioImageView_horizontalWeight, 1f);
            heightRatio = a.getFloat(R.styleable.RatioImageView_verticalWeight, 1f);
            baseMode = a.getInt(R.styleable.RatioImageView_weightBase, 0);
        } finally {
            a.recycle();
        }

    }


    /**
     * A baseMode other than 0 or 1 throws IllegalArgumentException. The two ratios are assigned
     * before that check, so they have already changed when it throws.
     */
    public void setRatio(float widthRatio, float heightRatio, int baseMode) {
        this.heightRatio = heightRatio;
        this.widthRatio = widthRatio;

        switch (baseMode) {
            case 0:
                this.baseMode = baseMode;
                break;
            case 1:
                this.baseMode = baseMode;
                break;
            default:
                throw new IllegalArgumentException("baseMode is not either 0or1");
        }

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // With widthRatio 16, heightRatio 9 and a measured width of 320, mode 0 sets the height to
        // (int)(320*9/16) = 180. Mode 1 with a height of 180 gives a width of 320. The result is
        // applied without checking the measure specs again.
        if (baseMode == 0) {
            height = (int) (width * heightRatio / widthRatio);
        } else {
            width = (int) (height * widthRatio / heightRatio);
        }

        setMeasuredDimension(width, height);
    }
}
