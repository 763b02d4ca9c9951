/*
 * Static helpers for runtime permissions that accept an Activity, a support Fragment or a platform
 * Fragment as the caller. A request first checks whether any permission needs an explanation and
 * shows one dialog for the whole set, then asks the system. The answer is split into granted and
 * denied lists and reported through PermissionCallback when the caller implements it. When a
 * denied permission no longer offers a rationale, a dialog can send the user to the app's settings
 * page, whose result returns under SETTINGS_REQ_CODE.
 */
package com.eldavik.im.function.compat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.eldavik.im.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {
    /**
     * Passed to startActivityForResult when opening app settings;
     * LocationActivity2.onActivityResult matches it to request location again.
     */
    public static final int SETTINGS_REQ_CODE = 16061;
    /**
     * Holds the last settings dialog; each showSettingsIfDenied call overwrites it.
     */
    private static AlertDialog permissionDialog;

    /**
     * 检测并自动请求权限
     */

    public static boolean checkAndRequestPermissions(Context context, int permissionRationaleResId, String... permissions) {
        // Returns true only when everything is already granted; false means a request, possibly
        // behind a rationale dialog, has been started and its answer arrives later.
        if (!hasPermissions(context, permissions)) {
            // 授权请求
            PermissionHelper.requestPermissionsWithRationale(context, context.getString(permissionRationaleResId), 123, permissions);

        } else {
            return true;
        }

        return false;
    }

    /**
     * 检测是否已经授权
     *
     * @param context     Context
     * @param permissions permissions
     * @return 已经授权返回 true
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install time, so this returns true; an empty
        // permission list also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 请求权限, 需先检测是否需要请求; 如果需要权限解释, 则会弹出对话框; 造成系统权限弹框
     * 针对多个权限, 其中一个需要解释, 即全部显示解释, 若不想显示, 先拆分
     *
     * @param caller      Activity 或 Fragment
     * @param rational    权限说明
     * @param requestCode 权限请求码
     * @param permissions permissions
     */
    public static void requestPermissionsWithRationale(final Object caller, String rational, final int requestCode, final String... permissions) {
        checkCallerType(caller);

        // 判断是否需要解释
        boolean needRationale = false;
        // The || stops calling shouldShowRationale once one permission needs an explanation, and
        // that one explanation then covers the whole set.
        for (String perm : permissions) {
            needRationale = needRationale || shouldShowRationale(caller, perm);
        }

        if (needRationale) {
            Activity context = getActivityOf(caller);
            // A fragment without an activity ends the request here with no dialog, no system
            // prompt and no callback.
            if (context == null) {
                return;
            }

            new AlertDialog.Builder(context)
                    .setMessage(rational)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissionsCompat(caller, permissions, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling reports every requested permission as denied; in
                            // PermissionCheckActivity that leads to showSettingsIfDenied.
                            if (caller instanceof PermissionCallback) {
                                ((PermissionCallback) caller).onPermissionsDenied(requestCode, Arrays.asList(permissions));
                            }
                        }
                    })
                    .create()
                    .show();

        } else {
            requestPermissionsCompat(caller, permissions, requestCode);
        }
    }

    /**
     * 在 onRequestPermissionsResult 调用, 发分发权限结果.
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults granted results for permissions
     * @param caller       Activity or Fragment
     */
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults, Object caller) {
        checkCallerType(caller);

        ArrayList<String> grantedList = new ArrayList<>();
        ArrayList<String> deniedList = new ArrayList<>();

        // 分成两类权限结果
        for (int i = 0; i < permissions.length; i++) {
            // grantResults is read by the same index as permissions, so the two arrays must line
            // up.
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedList.add(perm);
            } else {
                deniedList.add(perm);
            }
        }

        // 发送分类结果
        if (!grantedList.isEmpty() && caller instanceof PermissionCallback) {
            ((PermissionCallback) caller).onPermissionsGranted(requestCode, grantedList);
        }
        if (!deniedList.isEmpty() && caller instanceof PermissionCallback) {
            ((PermissionCallback) caller).onPermissionsDenied(requestCode, deniedList);
        }
        // onPermissionsReady needs at least one grant and no denial: for three permissions with
        // two granted and one denied, only onPermissionsGranted and onPermissionsDenied fire, and
        // an empty result fires nothing.
        if (!grantedList.isEmpty() && deniedList.isEmpty() && caller instanceof PermissionCallback) {
            ((PermissionCallback) caller).onPermissionsReady();
        }
    }

    /**
     * 权限被拒绝, 若被拒绝之后不再询问, 则弹出dialog提示进入设置页面开启权限, 根据需要在 onActivityResult 里面重新请求权限
     *
     * @param caller       Activity或Fragment
     * @param rationale    rationale
     * @param deniedPermos 被拒绝的权限
     * @return 被拒绝之后不再询问, 弹出提示进入设置页面开启权限
     */
    public static boolean showSettingsIfDenied(final Object caller, String rationale, List<String> deniedPermos) {
        // One denied permission whose rationale is no longer offered is enough to count as
        // permanently denied; shouldShowRationale also returns false for caller types it does not
        // know, which likewise counts as permanent.
        boolean permaDenied = false;
        for (String permission : deniedPermos) {
            if (!shouldShowRationale(caller, permission)) {
                permaDenied = true;
                break;
            }
        }
        if (!permaDenied) {
            return false;
        }

        final Activity activity = getActivityOf(caller);
        // Reports a permanent denial even though no dialog can be shown without an activity.
        if (activity == null) {
            return true;
        }
        permissionDialog = new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings; the result returns to
                        // the caller under SETTINGS_REQ_CODE.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        startSettingsForResult(caller, intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancelling the settings dialog ends the flow through onPermissionsFailed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (caller instanceof PermissionCallback) {
                            ((PermissionCallback) caller).onPermissionsFailed();
                        }
                    }
                })
                .create();
        permissionDialog.show();

        return true;
    }

    /**
     * 是否需要显示权限解释
     */
    @TargetApi(23)
    private static boolean shouldShowRationale(Object caller, String permission) {
        // Unknown caller types fall through to false rather than throwing.
        if (caller instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) caller, permission);
        } else if (caller instanceof Fragment) {
            return ((Fragment) caller).shouldShowRequestPermissionRationale(permission);
        } else if (caller instanceof android.app.Fragment) {
            return ((android.app.Fragment) caller).shouldShowRequestPermissionRationale(permission);
        } else {
            return false;
        }
    }

    /**
     * 请求权限
     */
    @TargetApi(23)
    private static void requestPermissionsCompat(Object caller, String[] permissions, int requestCode) {
        checkCallerType(caller);

        // checkCallerType has already thrown for any other caller type, so one branch always
        // applies.
        if (caller instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) caller, permissions, requestCode);
        } else if (caller instanceof Fragment) {
            ((Fragment) caller).requestPermissions(permissions, requestCode);
        } else if (caller instanceof android.app.Fragment) {
            ((android.app.Fragment) caller).requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 获取 Activity
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Activity getActivityOf(Object caller) {
        // A Fragment's getActivity can be null when it is detached, and callers treat that the
        // same as an unknown caller.
        if (caller instanceof Activity) {
            return (Activity) caller;
        } else if (caller instanceof Fragment) {
            return ((Fragment) caller).getActivity();
        } else if (caller instanceof android.app.Fragment) {
            return ((android.app.Fragment) caller).getActivity();
        } else {
            return null;
        }
    }

    /**
     * 进入设置页面结果回派
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void startSettingsForResult(Object caller, Intent intent) {
        if (caller instanceof Activity) {
            ((Activity) caller).startActivityForResult(intent, SETTINGS_REQ_CODE);
        } else if (caller instanceof Fragment) {
            ((Fragment) caller).startActivityForResult(intent, SETTINGS_REQ_CODE);
        } else if (caller instanceof android.app.Fragment) {
            ((android.app.Fragment) caller).startActivityForResult(intent, SETTINGS_REQ_CODE);
        }
    }

    /**
     * 校验参数类型
     */
    private static void checkCallerType(Object caller) {
        boolean isActivity = caller instanceof Activity;
        boolean isSupportFragment = caller instanceof Fragment;
        boolean isAppFragment = caller instanceof android.app.Fragment;
        // A platform Fragment is accepted only on API 23 or later; on API 22 it gets the target
        // SDK message, and any type other than Activity or Fragment gets the generic one.
        boolean isMinSdkM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (!(isSupportFragment || isActivity || (isAppFragment && isMinSdkM))) {
            if (isAppFragment) {
                throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }
}
