/*
 * ImageView that shows one of two remote images depending on its selected state, loading the image
 * for the new state through Universal Image Loader on every setSelected call. The URL setters do
 * not load anything themselves, so a changed URL appears at the next setSelected. Late results are
 * dropped when they no longer match the current state and URL.
 */
package com.eldavik.im.function.search.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 使用uri控制selected时的状态的图片
 */

public class UriStatusImageView extends ImageView {
    private DisplayImageOptions options;
    private String normalUrl;
    private String selectedUrl;

    public UriStatusImageView(Context context) {
        super(context);
        initOptions();
    }

    public UriStatusImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initOptions();
    }

    public UriStatusImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOptions();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UriStatusImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initOptions();
    }

    private void initOptions() {
        // Both memory and disk caching are on, so switching back and forth between states can
        // reuse loaded bitmaps.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * super runs first so that isSelected already holds the new state when the load's callback
     * checks it.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (selected) {
            loadSelected();
        } else {
            loadNormal();
        }
    }

    public void loadNormal() {
        ImageLoader.getInstance().loadImage(normalUrl, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Applies the bitmap only while the view is still unselected and normalUrl still
                // equals the loaded URI. That way a slow load started for an earlier state or URL
                // cannot overwrite the current image. Failures and cancellations leave the image
                // as it was.
                if (!UriStatusImageView.this.isSelected() && imageUri != null && imageUri.equals(normalUrl)) setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public void loadSelected() {
        ImageLoader.getInstance().loadImage(selectedUrl, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Mirror of the normal-state check: the view must still be selected and
                // selectedUrl unchanged.
                if (UriStatusImageView.this.isSelected() && imageUri != null && imageUri.equals(selectedUrl)) setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public String getNormalDrawableUrl() {
        return normalUrl;
    }

    public void setNormalDrawableUrl(String normalDrawableUrl) {
        this.normalUrl = normalDrawableUrl;
    }

    public String getSelectedDrawableUrl() {
        return selectedUrl;
    }

    public void setSelectedDrawableUrl(String selectedDrawableUrl) {
        this.selectedUrl = selectedDrawableUrl;
    }
}
