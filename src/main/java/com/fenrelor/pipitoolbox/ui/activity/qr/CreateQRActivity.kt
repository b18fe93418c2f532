/*
 * Builds a QR code from typed text, lets the user recolor it and add a logo image, and saves the
 * result as a JPEG. The create button encodes the text off the main thread and reveals the
 * preview. The two checkboxes open a color picker whose result, through onColorPicked, either
 * paints the background frames or re-encodes the code in the new color. Picking a logo sets
 * hasLogo, which decides which frame is rendered when saving.
 */
package com.fenrelor.pipitoolbox.ui.activity.qr

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.toolbox.core.qrcode.QrCodeEncoder
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.fenrelor.pipitoolbox.permission.PermissionCallback
import com.fenrelor.pipitoolbox.permission.PermissionRequester
import com.fenrelor.pipitoolbox.utils.AppUtils.StringResources
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.utils.file.FileHelper
import com.fenrelor.pipitoolbox.utils.file.ScreenshotDirectory
import com.fenrelor.pipitoolbox.utils.picker.ImagePicker
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.entity.LocalMedia
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.ColorPickerDialog
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import lib.tools.core.listener.ColorPickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

class CreateQRActivity : BaseToolActivity(), ColorPickListener {
    /**
     * Set only by the create button after showQrCode accepts non-empty text, and never cleared. It
     * is the only gate on saving.
     */
    private var qrGenerated = false
    /**
     * Set once a logo image is picked. From then on, saving renders qrLogoBackgroundLayout instead
     * of qrBackgroundLayout.
     */
    private var hasLogo = false
    /**
     * Once either flag becomes true it stays true, and the matching checkbox is forced back to
     * checked on every later click.
     */
    private var backgroundColorPicked = false
    private var foregroundColorPicked = false

    private lateinit var contentEditText: EditText
    private lateinit var createButton: Button
    private lateinit var qrRelativeLayout: RelativeLayout
    private lateinit var backgroundCheckBox: CheckBox
    private lateinit var foregroundCheckBox: CheckBox
    private lateinit var qrLogoBackgroundLayout: FrameLayout
    private lateinit var qrBackgroundLayout: FrameLayout
    private lateinit var showImageView: ImageView
    private lateinit var saveButton: Button
    lateinit var logoImageView: ImageView

    companion object {
        fun startActivity(context: Context, toolId: Int) {
            val intent = Intent(context, CreateQRActivity::class.java)
            intent.putExtra("toolId", toolId)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        contentEditText = findViewById(R.id.create_qr_content_et)
        createButton = findViewById(R.id.create_qr_btn)
        qrRelativeLayout = findViewById(R.id.create_qr_rl)
        backgroundCheckBox = findViewById(R.id.background_cb)
        foregroundCheckBox = findViewById(R.id.foreground_cb)
        qrBackgroundLayout = findViewById(R.id.qr_background_fl)
        qrLogoBackgroundLayout = findViewById(R.id.qr_logo_background_fl)
        showImageView = findViewById(R.id.create_qr_show_iv)
        saveButton = findViewById(R.id.create_qr_save_btn)
        logoImageView = findViewById(R.id.qr_logo_iv)
        backgroundCheckBox.setOnClickListener(this)
        foregroundCheckBox.setOnClickListener(this)
        createButton.setOnClickListener(this)
        saveButton.setOnClickListener(this)
        logoImageView.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_qr_activity
    }

    override fun getTitleText(): String {
        return getString(R.string.create_qr)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.create_qr_btn -> {
                KeyboardUtils.hideSoftInput(contentEditText)
                // The code is first drawn in a fixed dark color. A foreground color picked later
                // re-encodes it through onColorPicked.
                val success = showQrCode(StringResources.getColor(R.color.black_22_color))
                // False means the text was empty, so nothing is revealed and qrGenerated stays
                // false.
                if (!success) {
                    return
                }
                qrGenerated = true

                logoImageView.visibility = View.VISIBLE
                qrRelativeLayout.visibility = View.VISIBLE
                saveButton.visibility = View.VISIBLE
            }

            R.id.create_qr_save_btn -> {
                if (!qrGenerated) {
                    return
                }

                PermissionRequester.requestStorage(this, object : PermissionCallback {
                    override fun onSuccess() {
                        // onColorPicked gives both frames the same background color, so whichever
                        // frame is rendered carries the chosen color.
                        val layout = if (hasLogo)
                            qrLogoBackgroundLayout
                        else
                            qrBackgroundLayout
                        val bitmap =
                         ImageUtils.view2Bitmap(layout)
                        val file = File(ScreenshotDirectory.newImagePath())
                        // If the file cannot be created, the save stops without any toast.
                        if (!FileHelper.createFile(file)) return
                        val fileOutputStream = FileOutputStream(file)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        // Asks the media scanner to index the new file so that gallery apps can
                        // see it.
                        FileUtils.notifySystemToScan(file)
                        ToastUtil.show(getString(R.string.save_success) + file.absolutePath)
                        StringResources.onEvent("saveCode")
                    }
                })
            }

            R.id.foreground_cb -> { // 前景色
                // Only one box is checked at a time, so onColorPicked can decide the target from
                // backgroundCheckBox alone.
                backgroundCheckBox.isChecked = false
                ColorPickerDialog(this)
                    .setColor(StringResources.getColor(R.color.blue_00_color))
                    .setListener(this)
                    .show()
                // The click has already toggled the box before onClick runs. For example, the
                // first click checks the box and sets the flag to true; a second click unchecks
                // the box and this branch checks it again.
                if (foregroundColorPicked) {
                    foregroundCheckBox.isChecked = true
                } else {
                    foregroundColorPicked = foregroundCheckBox.isChecked
                }
            }

            R.id.background_cb -> { // 背景色
                foregroundCheckBox.isChecked = false
                ColorPickerDialog(this)
                    .setColor(StringResources.getColor(R.color.blue_00_color))
                    .setListener(this)
                    .show()
                if (backgroundColorPicked) {
                    backgroundCheckBox.isChecked = true
                } else {
                    backgroundColorPicked = backgroundCheckBox.isChecked
                }
            }

            R.id.qr_logo_iv -> {
                PermissionRequester.requestStorage(this, object : PermissionCallback {
                    override fun onSuccess() {
                        ImagePicker.selectPicture(
                            this@CreateQRActivity,
                            MediaResultCallback(),
                            PictureMimeType.ofImage(),
                            showCamera = false,
                            isSingleSelect = true
                        )
                    }
                })
            }
        }
    }

    /**
     * 生成二维码
     */
    fun showQrCode(color: Int): Boolean {
        val content = contentEditText.text.toString()
        // Returns false before any coroutine starts. The create button relies on this to skip
        // revealing the views.
        if (TextUtils.isEmpty(content)) {
            return false
        }
        // Returns true as soon as encoding has started. The bitmap reaches showImageView only
        // after the Default-dispatcher work finishes.
        launch {
            val bitmap = async(Dispatchers.Default) {
                // Encodes at 230 dp converted to pixels, using the given color for the code, a
                // transparent background and null as the last argument.
                QrCodeEncoder.syncEncodeQRCode(
                    content,
                    SizeUtils.dp2px(230f),
                    color,
                    StringResources.getColor(R.color.transparent_color),
                    null
                )
            }.await()
            showImageView.setImageBitmap(bitmap)
        }
        return true
    }

    override fun onColorPicked(
        dialog: ColorPickerDialog,
        color: Int,
        isPositiveResult: Boolean
    ) {
        // When the background box is checked, the color goes to both frames whatever the dialog
        // result was, and the code itself is left as it is.
        if (backgroundCheckBox.isChecked) {
            qrBackgroundLayout.setBackgroundColor(color)
            qrLogoBackgroundLayout.setBackgroundColor(color)
            return
        }
        // Only a positive result re-encodes the code in this color. This replaces the bitmap but
        // does not set qrGenerated or reveal the views; only the create button does that.
        if (isPositiveResult) {
            showQrCode(color)
        }
    }

    inner class MediaResultCallback :
        OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>?) {
            // Only the first selected item is used. A null or empty result leaves hasLogo and the
            // current logo unchanged.
            if (result != null && result.size > 0) {
                hasLogo = true
                val showPath = StringResources.getMediaPath(result[0])
                logoImageView.setImageBitmap(BitmapFactory.decodeFile(showPath))
            }
        }

        override fun onCancel() {

        }
    }
}
