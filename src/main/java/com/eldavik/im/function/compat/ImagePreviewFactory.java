/*
 * Maps each preview mode to the fragment subclass that shows it, and builds the Intent that opens
 * ImagePreviewActivity for an album. Each constant overrides createFragment to return a new
 * instance. buildIntent stores the album, the start index and the constant itself as extras, and
 * launch and launchAt start that Intent.
 */
package com.eldavik.im.function.compat;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.eldavik.im.core.tagging.TagGroup;
import com.eldavik.im.function.info.activity.ImageDescriptionFragment;

/**
 * 图片查看页面工厂类，处理不同定制化功能的页面
 */
public enum ImagePreviewFactory {
    GENERIC() {
        @NonNull
        @Override
        public ImagePreviewFragment createFragment() {
            return new ImagePreviewFragment();
        }
    },
    REPORT() {
        @NonNull
        @Override
        public ImagePreviewFragment createFragment() {
            return new ReportMenuFragment();
        }
    },
    DELETE() {
        @NonNull
        @Override
        public ImagePreviewFragment createFragment() {
            return new PhotoGalleryFragment();
        }
    },
    /** 相册编辑性质 */
    EDIT_ALBUM() {
        @NonNull
        @Override
        public ImagePreviewFragment createFragment() {
            return new ImageDescriptionFragment();
        }
    };

    /** 创建页面所需要的Fragment */
    @NonNull
    abstract public ImagePreviewFragment createFragment();

    /** 创建Preview页面所需要的启动Intent */
    public Intent buildIntent(Context ctx, TagGroup album, int selectIndex) {
        Intent intent = new Intent(ctx, ImagePreviewActivity.class);
        // The album and image_index keys are the same ones ImagePreviewFragment reads from its
        // arguments.
        intent.putExtra("album", album);
        intent.putExtra("image_index", selectIndex);
        // Enum constants are Serializable, so the constant itself travels in the Intent and can be
        // read back to call createFragment.
        intent.putExtra("image_preview_factory", this);
        return intent;
    }

    public void launch(Context ctx, TagGroup album) {
        // Opens the album at its first image.
        launchAt(ctx, album, 0);
    }

    public void launchAt(Context ctx, TagGroup album, int index) {
        ctx.startActivity(buildIntent(ctx, album, index));
    }
}
