/*
 * Shows the camera preview in a SurfaceView with an optional centred scan box, and while spotting
 * is on decodes preview frames for a QR code on one background thread. startCamera opens the
 * camera, but the preview starts only once both the camera and the surface exist, whichever comes
 * last. Frames are requested one at a time with one-shot callbacks: a failed decode asks for the
 * next frame, a success turns spotting off and reports the text to the delegate on the main
 * thread. onDestroy releases the camera and stops the decode thread.
 */
package com.fenrelor.pipitoolbox.zxing

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.fenrelor.pipitoolbox.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.util.concurrent.Executors

/**
 * Camera preview that decodes QR codes from its frames (zxing) and tells its delegate.
 */
@Suppress("DEPRECATION")
class ZXingView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * onScanQRCodeSuccess arrives on the main thread; onScanQRCodeOpenCameraError arrives on
     * whichever thread called startCamera.
     */
    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)
        fun onScanQRCodeOpenCameraError()
    }

    private val surfaceView = SurfaceView(context)
    private val scanBox = View(context).apply { setBackgroundResource(R.drawable.shape_scan_box) }
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single thread, so frames are decoded one after another, never in parallel.
     */
    private val decoder = Executors.newSingleThreadExecutor()
    private var delegate: Delegate? = null
    private var camera: Camera? = null
    private var surfaceReady = false
    private var previewing = false
    /**
     * Volatile because it is set by the caller and read in the frame callback and in the posted
     * result, which can run on different threads.
     */
    @Volatile
    private var spotting = false

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val box = resources.getDimensionPixelSize(R.dimen.scan_box_size)
        addView(scanBox, LayoutParams(box, box, android.view.Gravity.CENTER))
        scanBox.visibility = GONE
        surfaceView.holder.addCallback(this)
    }

    fun setDelegate(delegate: Delegate?) {
        this.delegate = delegate
    }

    fun startCamera() {
        // A second call while a camera is open does nothing.
        if (camera != null) return
        // Camera.open throws RuntimeException when the camera is busy or unavailable and returns
        // null with no back-facing camera; both end in the delegate's error callback.
        camera = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        }
        if (camera == null) {
            delegate?.onScanQRCodeOpenCameraError()
            return
        }
        startPreview()
    }

    fun stopCamera() {
        // The frame callback is cleared before the preview stops and the camera is released, so no
        // more frames are delivered to this view.
        stopSpot()
        scanBox.visibility = GONE
        camera?.apply {
            setPreviewCallback(null)
            if (previewing) stopPreview()
            release()
        }
        camera = null
        // Reset so that a later startCamera starts the preview again.
        previewing = false
    }

    /** Decodes the coming frames until a code is found. */
    fun startSpot() {
        spotting = true
        // Without a running preview this call only sets the flag; startPreview then arms the
        // callback once the preview runs.
        camera?.setOneShotPreviewCallback(this)
    }

    fun stopSpot() {
        spotting = false
    }

    fun startSpotAndShowRect() {
        scanBox.visibility = VISIBLE
        startSpot()
    }

    fun setFlashlight(on: Boolean) {
        // With no open camera the request is dropped, and the torch state is not remembered for a
        // later startCamera.
        val camera = camera ?: return
        val parameters = camera.parameters
        parameters.flashMode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        camera.parameters = parameters
    }

    /**
     * Ends the view's scanning for good: once the executor is shut down it accepts no more decode
     * tasks.
     */
    fun onDestroy() {
        stopCamera()
        decoder.shutdownNow()
        delegate = null
    }

    private fun startPreview() {
        val camera = camera ?: return
        // Runs from both startCamera and surfaceCreated, so whichever happens second starts the
        // preview, and previewing keeps it from starting twice.
        if (!surfaceReady || previewing) return
        camera.setPreviewDisplay(surfaceView.holder)
        camera.startPreview()
        previewing = true
        // Arms frame delivery when startSpot was called before the preview ran.
        if (spotting) camera.setOneShotPreviewCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Only marks the surface gone; the camera stays as it is until stopCamera.
        surfaceReady = false
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        // A frame arriving after stopSpot is dropped without decoding.
        if (!spotting) return
        // Preview frames are NV21 by default, whose first width × height bytes are the luminance
        // plane, the only part PlanarYUVLuminanceSource reads; the whole frame is used, not
        // cropped to the scan box.
        val size = camera.parameters.previewSize
        decoder.execute {
            val result = decode(PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))
            mainHandler.post {
                // Checked again on the main thread because stopSpot or stopCamera may have run
                // while the frame was decoding; the result is then discarded.
                if (!spotting) return@post
                if (result != null) {
                    spotting = false
                    delegate?.onScanQRCodeSuccess(result)
                } else {
                    // No code found: ask for exactly one more frame, so decoding goes on frame by
                    // frame.
                    this.camera?.setOneShotPreviewCallback(this)
                }
            }
        }
    }

    companion object {
        /**
         * TRY_HARDER trades speed for accuracy, and decoded bytes are read as UTF-8.
         */
        private val HINTS = mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.CHARACTER_SET to "utf-8")

        /**
         * A picture without a code, or one the reader cannot read, gives null instead of throwing.
         */
        fun decode(source: LuminanceSource): String? = try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), HINTS).text
        } catch (e: NotFoundException) {
            null
        } catch (e: ReaderException) {
            null
        }

        /** The text of the QR code in a picture, or null when it has none. */
        fun decodeBitmap(bitmap: Bitmap): String? {
            // One packed ARGB int per pixel with a row stride equal to the width; a 1000 × 1000
            // picture needs 1,000,000 ints, about 4 MB.
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            return decode(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))
        }
    }
}
