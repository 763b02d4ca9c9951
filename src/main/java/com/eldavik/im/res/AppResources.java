/*
 * Copies selected R values into nested classes grouped by resource kind, so callers reach them as
 * AppResources.Layout, Style, Id and Styleable. Each constant holds the same value as its R
 * counterpart, so renaming or removing the resource breaks compilation here first.
 */
package com.eldavik.im.res;

import com.eldavik.im.R;

/**
 * The resources of the compat dialogs and the async image view.
 */
public final class AppResources {

    /**
     * A new dialog layout needs its R.layout entry mirrored here before callers can reach it
     * through this class.
     */
    public static final class Layout {
        public static final int dlg_compat_alert = R.layout.dlg_compat_alert;
        public static final int dlg_compat_custom = R.layout.dlg_compat_custom;
        public static final int dlg_compat_date_picker = R.layout.dlg_compat_date_picker;
        public static final int dlg_compat_input = R.layout.dlg_compat_input;
        public static final int dlg_compat_sheet = R.layout.dlg_compat_sheet;
    }

    public static final class Style {
        public static final int CompatDialog = R.style.CompatDialog;
        public static final int FullScreenDialog = R.style.FullScreenDialog;
    }

    /**
     * One R.id value serves every layout that declares the same id name, so these ids are not tied
     * to a single dialog layout.
     */
    public static final class Id {
        public static final int title = R.id.title;
        public static final int message = R.id.message;
        public static final int positive_button = R.id.positive_button;
        public static final int negative_button = R.id.negative_button;
        public static final int cancel = R.id.cancel;
        public static final int confirm = R.id.confirm;
        public static final int blank = R.id.blank;
        public static final int input = R.id.input;
        public static final int input_count = R.id.input_count;
        public static final int date_picker = R.id.date_picker;
        public static final int time_picker = R.id.time_picker;
        public static final int layout_root = R.id.layout_root;
    }

    public static final class Styleable {
        /**
         * The int array is the attribute set passed to obtainStyledAttributes; each int below is
         * an index into it, not a resource id.
         */
        public static final int[] AsyncImageViewV2 = R.styleable.AsyncImageViewV2;
        /**
         * Index of imageAspectRatio within the AsyncImageViewV2 array, and valid only with a typed
         * array obtained from that array.
         */
        public static final int AsyncImageViewV2_imageAspectRatio = R.styleable.AsyncImageViewV2_imageAspectRatio;
        public static final int AsyncImageViewV2_imageShape = R.styleable.AsyncImageViewV2_imageShape;
        public static final int AsyncImageViewV2_imageShapeCornerRadius = R.styleable.AsyncImageViewV2_imageShapeCornerRadius;
        /**
         * The four per-corner radii each have their own index next to the shared radius, all read
         * from the same typed array.
         */
        public static final int AsyncImageViewV2_imageShapeCornerTopLeftRadius = R.styleable.AsyncImageViewV2_imageShapeCornerTopLeftRadius;
        public static final int AsyncImageViewV2_imageShapeCornerTopRightRadius = R.styleable.AsyncImageViewV2_imageShapeCornerTopRightRadius;
        public static final int AsyncImageViewV2_imageShapeCornerBottomLeftRadius = R.styleable.AsyncImageViewV2_imageShapeCornerBottomLeftRadius;
        public static final int AsyncImageViewV2_imageShapeCornerBottomRightRadius = R.styleable.AsyncImageViewV2_imageShapeCornerBottomRightRadius;
        public static final int AsyncImageViewV2_imageShapeBorderColor = R.styleable.AsyncImageViewV2_imageShapeBorderColor;
        public static final int AsyncImageViewV2_imageShapeBorderWidth = R.styleable.AsyncImageViewV2_imageShapeBorderWidth;
        /**
         * The corner drawable, its width, height and position are separate indexes in the same
         * array.
         */
        public static final int AsyncImageViewV2_imageCornerDrawable = R.styleable.AsyncImageViewV2_imageCornerDrawable;
        public static final int AsyncImageViewV2_imageCornerWidth = R.styleable.AsyncImageViewV2_imageCornerWidth;
        public static final int AsyncImageViewV2_imageCornerHeight = R.styleable.AsyncImageViewV2_imageCornerHeight;
        public static final int AsyncImageViewV2_imageCornerPosition = R.styleable.AsyncImageViewV2_imageCornerPosition;
        /**
         * The default, failed and loading drawables are likewise indexes into the AsyncImageViewV2
         * array.
         */
        public static final int AsyncImageViewV2_imageDefaultDrawable = R.styleable.AsyncImageViewV2_imageDefaultDrawable;
        public static final int AsyncImageViewV2_imageFailedDrawable = R.styleable.AsyncImageViewV2_imageFailedDrawable;
        public static final int AsyncImageViewV2_imageLoadingDrawable = R.styleable.AsyncImageViewV2_imageLoadingDrawable;
    }
}
