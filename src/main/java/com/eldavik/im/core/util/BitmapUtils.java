/*
 * Static helpers that turn bitmaps into bytes or files and shrink pictures to a longest side of
 * 1280 px. Reading a picture takes two passes: a bounds-only decode gives the size, sampleSize
 * picks a power-of-two step, and the real decode uses that step. scaleBitmap then trims what
 * remains. Size limits are met by writing JPEG at falling quality until the bytes fit or the
 * quality bottoms out.
 */
package com.eldavik.im.core.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, scaling and compressing of pictures before they are shared, saved or uploaded.
 */
public class BitmapUtils {

    /** Longest side of a picture sent to the server. */
    private static final int MAX_SIDE = 1280;
    /** WeChat refuses thumbnails over 32 KB. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    /**
     * Always writes PNG, which is lossless, so the quality argument doesn't change the output. The
     * bitmap is recycled only after compress, and it must not be used afterwards when recycle is
     * true.
     */
    public static byte[] toBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * JPEG bytes small enough for a share thumbnail.
     */
    public static byte[] toThumbData(Bitmap bitmap, boolean recycle) {
        int quality = 100;
        byte[] data;
        // Tries quality 100, then 90, and so on down to 10. After 10 the quality reaches 0 and the
        // loop stops, so a picture still over the limit returns its quality-10 bytes.
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 10;
        } while (data.length > THUMB_MAX_BYTES && quality > 0);
        if (recycle) bitmap.recycle();
        return data;
    }

    /**
     * Saves into the public pictures folder; null when it can't be written.
     */
    public static File saveToFile(Bitmap bitmap, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs is tried only when the folder is missing; if it fails, nothing is written.
        if (!dir.exists() && !dir.mkdirs()) return null;
        // The name gets ".jpg" appended, and a file with the same name is overwritten.
        File file = new File(dir, fileName + ".jpg");
        return writeJpeg(bitmap, 100, file) ? file : null;
    }

    private static boolean writeJpeg(Bitmap bitmap, int quality, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns compress's own result, so a bitmap that can't be encoded also gives false;
            // the stream closes either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Decodes every scale-th pixel of the picture behind the uri.
     */
    public static Bitmap loadSampledBitmap(ContentResolver resolver, Uri uri, int scale) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A scale below 1 is raised to 1, which decodes every pixel.
        options.inSampleSize = Math.max(1, scale);
        try (InputStream in = resolver.openInputStream(uri)) {
            // decodeStream gives null when the data can't be decoded, and that null is passed on
            // to callers.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Decodes the picture behind the uri no larger than needed for its longest side to fit.
     */
    public static Bitmap decodeSampledBitmap(ContentResolver resolver, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first pass only reads the size into outWidth and outHeight. The uri is opened again
        // for the real decode because this stream has been used up.
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        return loadSampledBitmap(resolver, uri, sampleSize(bounds.outWidth, bounds.outHeight));
    }

    private static int sampleSize(int width, int height) {
        int scale = 1;
        // Doubles the step while the halved longest side still reaches 1280. Example: 4000x3000
        // gives 2 (2000 ≥ 1280, then 1000 < 1280), so the decode is 2000x1500. Sides of 0 or less
        // give 1.
        while (Math.max(width, height) / (scale * 2) >= MAX_SIDE) {
            scale *= 2;
        }
        return scale;
    }

    /**
     * Shrinks a bitmap so its longest side fits; a small one is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The same instance comes back, so the result and the input can be one bitmap.
        if (longest <= MAX_SIDE) return bitmap;
        // One ratio is used for both sides, keeping the aspect: 2000x1500 gives 0.64 and becomes
        // 1280x960. The original is not recycled here.
        float ratio = (float) MAX_SIDE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
    }

    /**
     * The highest JPEG quality (in steps of 10) at which the bitmap takes at most maxKb kilobytes.
     */
    public static int computeQuality(Bitmap bitmap, int maxKb) {
        int quality = 100;
        // Quality 10 is returned without being tried when 20 is still too large.
        while (quality > 10) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Uses integer division, so 33,700 bytes count as 32 KB and pass a limit of 32.
            if (out.size() / 1024 <= maxKb) break;
            quality -= 10;
        }
        return quality;
    }

    /**
     * Writes a scaled JPEG copy of the picture file into dir, lowering the quality until it takes
     * at most maxBytes; null when the picture can't be read or written.
     */
    public static File compress(String path, long maxBytes, File dir) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds from the first decode pick the step. If the file can't be read, the sides are
        // not positive, the step is 1, and the decode below returns null.
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        bitmap = scaleBitmap(bitmap);
        // Example: "photo.png" becomes "compressed_photo.png.jpg", and compressing the same source
        // again overwrites that file.
        File file = new File(dir, "compressed_" + new File(path).getName() + ".jpg");
        int quality = 90;
        // Starts at 90 and lowers by 10 after each write that is too large. It stops once the file
        // fits or the quality reaches 10, so at 10 the kept file can still exceed maxBytes.
        while (writeJpeg(bitmap, quality, file) && file.length() > maxBytes && quality > 10) {
            quality -= 10;
        }
        return file.exists() ? file : null;
    }

    /**
     * Gives the same result as compress.
     */
    public static File compressToFile(String path, long maxBytes, File dir) {
        return compress(path, maxBytes, dir);
    }
}
