/*
 * Entry points for three permission sets. Each one calls the callback's onRequest first, then
 * passes the activity and callback to the matching PermissionHelper request.
 */
package com.fenrelor.pipitoolbox.permission

import androidx.fragment.app.FragmentActivity

/**
 * 功能所需权限的申请入口，申请前先通知回调
 */
object PermissionRequester {
    /** 存储和相机 */
    fun request(activity: FragmentActivity, callback: PermissionCallback) {
        callback.onRequest()
        PermissionHelper.readWriteCameraPermission(activity, callback)
    }

    /** 相机 */
    fun requestCamera(activity: FragmentActivity, callback: PermissionCallback) {
        callback.onRequest()
        PermissionHelper.cameraPermission(activity, callback)
    }

    /** 存储 */
    fun requestStorage(activity: FragmentActivity, callback: PermissionCallback) {
        callback.onRequest()
        PermissionHelper.readWritePermission(activity, callback)
    }
}
