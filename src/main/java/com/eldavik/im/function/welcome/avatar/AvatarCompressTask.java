/*
 * Loads an image at construction, then on a background thread scales it and writes it as JPEG into
 * the File passed to execute, handing that File or null to onPostExecute. The Uri constructor does
 * its loading on the calling thread. It first reads the image's width and height from MediaStore
 * and loads a subsampled bitmap when either side exceeds 600. Any failure leaves bitmap null.
 * compressToFile reads only the first execute argument, and deliverFile receives the result on the
 * UI thread.
 */
package com.eldavik.im.function.welcome.avatar;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AvatarCompressTask extends AsyncTask<File, Void, File> {

    /**
     * Source image set by either constructor and read by compressToFile and getBitmap; null when
     * loading failed.
     */
    Bitmap bitmap;

    @Override
    protected File doInBackground(File... params) {
        return compressToFile(params);
    }

    @Override
    protected void onPostExecute(@Nullable File file) {
        deliverFile(file);
	}

    public AvatarCompressTask(Context context, Uri imagePath) {
        super();
        try {

            Cursor cursor = MediaStore.Images.Media.query(context
                            .getContentResolver(), imagePath, new String[]{
                            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT});
            int width = 0;
            int height = 0;
            // Width and height stay 0 when the query gives no row, and 0 is not over 600, so the
            // full getBitmap branch below is taken.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
                width = cursor.getInt(0);
                height = cursor.getInt(1);
            }

            if (width > 600 || height > 600) {
                TaggedLogger.getInstance().debug("pic",
                        "this bitmap is too large!");
                // Scale is the longer side divided by 600, truncated to an int: a 1900x1200 image
                // gives (int)(1900 / 600.0) = (int)3.17 = 3, which is passed to loadSampledBitmap.
                int scale = 0;
                if (width > height) {
                    scale = (int) (width * 1.0 / 600);
                } else {
                    scale = (int) (height * 1.0 / 600);
                }
                bitmap = BitmapUtils.loadSampledBitmap(
                        context.getContentResolver(),
                        imagePath, scale);
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(
                        context.getContentResolver(), imagePath);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            bitmap = null;
        }
    }

    public AvatarCompressTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    protected File compressToFile(File... files) {
        if (bitmap != null) {
            Bitmap bimp = BitmapUtils.scaleBitmap(bitmap);
            if (bimp != null) {
                // The JPEG quality comes from BitmapUtils.computeQuality, given the scaled bitmap
                // and 5 * 1024 = 5120.
                int bitrate = BitmapUtils.computeQuality(bimp, 5 * 1024);

                File outFile = files[0];
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(outFile);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                if (out != null) {
                    bimp.compress(Bitmap.CompressFormat.JPEG,
                            bitrate, out);
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // outFile is returned even when the stream could not be opened, so a non-null
                // result alone does not show the file was written.
                return outFile;
            }
        }
        // Reached when there was no source bitmap or scaleBitmap returned null.
        return null;
    }

    /**
     * Called from onPostExecute with the file or null; here it only forwards to
     * AsyncTask.onPostExecute.
     */
    protected void deliverFile(@Nullable File file) {
        super.onPostExecute(file);
    }

    protected Bitmap getBitmap() {
        return bitmap;
    }
}
