/*
 * Receives the outcome of a runtime permission request: the raw result from ActivityCompat, an
 * overall ready or failed signal, and the lists of granted and denied permissions for a request
 * code.
 */
package com.eldavik.im.function.compat;

import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * 权限请求的结果回调
 */
public interface PermissionCallback extends ActivityCompat.OnRequestPermissionsResultCallback {

    /** 权限就绪 */
    void onPermissionsReady();

    /** 权限请求失败 */
    void onPermissionsFailed();

    /** 逐条权限的处理结果 */
    void onPermissionsGranted(int requestCode, List<String> perms);
    void onPermissionsDenied(int requestCode, List<String> perms);
}
