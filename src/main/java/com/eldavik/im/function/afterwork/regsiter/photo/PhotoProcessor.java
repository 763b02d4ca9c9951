/*
 * Lets the user pick an album photo for a numbered slot and reports a compressed copy of it,
 * tagged with that slot, to one listener. setIndex stores the slot and opens the album. The
 * overridden compressAndNotify compresses on the async executor and passes the result through the
 * handler executor, where the listener is called.
 */
package com.eldavik.im.function.afterwork.regsiter.photo;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.eldavik.im.core.helper.PictureSelector;
import com.eldavik.im.executor.AppExecutors;

import java.io.File;

/**
 * 通过继承的方式进行重写
 */

public class PhotoProcessor extends PictureSelector {


    public interface OnPhotoProcessedListener {
        void onPhotoProcessed(File source, int index);
    }

    private OnPhotoProcessedListener processedListener;
    /**
     * Read when delivery runs, not when the photo was chosen, so a setIndex call before
     * compression finishes changes the slot reported.
     */
    int index;

    public PhotoProcessor(@NonNull Activity activity) {
        super(activity);
    }


    @Deprecated
    @Override
    public void openAlbum() {
        super.openAlbum();
    }

    @Deprecated
    @Override
    public void openCamera() {
        super.openCamera();
    }

    @Deprecated
    @Override
    public void setListener(ImageCallback callback) {
        super.setListener(callback);
    }

    public void setIndex(int index) {
        this.index = index;
        super.openAlbum();
    }


    @Override
    protected void compressAndNotify(final File source) {
        AppExecutors.asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final File file = compressImage(source.getPath());
                AppExecutors.handlerExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener set at delivery time, the compressed file is dropped.
                        if (processedListener != null) {
                            processedListener.onPhotoProcessed(file, index);
                        }
                    }
                });
            }
        });
    }


    public void setListener(OnPhotoProcessedListener listener) {
        this.processedListener = listener;
    }
}
