/*
 * A rounded-corner image view that loads images through the Universal Image Loader singleton. When
 * neither measure spec is exact, it sizes itself to the drawable's aspect ratio, clamped between
 * the suggested minimum size and the max width and height. setMaxWidth and setMaxHeight copy their
 * limits into fields because onMeasure reads them. setUri passes its value on to setUrl, and every
 * load reuses one options builder.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import io.rong.imkit.R;

public class AutoZoomImageView extends RoundedImageView {
    /**
     * MAX_VALUE means no limit; subtracting padding from it in onMeasure cannot overflow.
     */
    private int mMaxWidth = Integer.MAX_VALUE;
    private int mMaxHeight = Integer.MAX_VALUE;
    /**
     * Shared by every load: images are cached in memory and on disk and decoded as RGB_565, which
     * uses 2 bytes per pixel and has no alpha. Each setUrl call changes this builder and then
     * builds fresh options from it.
     */
    private DisplayImageOptions.Builder mOptionsBuilder = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);

    public AutoZoomImageView(Context context) {
        super(context);
    }

    public AutoZoomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoZoomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        // The platform limit is still applied, and the same value is kept for onMeasure.
        super.setMaxWidth(maxWidth);

        mMaxWidth = maxWidth;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);

        mMaxHeight = maxHeight;
    }

    public void setUri(Uri mUri) {
        // A null Uri becomes an empty string, so the loader shows the empty-URI placeholder.
        String uri = (mUri != null) ? mUri.toString() : "";
        setUrl(uri);
    }

    public void setUrl(String url) {
        SimpleBitmapDisplayer displayer = new SimpleBitmapDisplayer();
        if (url == null) {
            url = "";
        }
        // The same drawable covers the empty, loading and failed states.
        mOptionsBuilder.showImageForEmptyUri(R.drawable.ic_empty);
        mOptionsBuilder.showImageOnLoading(R.drawable.ic_empty);
        mOptionsBuilder.showImageOnFail(R.drawable.ic_empty);
        // With a null listener, the caller gets no callback when loading completes or fails.
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(this), mOptionsBuilder.displayer(displayer).build(), null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Normal measurement runs first, so each early return below keeps the superclass result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        Drawable drawable = getDrawable();
        // An exact size on either axis, or a drawable with no usable intrinsic size, leaves the
        // measurement unchanged.
        if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY
                || drawable == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                ) {
            return;
        }

        int minWidth = getSuggestedMinimumWidth();
        int minHeight = getSuggestedMinimumHeight();
        // The limits are converted to content-area sizes by removing padding, and floored at 0.
        minWidth = Math.max(0, minWidth - getPaddingLeft() - getPaddingRight());
        minHeight = Math.max(0, minHeight - getPaddingTop() - getPaddingBottom());

        int maxWith = mMaxWidth;
        int maxHeight = mMaxHeight;
        maxWith = Math.max(0, maxWith - getPaddingLeft() - getPaddingRight());
        maxHeight = Math.max(0, maxHeight - getPaddingTop() - getPaddingBottom());

        int originWidth = drawable.getIntrinsicWidth();
        int originHeight = drawable.getIntrinsicHeight();

        if (originWidth <= 0 || originHeight <= 0) {
            return;
        }

        int transformWidth;
        int transformHeight;
        // Width-led case. Example: drawable 100x50, minWidth 200, maxWidth 300, minHeight 0: width
        // = min(max(100,200),300) = 200, and height = max(200*50/100, 0) = 100, then capped by
        // maxHeight. That cap, or the minHeight floor, can break the aspect ratio.
        if (minWidth > 0 && maxWith >= minWidth) {
            transformWidth = Math.min(Math.max(originWidth, minWidth), maxWith);
            int tminHeight = Math.max((int) ((float) (transformWidth * originHeight) / originWidth), minHeight);
            transformHeight = Math.min(tminHeight, maxHeight);
        } else if (minHeight > 0 && maxHeight >= minHeight) {
            transformHeight = Math.min(Math.max(originHeight, minHeight), maxHeight);
            int tminWidth = Math.max((int) ((float) (transformHeight * originWidth) / originHeight), minWidth);
            transformWidth = Math.min(tminWidth, maxWith);
        } else {
            return;
        }

        // Padding is added back to turn the content size into the measured size.
        setMeasuredDimension(transformWidth + getPaddingLeft() + getPaddingRight(), transformHeight + getPaddingTop() + getPaddingBottom());
    }
}
