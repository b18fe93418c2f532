/*
 * Handles scan results and the scan screen's buttons. A text decoded from the camera or from a
 * picked picture goes to onScanQRCodeSuccess, which shows it in a dialog whose confirm button
 * opens network URLs in the web view or copies any other text, then asks the view to restart
 * scanning. The torch button flips a flag kept here and passes it on. Picked pictures are read
 * through the content resolver and decoded with ZXingView.decodeBitmap.
 */
package f.m.a.q.g

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.webkit.URLUtil
import com.blankj.utilcode.util.ClipboardUtils
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.HintDialog
import com.fenrelor.pipitoolbox.ui.activity.WebViewActivity
import com.fenrelor.pipitoolbox.ui.activity.qr.CreateQRActivity
import com.fenrelor.pipitoolbox.ui.activity.qr.ScanQRActivity
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.zxing.ZXingView
import f.m.a.q.e.QrScanView

/**
 * Scanning: a decoded text is shown with the choice to copy it, or to open it when it is a web
 * address; the torch; a picture from the album decoded instead of the camera.
 */
class ScanQRPresenter(private val activity: ScanQRActivity, private val view: QrScanView) : ZXingView.Delegate {
    private var torchOn = false

    override fun onScanQRCodeSuccess(result: String?) {
        if (result.isNullOrEmpty()) {
            ToastUtil.show(R.string.scan_qr_not_found)
            return
        }
        // isNetworkUrl accepts only http and https addresses, so text without one of those schemes
        // is copied rather than opened.
        val isUrl = URLUtil.isNetworkUrl(result)
        HintDialog.get(activity).setContent(result)
            .setConfirmText(if (isUrl) R.string.scan_qr_open else R.string.scan_qr_copy)
            .setConfirmListener {
                if (isUrl) {
                    WebViewActivity.startActivity(activity, result)
                } else {
                    ClipboardUtils.copyText(result)
                    ToastUtil.show(R.string.scan_qr_copied)
                }
            }.show()
        // Runs as soon as the dialog is shown, not when it closes; the view decides when scanning
        // resumes.
        view.delayRestartScanPreview()
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtil.show(R.string.scan_qr_camera_error)
    }

    fun handleClick(activity: Activity, v: View?) {
        when (v?.id) {
            // CREATE_QR_TOOL_ID tells CreateQRActivity which tool to open.
            R.id.scan_qr_my_qr -> CreateQRActivity.startActivity(activity, CREATE_QR_TOOL_ID)
            R.id.scan_qr_torch -> {
                // torchOn only counts presses here; it is not read back from the camera, and
                // release sets it back to off.
                torchOn = !torchOn
                view.setTorchEnabled(torchOn)
            }
            R.id.scan_qr_choose_picture -> {
                val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                activity.startActivityForResult(pick, REQUEST_PICTURE)
            }
        }
    }

    /** A picked picture is decoded in place of the camera's frames. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        // use closes the stream after decoding; a picture that cannot be decoded gives a null
        // bitmap and so the not-found toast.
        val bitmap = activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        val text = bitmap?.let { ZXingView.decodeBitmap(it) }
        // A text found in a picture takes the same path as a camera result, with the same dialog
        // and scan restart.
        if (text == null) ToastUtil.show(R.string.scan_qr_not_found) else onScanQRCodeSuccess(text)
    }

    fun release() {
        torchOn = false
    }

    companion object {
        /**
         * Sent with the picture request and checked in handleActivityResult; results under any
         * other request code are ignored.
         */
        const val REQUEST_PICTURE = 101
        /** The create-code tool's id in the catalogue */
        const val CREATE_QR_TOOL_ID = 3
    }
}
