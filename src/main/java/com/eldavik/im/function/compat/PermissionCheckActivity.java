/*
 * Base activity that wraps runtime permission requests: each request method stores one
 * ToggleCallback and hands the permission list to PermissionHelper with request code 123. The
 * system result comes back through onRequestPermissionsResult, is sorted by
 * PermissionHelper.dispatchPermissionResult, and returns to this class as onPermissionsGranted,
 * onPermissionsDenied or onPermissionsReady. The stored callback gets false at once when every
 * permission is already held, and true only from onPermissionsReady. When a permission is denied
 * the callback is not invoked; instead a settings dialog may appear.
 */
package com.eldavik.im.function.compat;

import android.content.ActivityNotFoundException;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.ImagePicker;

import java.util.List;

public class PermissionCheckActivity extends BaseActivity implements PermissionCallback {

    private static final String coarse_location_permission = android.Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String fine_location_permission = android.Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String mock_location_permission = android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS;
    private static final String storage_permission_read = android.Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String storage_permission_write = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String camera_permission = android.Manifest.permission.CAMERA;
    private static final String permission_record_audio = android.Manifest.permission.RECORD_AUDIO;

    /**
     * Only one pending callback is kept, so a second request issued before the first is answered
     * replaces it and the first caller never hears back.
     */
    private ToggleCallback permissionCallback;
    /**
     * 授权开启定位权限
     */
    public void requestLocationPermission(final ToggleCallback callback) {
        // The wrapper only guards against a null callback; both location permissions and
        // ACCESS_LOCATION_EXTRA_COMMANDS are requested together under one rationale string.
        checkAndRequestPermissions(new ToggleCallback() {
            @Override
            public void onToggled(boolean isGrant) {
                if (callback != null) {
                    callback.onToggled(isGrant);
                }
            }
        }, R.string.permission_location, coarse_location_permission, fine_location_permission, mock_location_permission);
    }
    public void requestStorageAndLocationPermission( final ToggleCallback callback){
        checkAndRequestPermissions(new ToggleCallback() {
            @Override
            public void onToggled(boolean isGrant) {
                if (callback != null) {
                    callback.onToggled(isGrant);
                }
            }
        }, R.string.permission_storage_and_location, storage_permission_read, storage_permission_write,coarse_location_permission, fine_location_permission, mock_location_permission);

    }
    /**
     * 请求存储权限
     */
    public void requestStoragePermission(final ToggleCallback callback) {
        checkAndRequestPermissions(new ToggleCallback() {
            @Override
            public void onToggled(boolean isGrant) {
                if (callback != null) {
                    callback.onToggled(isGrant);
                }
            }
        }, R.string.permission_storage, storage_permission_read, storage_permission_write);
    }

    /**
     * 请求相机权限
     */
    public void openCamera() {

        // The camera opens for either callback value; since the callback fires only when the
        // permission is already held or has just been granted, a denial leaves the camera closed.
        checkAndRequestPermissions(new ToggleCallback() {
            @Override
            public void onToggled(boolean isGrant) {
                ImagePicker.openCamera(PermissionCheckActivity.this);
            }
        }, R.string.permission_camera,new String[]{camera_permission});

    }

    public void openCameraAlternate() {
        checkAndRequestPermissions(new ToggleCallback() {
            @Override
            public void onToggled(boolean isGrant) {
                ImagePicker.openCameraAlternate(PermissionCheckActivity.this);
            }
        }, R.string.permission_camera,new String[]{camera_permission});
    }



    /**
     * 请求多媒体权限
     */

    public void pickImage() {
        requestStoragePermission(new ToggleCallback() {
            @Override
            public void onToggled(boolean isGrant) {
                try {
                    // ActivityNotFoundException means no app can handle the pick request, which is
                    // shown as a toast rather than crashing.
                    ImagePicker.pickImage(PermissionCheckActivity.this);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(PermissionCheckActivity.this, "你的手机不支持选图", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 录音权限
     */

    public void requestRecordAudioPermission(final ToggleCallback callback) {
        checkAndRequestPermissions(new ToggleCallback() {
            @Override
            public void onToggled(boolean isGrant) {
                if (callback != null) {
                    callback.onToggled(isGrant);
                }
            }
        }, R.string.permission_record_audio, new String[]{permission_record_audio});
    }

    /**
     * 检测并且授权权限
     */

    public void checkAndRequestPermissions(ToggleCallback callback, int permissionRationaleResId, String... permissions) {
        // Stored before the check because the system answer arrives later in onPermissionsReady,
        // which reads this field; onRequestPermissionsResult does not filter by the 123 code.
        this.permissionCallback = callback;

        if (PermissionHelper.hasPermissions(this,permissions)) {
            Logger.info("BaseCheckActivity","hasPermissions");

            if (permissionCallback != null) {
                permissionCallback.onToggled(false);
            }
        } else {
            // 授权请求
            PermissionHelper.requestPermissionsWithRationale(this, getString(permissionRationaleResId), 123, permissions);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.info("BaseCheckActivity","onRequestPermissionsResult requestCode = " + requestCode);
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    //已经授权部分权限
        Logger.info("BaseCheckActivity","onPermissionsGranted 部分");
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows the settings dialog when some denied permission no longer offers a rationale; the
        // stored callback is left uncalled here.
        boolean neverAsk = PermissionHelper.showSettingsIfDenied(this, getString(R.string.perm_tip), perms);
        Logger.info("BaseCheckActivity","onPermissionsDenied neverAsk = " + neverAsk);
    }

    @Override
    public void onPermissionsReady() {
        // Reached only when every permission in the system result was granted, as decided by
        // dispatchPermissionResult.
        Logger.info("BaseCheckActivity","onPermissionsAllGranted");

        if (permissionCallback != null) {
            permissionCallback.onToggled(true);
        }
    }

    /**
     * Called when the user cancels the settings dialog; being empty, it leaves the stored callback
     * uncalled.
     */
    @Override
    public void onPermissionsFailed() {

    }

}
