/*
 * Shows an OCR result passed in the "identifyResult" extra, lets the user copy it to the
 * clipboard, and lets them pick another image from the camera or album to recognise again. The
 * camera and album buttons each request a permission first and open the picker only on success.
 * The chosen image arrives in mediaCallback, which passes its path to EditImageActivity and closes
 * this screen. The copy button is enabled only when a result arrived.
 */
package com.fenrelor.pipitoolbox.ui.activity.identify

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.luck.picture.lib.entity.LocalMedia
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.listener.MediaSelectCallback
import com.fenrelor.pipitoolbox.permission.PermissionCallback
import com.fenrelor.pipitoolbox.permission.PermissionRequester
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.utils.picker.ImagePicker

class IdentifyResultActivity : BaseToolActivity() {
    private lateinit var resultView: TextView
    /**
     * Shared by the camera and album picks. A null media is ignored and leaves this screen open,
     * while a real pick calls finish() so this screen is removed from the back stack behind the
     * editor.
     */
    val mediaCallback = object : MediaSelectCallback() {
        override fun onMediaSelected(media: LocalMedia?) {
            super.onMediaSelected(media)
            media?.let {
                EditImageActivity.startActivity(this@IdentifyResultActivity, AppUtils.StringResources.getMediaPath(media))
                finish()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_identify_result

    override fun initViews() {
        resultView = findViewById(R.id.result_tv)
        val copyButton: Button = findViewById(R.id.copy_btn)
        val albumButton: Button = findViewById(R.id.album_btn)
        val cameraButton: Button = findViewById(R.id.camera_btn)

        copyButton.setOnClickListener(this)
        albumButton.setOnClickListener(this)
        cameraButton.setOnClickListener(this)

        // The copy button is enabled only here, so without the extra it keeps whatever state the
        // layout gives it.
        val identifyResult: String? = intent.getStringExtra("identifyResult")
        identifyResult?.let {
            resultView.text = identifyResult
            copyButton.isEnabled = true
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)

        when (view?.id) {
            R.id.copy_btn -> {
                // Surrounding whitespace is trimmed before copying, and the toast is shown even
                // when the text is empty.
                AppUtils.StringResources.copyToClipboard(resultView.text.toString().trim())
                ToastUtil.show(R.string.copy_success)
            }

            R.id.camera_btn -> {
                PermissionRequester.requestCamera(this,object : PermissionCallback {
                    override fun onSuccess() {
                        super.onSuccess()
                        ImagePicker.openCamera(this@IdentifyResultActivity, mediaCallback)

                    }

                })
            }

            R.id.album_btn -> {
                PermissionRequester.requestStorage(this,object : PermissionCallback {
                    override fun onSuccess() {
                        super.onSuccess()
                        ImagePicker.openAlbum(this@IdentifyResultActivity, mediaCallback)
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
     * The extra key written here must match the one read in initViews.
     */
    companion object IdentifyResultLauncher {
        fun startActivity(context: Context, result: String) {
            val intent = Intent(context, IdentifyResultActivity::class.java)
            intent.putExtra("identifyResult", result)
            context.startActivity(intent)
        }
    }
}
