/*
 * Builds resized image URLs, saves loaded or local images into the gallery, decodes Base64 images
 * and inserts bitmaps into the MediaStore. Saving runs in three stages: ImageLoader fetches the
 * bitmap, AppExecutors.asyncExecutor hashes and writes it, and AppExecutors.handlerExecutor shows
 * the toast and requests a media scan. Each saved file is named by the MD5 of the bitmap's bytes,
 * so saving the same image twice gives the same name.
 */
package com.eldavik.im.core.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.eldavik.im.executor.AppExecutors;

import io.rong.imkit.R;

import java.io.File;

public class ImageUtils {
    /**
     * For an input url u the result is u +
     * "?x-oss-process=image/quality,Q_50/resize,m_fill,w_200,h_200".
     */
    public static String buildResizedImageUrl(String url) {
        return buildOssImageUrl(url, true, 200, 200, 50);
    }


    /**
     * Returns the url unchanged when it already carries the processing marker, and an empty string
     * for null or empty input. A q of 0 or less omits the quality step. Zero for both sizes omits
     * the resize step, and a zero for one size omits only that size.
     */
    private static String buildOssImageUrl(String imageUrl, boolean fill, int maxWidth, int maxHeight, int q) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(imageUrl)) {
            builder.append(imageUrl);
            if (!imageUrl.contains("?x-oss-process=image")) {
                builder.append("?x-oss-process=image");
                if (q > 0) {
                    builder.append("/quality,Q_").append(q);
                }
                if (maxWidth != 0 || maxHeight != 0) {
                    builder.append("/resize");
                    if (fill) {
                        builder.append(",m_fill");
                    }
                    if (maxWidth != 0) {
                        builder.append(",w_").append(maxWidth);
                    }
                    if (maxHeight != 0) {
                        builder.append(",h_").append(maxHeight);
                    }

                }
            }
        }
        return builder.toString();
    }

    public static void saveLocalImage(final Context context, String path) {
        // Wraps the local path in the loader's file scheme so the same loading and saving path can
        // handle it.
        saveImageToGallery(context, ImageDownloader.Scheme.FILE.wrap(path));
    }
    public static void saveImageToGallery(final Context context, final String url) {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Toast.makeText(context, R.string.chat_save_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                AppExecutors.asyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Hashing and writing the bitmap happen on the async executor, keeping
                        // encoding and disk work off the callback thread.
                        final String fileName = HashUtils.md5(BitmapUtils.toBytes(bitmap, false));
                        final File file = BitmapUtils.saveToFile(bitmap, fileName);
                        AppExecutors.handlerExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The media-scan broadcast is sent only for a file that exists, so
                                // the gallery picks up the new image. Every other outcome shows
                                // the failure toast.
                                if (fileName != null && file != null && file.exists()) {
                                    Toast.makeText(context, context.getString(R.string.chat_save_success, file.getAbsoluteFile()), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    intent.setData(Uri.fromFile(file));
                                    context.sendBroadcast(intent);
                                } else {
                                    Toast.makeText(context, R.string.chat_save_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input. BitmapFactory returns null
     * when the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64Image(String base64Image) {
        byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        return bitmap;
    }

    public static String insertBitmapToMediaStore(Bitmap mBitmap,Context context)
    {
        // The image title is the MD5 of the bitmap's bytes. The returned value is a content Uri
        // string, which getRealPathFromUri then resolves to a file path.
        String url = MediaStore.Images.Media.insertImage(
                context.getContentResolver(), mBitmap, HashUtils.md5(BitmapUtils.toBytes(mBitmap, false)), "description");
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(new File("/sdcard/Boohee/image.jpg"))));
        return getRealPathFromUri(url, context.getContentResolver());
    }


    /**
     * Reads the DATA column of the first row. Any failure, such as an unparsable Uri or a query
     * with no rows, is printed and gives null.
     */
    public static String getRealPathFromUri(String contentUri, ContentResolver cr) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String path = null;
        try {
            Cursor cursor = cr.query(Uri.parse(contentUri), proj, null, null, null);
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);
            path = cursor.getString(column_index);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
