/*
 * Starts the system album picker or a camera app for a result, under fixed request codes that
 * callers match in onActivityResult. For the camera, it makes a new file in the cache and hands
 * the app a uri for it with write and read grants. The file is kept in a static field, so the
 * result handler reads it through getCaptureFile. saveBitmapToFile separately writes a bitmap into
 * the cache.
 */
package com.eldavik.im.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the album (request 4097) or the camera (request 4098) for a picture; the camera writes
 * into the capture file.
 */
public class ImagePicker {

    public static final int REQUEST_ALBUM = 4097;
    public static final int REQUEST_CAMERA = 4098;

    /**
     * Shared by every screen and replaced by each camera start, so it always names the most recent
     * capture; it is null before the first.
     */
    private static File captureFile;

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setType clears the data uri set in the constructor, so the pick goes by MIME type alone.
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public static void pickFromAlbum(Activity activity) {
        pickImage(activity);
    }

    public static void openCamera(Activity activity) {
        startCamera(activity, false);
    }

    public static void takePhoto(Activity activity) {
        openCamera(activity);
    }

    /**
     * The camera facing the user, for a portrait of oneself.
     */
    public static void openCameraAlternate(Activity activity) {
        startCamera(activity, true);
    }

    private static void startCamera(Activity activity, boolean front) {
        // Captures go into a "camera" folder under the app's cache.
        File dir = new File(activity.getCacheDir(), "camera");
        dir.mkdirs();
        // The millisecond timestamp gives each capture its own name.
        captureFile = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes into this uri instead of returning the image in the result intent;
        // the grant flags let it open the uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(activity, captureFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (front) intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static File getCaptureFile() {
        return captureFile;
    }

    /**
     * Returns the same file as getCaptureFile.
     */
    public static File getPhotoFile() {
        return captureFile;
    }

    /**
     * Writes the bitmap as a JPEG into the cache; null when that fails.
     */
    public static File saveBitmapToFile(Bitmap bitmap, Context context) {
        if (bitmap == null) return null;
        // Each call writes a new timestamped file; older ones stay in the cache.
        File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is returned whenever the stream opened and closed; it is written at quality
            // 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
