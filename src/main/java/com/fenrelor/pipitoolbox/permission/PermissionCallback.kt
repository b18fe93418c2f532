/*
 * Turns the library's permission result into optional success and failure hooks, chosen only by
 * whether every requested permission was granted; each hook defaults to doing nothing.
 */
package com.fenrelor.pipitoolbox.permission

import com.permissionx.guolindev.callback.RequestCallback

interface PermissionCallback: RequestCallback {

    override fun onResult(
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>
    ) {
        if (allGranted) {
            onSuccess()
        } else {
            onFailure()
        }
    }

    fun onSuccess(){}

    fun onFailure(){}

    fun onRequest(){}

    fun onDenied(neverAskAgain: Boolean, grantedList: List<String>, deniedList: List<String>){}

}
