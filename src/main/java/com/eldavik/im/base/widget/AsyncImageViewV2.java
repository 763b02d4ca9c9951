/*
 * A rounded-image view that loads pictures through the Universal Image Loader and can overlay
 * small badge drawables in its corners. The constructor reads the styled attributes once. It fills
 * a shared DisplayImageOptions builder with the placeholder drawables, applies the border, and
 * sets the shape, corner badges and aspect ratio. Every load method turns its input into a URI
 * string and ends in loadImage, which hands that builder to the loader. onMeasure resizes one side
 * from aspectRatio, and onDraw lays out the corner drawables over the image after the superclass
 * has drawn it.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.eldavik.im.res.AppResources;
import com.eldavik.im.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class AsyncImageViewV2 extends RoundedImageView {

    private ImageSize imageSize;
    /**
     * Built once in the constructor and reused by every loadImage call, so placeholder settings
     * made there apply to all later loads.
     */
    private DisplayImageOptions.Builder optionsBuilder;
    /**
     * Starts as RECT in the constructor; setShape only acts when the new shape differs from this
     * value.
     */
    private ImageShape shape;
    /**
     * Width divided by height of the content area; 0 or below (up to 0.00001) turns off
     * ratio-based measuring in onMeasure.
     */
    private float aspectRatio;
    /**
     * Bit mask read in onDraw: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right; 0 draws no
     * corner drawables.
     */
    private int cornerPosition;
    /**
     * When above 0, overrides each corner drawable's intrinsic width; cornerHeight does the same
     * for height.
     */
    private int cornerWidth;
    private int cornerHeight;
    /**
     * Drawn side by side in array order, starting from each enabled corner; null means no corner
     * drawables.
     */
    private Drawable cornerDrawables[];

    /**
     * Only logs each load event; it does not change what the view shows.
     */
    private ImageLoadingListener loadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            Logger.debug("AsyncImageViewV2", "onLoadingStarted : " + imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            Logger.debug("AsyncImageViewV2", "onLoadingFailed : " + imageUri);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            Logger.debug("AsyncImageViewV2", "onLoadingComplete : " + imageUri);

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            Logger.debug("AsyncImageViewV2", "onLoadingCancelled : " + imageUri);
        }
    };
    private ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            Logger.debug("AsyncImageViewV2", "onProgressUpdate " +
                    "current=" + current + ", total=" + total +
                    ", imageUri=" + imageUri);
        }
    };
    /**
     * Per-corner radii used only when the shape is ROUND_RECT or ROUND_SQUARE; each one falls back
     * to cornerRadius when its own attribute is absent.
     */
    private int cornerTopLeftRadius;
    private int cornerBottomLeftRadius;
    private int cornerRadius;
    private int cornerTopRightRadius;
    private int cornerBottomRightRadius;

    public AsyncImageViewV2(Context context) {
        this(context, null);
    }

    public AsyncImageViewV2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // RGB_565 stores 2 bytes per pixel and has no alpha channel, so loaded images lose
        // transparency but take half the memory of ARGB_8888.
        optionsBuilder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
        ;
        // The field is set to RECT before the local shape below is read, so setShape(shape) at the
        // end only acts for non-RECT shapes.
        shape = ImageShape.RECT;
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.AsyncImageViewV2);
        // fromValue maps the attribute's 1 to 5 onto the enum; the default of 0 matches nothing
        // and falls back to RECT.
        ImageShape shape = ImageShape.fromValue(a.getInteger(AppResources.Styleable.AsyncImageViewV2_imageShape, 0));
        cornerRadius = a.getDimensionPixelSize(AppResources.Styleable.AsyncImageViewV2_imageShapeCornerRadius, 0);
        // Example: imageShapeCornerRadius of 8px and a top-left attribute of 16px give radii of
        // 16, 8, 8 and 8.
        cornerTopLeftRadius = a.getDimensionPixelSize(AppResources.Styleable.AsyncImageViewV2_imageShapeCornerTopLeftRadius, cornerRadius);
        cornerTopRightRadius = a.getDimensionPixelSize(AppResources.Styleable.AsyncImageViewV2_imageShapeCornerTopRightRadius, cornerRadius);
        cornerBottomLeftRadius = a.getDimensionPixelSize(AppResources.Styleable.AsyncImageViewV2_imageShapeCornerBottomLeftRadius, cornerRadius);
        cornerBottomRightRadius = a.getDimensionPixelSize(AppResources.Styleable.AsyncImageViewV2_imageShapeCornerBottomRightRadius, cornerRadius);
        Drawable cornerDrawable = a.getDrawable(AppResources.Styleable.AsyncImageViewV2_imageCornerDrawable);
        cornerWidth = a.getDimensionPixelSize(AppResources.Styleable.AsyncImageViewV2_imageCornerWidth, 0);
        cornerHeight = a.getDimensionPixelSize(AppResources.Styleable.AsyncImageViewV2_imageCornerHeight, 0);
        cornerPosition = a.getInteger(AppResources.Styleable.AsyncImageViewV2_imageCornerPosition, 0);
        Drawable defaultDrawable = a.getDrawable(AppResources.Styleable.AsyncImageViewV2_imageDefaultDrawable);
        Drawable failDrawable = a.getDrawable(AppResources.Styleable.AsyncImageViewV2_imageFailedDrawable);
        Drawable loadingDrawable = a.getDrawable(AppResources.Styleable.AsyncImageViewV2_imageLoadingDrawable);
        int strokeColor = a.getColor(AppResources.Styleable.AsyncImageViewV2_imageShapeBorderColor, 0);
        int strokeWidth = a.getDimensionPixelSize(AppResources.Styleable.AsyncImageViewV2_imageShapeBorderWidth, 0);
        setBorderColor(strokeColor);
        setBorderWidth((float) strokeWidth);

        // The default drawable is set first for the empty, fail and loading cases so the specific
        // fail and loading drawables below can override it.
        if (defaultDrawable != null) {
            optionsBuilder.showImageForEmptyUri(defaultDrawable)
                    .showImageOnFail(defaultDrawable)
                    .showImageOnLoading(defaultDrawable);
        }
        if (failDrawable != null) {
            optionsBuilder.showImageOnFail(failDrawable);
        }
        if (loadingDrawable != null) {
            optionsBuilder.showImageOnLoading(loadingDrawable);
        }

        float ratio = a.getFloat(AppResources.Styleable.AsyncImageViewV2_imageAspectRatio, 0.f);
        a.recycle();

        // Keeps an image already given as the view's source and shows the default drawable only
        // when there is none.
        if (getDrawable() == null) {
            setImageDrawable(defaultDrawable);
        }
        // Shape is applied before the ratio so setAspectRatio sees the final shape and can force 1
        // for square shapes.
        setCornerDrawable(cornerDrawable);
        setShape(shape);
        setAspectRatio(ratio);
    }

    public AsyncImageViewV2 loadUri(Uri uri) {
        // A null Uri becomes an empty string, so it reaches the loader's empty-URI case like a
        // null string does.
        return loadImage(uri != null ? uri.toString() : "");
    }

    public AsyncImageViewV2 loadImage(String uri) {
        // An null URI is turned into an empty string, which the loader shows with the empty-URI
        // image from the options.
        if (uri == null) {
            uri = "";
        }
        // Each call sets the displayer on the shared builder and builds a fresh options object, so
        // later builder changes do not affect a load already started.
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(this), optionsBuilder.displayer(new SimpleBitmapDisplayer()).build(), imageSize, loadingListener, progressListener);
        return this;
    }

    public AsyncImageViewV2 loadFile(String path) {
        return loadImage(ImageDownloader.Scheme.FILE.wrap(path));
    }

    /**
     * The resource id is turned into a drawable-scheme URI so it goes through the same loader path
     * as remote images.
     */
    // Callers load urls and files under these names too.
    public AsyncImageViewV2 setImageUrl(String url) {
        // Same as loadImage; kept so callers can use a setter-style name.
        return loadImage(url);
    }

    public AsyncImageViewV2 loadUrl(String url) {
        return loadImage(url);
    }

    public AsyncImageViewV2 loadLocalPath(String path) {
        return loadFile(path);
    }

    public AsyncImageViewV2 loadDrawable(@DrawableRes int resId) {
        return loadImage(ImageDownloader.Scheme.DRAWABLE.wrap((Integer.toString(resId))));
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public AsyncImageViewV2 setAspectRatio(float aspectRatio) {
        // Square, rounded-square and circle shapes always force a ratio of 1, whatever value is
        // passed.
        if (shape != null && shape.isSquare()) {
            aspectRatio = 1.f;
        }
        // Relayout is requested only when the ratio really changes, because onMeasure is what
        // applies it.
        if (aspectRatio != this.aspectRatio) {
            this.aspectRatio = aspectRatio;
            invalidate();
            requestLayout();
        }
        return this;
    }

    private void setShape(ImageShape shape) {
        // A null shape or the current shape leaves the view unchanged.
        if (this.shape != shape && shape != null) {
            this.shape = shape;
            // A circle is drawn as an oval and ignores corner radii.
            if (this.shape.isCircle()) {
                setOval(true);
                setCornerRadius(0.f);
            }
            else {
                setOval(false);
                // Only the two rounded shapes use the per-corner radii; RECT and SQUARE get square
                // corners.
                if (this.shape.isRounded()) {
                    setCornerRadius(cornerTopLeftRadius, cornerTopRightRadius, cornerBottomLeftRadius, cornerBottomRightRadius);
                }
                else {
                    setCornerRadius(0.f);
                }
            }
            invalidate();
            requestLayout();
            // Re-applying the current ratio lets a square shape force it to 1.
            setAspectRatio(aspectRatio);
        }
    }

    @Deprecated
    public void setCornerDrawable(Drawable drawable) {
        setCornerImageDrawable(drawable);
    }

    @Deprecated
    public void setCornerDrawable(int resId) {
        setCornerImageDrawable(resId);
    }

    /**
     * A null drawable is passed as a null array on purpose; without the cast, varargs would make a
     * one-element array holding null.
     */
    public void setCornerImageDrawable(Drawable drawable) {
        if (drawable != null) {
            setCornerImageDrawables(drawable);
        }
        else {
            setCornerImageDrawables((Drawable[]) null);
        }
    }

    public void setCornerImageDrawable(@DrawableRes int resId) {
        // Ids of 0 or below clear the corner drawables instead of trying to load them.
        if (resId > 0) {
            try {
                // API 21 and later resolve the drawable against the view's theme; older versions
                // use the unthemed lookup.
                if (Build.VERSION.SDK_INT >= 21) {
                    setCornerImageDrawable(getResources().getDrawable(resId, getContext().getTheme()));
                }
                else {
                    setCornerImageDrawable(getResources().getDrawable(resId));
                }
            } catch (Exception e) {
                // A failed lookup is logged and then clears the corner drawables, so an old badge
                // does not stay on screen.
                e.printStackTrace();
                setCornerImageDrawable(null);
            }
        }
        else {
            setCornerImageDrawable(null);
        }
    }

    public void setCornerImageDrawables(@DrawableRes int ... resIds) {
        // A null array clears the corner drawables; an empty array stores an empty array, which
        // onDraw skips.
        if (resIds != null) {
            List<Drawable> list = new ArrayList<>();
            for (int i = 0; i < resIds.length; ++i) {
                int resId = resIds[i];
                // Ids of 0 or below, and ids that fail to load, are dropped, and the rest keep
                // their order.
                if (resId > 0) {
                    try {
                        if (Build.VERSION.SDK_INT >= 21) {
                            // api 21后新增的函数
                            list.add(getResources().getDrawable(resIds[i], getContext().getTheme()));
                        }
                        else {
                            list.add(getResources().getDrawable(resIds[i]));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Example: ids {a, 0, b} where b fails to load give a one-element array holding only
            // a's drawable.
            setCornerImageDrawables(list.toArray(new Drawable[list.size()]));
        }
        else {
            setCornerImageDrawables((Drawable[]) null);
        }
    }

    public void setCornerImageDrawables(Drawable ... drawables) {
        // Stores the caller's array as is and only redraws, because corner drawables do not change
        // the measured size.
        cornerDrawables = drawables;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Works on the content size without padding, then adds the padding back, so the ratio
        // applies to the image area only.
        float ratio = aspectRatio;

        int paddingW = getPaddingLeft() + getPaddingRight();
        int paddingH = getPaddingTop() + getPaddingBottom();
        int measureW = getMeasuredWidth() - paddingW;
        int measureH = getMeasuredHeight() - paddingH;
        // Needs layout params to know which side is fixed; without them the superclass measurement
        // is kept.
        if (ratio > 0.00001f && (getLayoutParams() != null)) {
            // Width is derived only when height is fixed and width is wrap or 0; every other case
            // derives height from width.
            if (!isWrapOrZero(getLayoutParams().height) && isWrapOrZero(getLayoutParams().width)) {
                // 如果大小固定，宽度为自适应，那么通过aspectRatio控制view的width
                measureW = (int) (ratio * measureH);
            }
            else {
                // 如果宽度固定，高度为wrap_content，那么通过aspectRatio控制view的height
                measureH = (int) (measureW / ratio);
            }
            // Example: measured width 220 with 10px padding on each side and ratio 2 gives content
            // 200 by 100, so the view is set to 220 by 120.
            setMeasuredDimension(measureW + paddingW, measureH + paddingH);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs after super.onDraw so the badges are painted on top of the loaded image.
        if (cornerDrawables != null && cornerDrawables.length > 0) {
            int count = cornerDrawables.length;
            int pos = cornerPosition;

            // Bounds are measured inside the padding, so badges stay within the content area.
            if (pos != 0) {
                canvas.save();
                int l = getPaddingLeft();
                int t = getPaddingTop();
                int r = getWidth() - getPaddingRight();
                int b = getHeight() - getPaddingBottom();

                // left,top
                if ((pos&1) > 0) {
                    // pl is the left edge of the next badge; each one moves it right by that
                    // badge's width.
                    int pl = l;
                    for (int i = 0; i < count; ++i) {
                        Drawable drawable = cornerDrawables[i];
                        if (drawable != null) {
                            // Example: two badges 20px and 30px wide with left padding 4 get
                            // bounds 4 to 24 and 24 to 54.
                            int width = cornerWidth > 0 ? cornerWidth : drawable.getIntrinsicWidth();
                            int height = cornerHeight > 0 ? cornerHeight : drawable.getIntrinsicHeight();
                            // Drawables with no size of their own and no cornerWidth or
                            // cornerHeight override are not given bounds here.
                            if (width > 0 && height > 0) {
                                drawable.setBounds(pl, t, pl + width, t + height);
                                pl += width;
                            }
                        }
                    }
                }

                // right,top
                if ((pos&2) > 0) {
                    int pl = r;
                    // Walks the array backwards from the right edge so the badges still appear in
                    // array order from left to right.
                    for (int i = count -1; i >= 0; --i) {
                        Drawable drawable = cornerDrawables[i];
                        if (drawable != null) {
                            int width = cornerWidth > 0 ? cornerWidth : drawable.getIntrinsicWidth();
                            int height = cornerHeight > 0 ? cornerHeight : drawable.getIntrinsicHeight();
                            if (width > 0 && height > 0) {
                                drawable.setBounds(pl - width, t, pl, t + height);
                                pl -= width;
                            }
                        }
                    }
                }

                // left,bottom
                if ((pos&4) > 0) {
                    // Same left-to-right layout as the top-left corner, with each badge's bottom
                    // aligned to the content bottom.
                    int pl = l;
                    for (int i = 0; i < count; ++i) {
                        Drawable drawable = cornerDrawables[i];
                        if (drawable != null) {
                            int width = cornerWidth > 0 ? cornerWidth : drawable.getIntrinsicWidth();
                            int height = cornerHeight > 0 ? cornerHeight : drawable.getIntrinsicHeight();
                            if (width > 0 && height > 0) {
                                drawable.setBounds(pl, b - height, pl + width, b);
                                pl += width;
                            }
                        }
                    }
                }

                // right,bottom
                if ((pos&8) > 0) {
                    // Same backward walk as the top-right corner, with each badge aligned to the
                    // content bottom.
                    int pl = r;
                    for (int i = count -1; i >= 0; --i) {
                        Drawable drawable = cornerDrawables[i];
                        if (drawable != null) {
                            int width = cornerWidth > 0 ? cornerWidth : drawable.getIntrinsicWidth();
                            int height = cornerHeight > 0 ? cornerHeight : drawable.getIntrinsicHeight();
                            if (width > 0 && height > 0) {
                                drawable.setBounds(pl - width, b - height, pl, b);
                                pl -= width;
                            }
                        }
                    }
                }

                // draw cornerDrawable in any enabled corner
                if ((pos&15) > 0) {
                    // Drawing happens in a separate pass after all bounds are set.
                    for (int i = 0; i < count; ++i) {
                        Drawable drawable = cornerDrawables[i];
                        if (drawable != null) {
                            drawable.draw(canvas);
                        }
                    }
                }
                canvas.restore();
            }
        }
    }

    /**
     * Treats a layout size of 0 or WRAP_CONTENT as not fixed, so onMeasure may compute that side
     * from the ratio.
     */
    private static boolean isWrapOrZero(int size) {
        return size == 0  || size == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The numeric values must match the imageShape attribute values read in the constructor.
     */
    private enum ImageShape {
        RECT(0x1),
        ROUND_RECT(0x2),
        SQUARE(0x3),
        ROUND_SQUARE(0x4),
        CIRCLE(0x5),
        ;

        final int value;

        ImageShape(int value) {
            this.value = value;
        }

        public static ImageShape defaultShape() {
            return RECT;
        }

        private int getValue() {
            return value;
        }

        /**
         * Linear search over the five constants; any value outside 1 to 5 falls back to RECT.
         */
        public static ImageShape fromValue(int value) {
            ImageShape[] values = ImageShape.values();
            for (ImageShape shape : values) {
                if (value == shape.getValue()) {
                    return shape;
                }
            }

            return defaultShape();
        }

        /**
         * CIRCLE counts as square, so circles always get a 1:1 aspect ratio.
         */
        boolean isSquare() {
            return this==ROUND_SQUARE || this==SQUARE || this==CIRCLE;
        }

        boolean isRounded() {
            return this==ROUND_RECT || this==ROUND_SQUARE;
        }

        boolean isCircle() {
            return this==CIRCLE;
        }
    }
}
