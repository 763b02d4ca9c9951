/*
 * Sizes a TextView so that its width divided by its height equals the viewRatio attribute, which
 * defaults to 1. Every constructor reads the attribute through readAttributes. onMeasure then
 * turns whichever dimension is exact into an exact spec for the other one, and hands both specs to
 * the normal TextView measurement, so the text is laid out inside the derived box.
 */
package com.eldavik.im.publics.widget.ratio;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eldavik.im.R;

/**
 * 宽高比率的view
 * 一般宽或高中有一个指定为match_parent,另一个为wrap_content
 */
public class RatioTextView extends TextView {
    /**
     * Width divided by height, read once at construction from the styled attributes.
     */
    private float ratio;

    public RatioTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public RatioTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RatioTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        // A missing attribute, or the null attrs passed by the one-argument constructor, leaves
        // the ratio at 1.0.
        ratio = a.getFloat(R.styleable.RatioView_viewRatio, 1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean heightWrapContent = true;
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An exact, non-zero width drives the height. An exact height drives the width when the
        // width is not exact or is exactly zero. When neither is exact, the normal measure runs
        // unchanged. With ratio 1.5, an exact width of 300 gives a height of 300 / 1.5 = 200, and
        // an exact height of 200 with a wrap width gives a width of 200 * 1.5 = 300.
        if (measuredHeight == MeasureSpec.EXACTLY) {
            if (measuredWidth == MeasureSpec.EXACTLY && widthSize != 0) {
                heightWrapContent = false;
            }
        } else if (measuredWidth != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        } else {
            heightWrapContent = false;
        }
        if (heightWrapContent) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSize * ratio),
                    MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / ratio),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
