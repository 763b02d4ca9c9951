/*
 * Mirrors R values for the empty view, the max-height scroll view and the divider linear layout
 * into nested classes grouped by resource kind. It shares its simple name with the class in
 * com.eldavik.im.res, so the import decides which one a caller gets.
 */
package com.eldavik.im.resources;

import com.eldavik.im.R;

/**
 * The resources of the base widgets.
 */
public final class AppResources {

    public static final class Layout {
        public static final int layout_empty_view_default = R.layout.layout_empty_view_default;
    }

    public static final class Id {
        public static final int empty_view = R.id.empty_view;
        public static final int empty_icon = R.id.empty_icon;
        public static final int empty_message = R.id.empty_message;
        public static final int empty_sub_message = R.id.empty_sub_message;
    }

    public static final class Dimen {
        /**
         * A dimension resource id, not a pixel value; it must be resolved through Resources before
         * use.
         */
        public static final int empty_layout_padding_top_default = R.dimen.empty_layout_padding_top_default;
    }

    public static final class Color {
        /**
         * A color resource id, not an ARGB value; it must be resolved through the resources before
         * drawing.
         */
        public static final int primary_color = R.color.primary_color;
    }

    public static final class Styleable {
        /**
         * The attribute array for obtainStyledAttributes; the EmptyView_ ints that follow are
         * indexes into it.
         */
        public static final int[] EmptyView = R.styleable.EmptyView;
        /**
         * The android_ entries index framework attributes that the styleable declares again, so
         * they are read from the same typed array as message and subMessage.
         */
        public static final int EmptyView_android_icon = R.styleable.EmptyView_android_icon;
        public static final int EmptyView_android_id = R.styleable.EmptyView_android_id;
        public static final int EmptyView_android_layout = R.styleable.EmptyView_android_layout;
        public static final int EmptyView_android_padding = R.styleable.EmptyView_android_padding;
        public static final int EmptyView_android_paddingTop = R.styleable.EmptyView_android_paddingTop;
        public static final int EmptyView_android_visibility = R.styleable.EmptyView_android_visibility;
        public static final int EmptyView_message = R.styleable.EmptyView_message;
        public static final int EmptyView_subMessage = R.styleable.EmptyView_subMessage;
        /**
         * A separate attribute array; MaxHeightScrollView_maxHeight indexes only into this one and
         * not into EmptyView.
         */
        public static final int[] MaxHeightScrollView = R.styleable.MaxHeightScrollView;
        public static final int MaxHeightScrollView_maxHeight = R.styleable.MaxHeightScrollView_maxHeight;
        /**
         * All the indexes below belong to this array; reading them through another styleable's
         * typed array gives the wrong attributes.
         */
        public static final int[] DividerLinearLayout = R.styleable.DividerLinearLayout;
        public static final int DividerLinearLayout_dividerDrawable = R.styleable.DividerLinearLayout_dividerDrawable;
        public static final int DividerLinearLayout_dividerWidthSize = R.styleable.DividerLinearLayout_dividerWidthSize;
        public static final int DividerLinearLayout_dividerHeightSize = R.styleable.DividerLinearLayout_dividerHeightSize;
        /**
         * Margins come both as a horizontal and vertical pair and as four single sides, each with
         * its own index.
         */
        public static final int DividerLinearLayout_dividerHorMargin = R.styleable.DividerLinearLayout_dividerHorMargin;
        public static final int DividerLinearLayout_dividerVerMargin = R.styleable.DividerLinearLayout_dividerVerMargin;
        public static final int DividerLinearLayout_dividerTopMargin = R.styleable.DividerLinearLayout_dividerTopMargin;
        public static final int DividerLinearLayout_dividerBottomMargin = R.styleable.DividerLinearLayout_dividerBottomMargin;
        public static final int DividerLinearLayout_dividerLeftMargin = R.styleable.DividerLinearLayout_dividerLeftMargin;
        public static final int DividerLinearLayout_dividerRightMargin = R.styleable.DividerLinearLayout_dividerRightMargin;
        public static final int DividerLinearLayout_drawStart = R.styleable.DividerLinearLayout_drawStart;
        public static final int DividerLinearLayout_drawEnd = R.styleable.DividerLinearLayout_drawEnd;
    }
}
