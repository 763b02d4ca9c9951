package com.eldavik.im.core.helper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.executor.AppExecutors;
import com.eldavik.im.core.util.BitmapUtils;
import com.eldavik.im.core.util.ImagePicker;
import com.eldavik.im.function.afterwork.mission.activity.MissionDefaultImageActivity;
import com.eldavik.im.function.compat.PermissionHelper;
import com.eldavik.im.publics.dialog.ListSelectDialog;

import java.io.File;

/**
 * 图片选择
 */

public class PictureSelector {

    /**
     * Called on the handlerExecutor thread with the compressed file, or with the original file
     * when compression fails.
     */
    public interface ImageCallback {

        void onImageReady(File image);
    }

    private ImageCallback listener;

    private final Activity activity;
    private final Fragment fragment = null;

    public PictureSelector(@NonNull Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setListener(ImageCallback listener) {
        this.listener = listener;
    }

    /**
     * Item 0 opens the camera and item 1 the album; the list order must stay in step with these
     * indices.
     */
    public void showPickDialog() {
        final ListSelectDialog dialog = new ListSelectDialog(getActivity(), new String[]{"拍照", "从相册选择"});
        dialog.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (position == 0) {
                    openCamera();
                } else if (position == 1) {
                    openAlbum();
                }
            }
        });
        dialog.show();
    }

    public void showDefaultImageDialog() {
        ListSelectDialog dialog = new ListSelectDialog(getActivity(), new String[]{"从预设图库选择", "从相册选择"});
        dialog.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (position == 0) {
                    openDefaultImageLibrary();
                } else if (position == 1) {
                    openAlbum();
                }
            }
        });
        dialog.show();
    }

    /**
     * 预制图片库
     */
    private void openDefaultImageLibrary() {
        Intent intent = new Intent(activity, MissionDefaultImageActivity.class);
        // 4099 is the request code for the preset library; onActivityResult here does not handle
        // it, so the activity must.
        activity.startActivityForResult(intent, 4099);
    }


    public void openAlbum() {
        // Proceeds only when the permissions are already granted; otherwise the user has to
        // trigger it again after granting.
        if (PermissionHelper.checkAndRequestPermissions(getActivity(),
                R.string.permission_storage,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            try {
                ImagePicker.pickFromAlbum(getActivity());
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "你的手机不支持选图", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void openCamera() {
        if (PermissionHelper.checkAndRequestPermissions(getActivity(),
                R.string.permission_camera,
                new String[]{Manifest.permission.CAMERA})) {
            ImagePicker.takePhoto(getActivity());
        }
    }

    /**
     * 4097 and 4098 must match the request codes ImagePicker uses.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 4097: 从相册选择, 4098: 拍照
        if (resultCode == Activity.RESULT_OK && (requestCode == 4097
                || requestCode == 4098)) {
            File imageFile = null;
            if (requestCode == 4098) {
                imageFile = ImagePicker.getPhotoFile();
            }
            // Falls back to the intent data when the camera gave no file, and always for album
            // picks.
            if (imageFile == null) {
                if (intent != null) {
                    Uri imageUri = intent.getData();
                    if (imageUri != null) {
                        try {
                            String realpath = getPathFromUri(getActivity(), imageUri);
                            // A null path makes new File throw; the catch leaves imageFile null,
                            // which gives the failure toast.
                            imageFile = new File(realpath);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (imageFile == null || !imageFile.exists()) {
                Toast.makeText(getActivity(), "选择图片失败", Toast.LENGTH_SHORT).show();
            } else {
                if (validateImage(imageFile)) {
                    compressAndNotify(imageFile);
                }
            }
        }
    }

    protected void compressAndNotify(final File imageFile) {
        // Compresses off the main thread, then returns to the handlerExecutor to call the
        // listener.
        AppExecutors.asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final File file = compressImage(imageFile.getPath());
                AppExecutors.handlerExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onImageReady(file);
                        }
                    }
                });
            }
        });
    }


    /**
     * Shows a toast for each rejection. The 35840000 byte limit is 35 × 1024000; only png, jpg and
     * jpeg endings pass.
     */
    private boolean validateImage(File image) {
        boolean ret = false;
        String filePath = image.getPath();
        if (!image.exists()) {
            Toast.makeText(getActivity(), R.string.file_not_found, Toast.LENGTH_LONG).show();
        } else if (image.length() > 35840000L) { //大于35M，则不允许上传
            Toast.makeText(getActivity(), R.string.file_too_large, Toast.LENGTH_LONG).show();
        } else {
            filePath = filePath.toLowerCase();
            // Checks only the ending, so a name like "xpng" also passes.
            boolean valid = filePath.endsWith("png")
                    || filePath.endsWith("jpeg")
                    || filePath.endsWith("jpg");
            if (!valid) {
                Toast.makeText(getActivity(), R.string.file_format_not_support, Toast.LENGTH_LONG).show();
            } else {
                ret = true;
            }
        }
        return ret;
    }

    public File compressImage(String imagePath) {
        File imageFile = new File(imagePath);
        Logger.info("PictureSelector", "compressImageFile : " + imageFile.length() + ", " + imagePath);
        // The target is 358400 bytes (350 × 1024). A null, missing or larger result falls back to
        // the original file, so callers always get a file.
        File file = BitmapUtils.compress(imagePath, 358400, getActivity().getCacheDir());
        if (file == null || !file.exists() || file.length() > 358400L) {
            Logger.error("PictureSelector", "compressImageFile failed : " + imagePath);
            file = imageFile;
        } else {
            Logger.info("PictureSelector", "compressImageFile success : " + file.length());
        }
        return file;
    }


    /**
     * Returns null when the content query finds no row or no DATA column.
     */
    private String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                        null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            path = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }
}
