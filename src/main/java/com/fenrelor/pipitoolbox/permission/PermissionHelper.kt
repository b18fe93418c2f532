/*
 * Gives one entry point for each fixed permission group, and each one hands its list, the caller's
 * activity and the callback to a shared request routine. That routine builds a PermissionX request
 * and adds a handler that sends the user to Settings with a dialog. It then starts the request,
 * and the outcome comes back through the callback. Passing a PermissionCallback gives the success
 * and failure split.
 */
package com.fenrelor.pipitoolbox.permission

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback

object PermissionHelper {
    /**
     * 需要的权限申请
     * Manifest.permission.ACCESS_COARSE_LOCATION 粗略位置
     * Manifest.permission.ACCESS_FINE_LOCATION 准确位置
     */
    private val LOCATION = arrayListOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Asks for storage read and write together with camera in a single request.
     */
    private val READ_WRITE_CAMERA = arrayListOf( Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    private val READ_WRITE = arrayListOf( Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val CAMERA = arrayListOf(Manifest.permission.CAMERA)
    private val RECORD_AUDIO = arrayListOf(Manifest.permission.RECORD_AUDIO)

    fun locationPermission(activity: FragmentActivity, callback: RequestCallback){
        permission(activity, LOCATION, callback)
    }

    fun readWriteCameraPermission(activity: FragmentActivity, callback: RequestCallback){
        permission(activity, READ_WRITE_CAMERA, callback)
    }
    fun readWritePermission(activity: FragmentActivity, callback: RequestCallback){
        permission(activity, READ_WRITE, callback)
    }
    fun cameraPermission(activity: FragmentActivity, callback: RequestCallback){
        permission(activity, CAMERA, callback)
    }
    fun recordPermission(activity: FragmentActivity, callback: RequestCallback){
        permission(activity, RECORD_AUDIO, callback)
    }

    /**
     * The settings handler must be attached before request is called. The dialog's message and
     * button labels are fixed English text, so every group shows the same prompt.
     */
    private fun permission(activity: FragmentActivity, permissions: List<String>, callback: RequestCallback){
        PermissionX.init(activity)
            .permissions(permissions)
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(deniedList, "You need to allow necessary permissions in Settings manually", "OK", "Cancel")
            }
            .request(callback)

    }
}
