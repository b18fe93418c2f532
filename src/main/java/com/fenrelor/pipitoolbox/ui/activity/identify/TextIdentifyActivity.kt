/*
 * Entry screen for text recognition. Once its views are set up it starts the OCR SDK token
 * request, then offers camera and album buttons to choose a single image. Each button requests its
 * permission and opens the picker only on success, and mediaCallback sends the chosen image's path
 * to EditImageActivity. Unlike IdentifyResultActivity, this screen stays open after a pick, so
 * going back from the editor returns here.
 */
package com.fenrelor.pipitoolbox.ui.activity.identify

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.baidu.ocr.sdk.OCR
import com.luck.picture.lib.entity.LocalMedia
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.listener.MediaSelectCallback
import com.fenrelor.pipitoolbox.permission.PermissionCallback
import com.fenrelor.pipitoolbox.permission.PermissionRequester
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.picker.ImagePicker

class TextIdentifyActivity : BaseToolActivity() {
    /**
     * A null media is ignored. This activity is not finished after a pick, so it stays under the
     * editor.
     */
    val mediaCallback = object : MediaSelectCallback() {
        override fun onMediaSelected(media: LocalMedia?) {
            super.onMediaSelected(media)
            media?.let {
                EditImageActivity.startActivity(this@TextIdentifyActivity, AppUtils.StringResources.getMediaPath(media))
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_text_identify

    override fun initViews() {
        val cameraTextView: TextView = findViewById(R.id.camera_tv)
        val albumTextView: TextView = findViewById(R.id.album_tv)

        cameraTextView.setOnClickListener(this)
        albumTextView.setOnClickListener(this)

        // The outcome of the token request reaches AccessTokenListener, where it is only logged,
        // and the buttons work whether or not it has finished.
        initOcr()
    }

    override fun onClick(view: View?) {
        super.onClick(view)

        when (view?.id) {
            R.id.camera_tv -> {
                PermissionRequester.requestCamera(this, object : PermissionCallback {
                    override fun onSuccess() {
                        super.onSuccess()
                        ImagePicker.openCamera(this@TextIdentifyActivity, mediaCallback, false)
                    }

                })
            }

            R.id.album_tv -> {
                PermissionRequester.requestStorage(this, object : PermissionCallback {
                    override fun onSuccess() {
                        super.onSuccess()
                        // Album picks are limited to one image with cropping off, so the editor
                        // receives the image as selected.
                        ImagePicker.openAlbum(this@TextIdentifyActivity, mediaCallback, maxSelectNum = 1, enableCrop = false)
                    }

                })
            }
            else -> return
        }
    }

    override fun getTitleResId(): Int {
        return R.string.text_identify_title
    }

    /**
     * The SDK is given the application context rather than the activity, so it holds no reference
     * to this screen.
     */
    fun initOcr() {
        OCR.getInstance(applicationContext)
            .initAccessToken(AccessTokenListener(), applicationContext)
    }

    companion object TextIdentifyLauncher {
        fun startActivity(context: Context) {
            val intent = Intent(context, TextIdentifyActivity::class.java)
            context.startActivity(intent)
        }
    }
}
