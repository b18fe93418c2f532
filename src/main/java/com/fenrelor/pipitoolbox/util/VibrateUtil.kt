/*
 * Makes a single vibration of ms milliseconds at the default amplitude, through the Application's
 * vibrator service.
 */
package com.fenrelor.pipitoolbox.util

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import com.fenrelor.pipitoolbox.MainApplication

/**
 * 短振动（下拉刷新时的触感）
 */
object VibrateUtil {
    fun vibrate(ms: Long) {
        // Returns without vibrating when the service lookup gives null.
        val vibrator = MainApplication.instance.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return
        vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
