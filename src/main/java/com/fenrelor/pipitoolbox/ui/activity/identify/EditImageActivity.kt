/*
 * Lets the user crop and rotate an image given by file path, then reads the text in the cropped
 * part with the Baidu OCR SDK and opens IdentifyResultActivity with that text. setupCropView loads
 * the image into the uCrop view with an output file in ScreenshotDirectory; the identify button
 * saves the crop as JPEG and starts recognition in the current recognizeMode. Recognition falls
 * back from accurate, to general basic, to general when the service answers with error code
 * 216101, and remembers the step it reached for later attempts. The button stays disabled from the
 * start of a crop until a crop failure, a result or an error re-enables it. The cropped file is
 * deleted when the activity is destroyed.
 */
package com.fenrelor.pipitoolbox.ui.activity.identify

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.TextView
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralParams
import com.baidu.ocr.sdk.model.GeneralResult
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.LoadingDialog
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView
import com.fenrelor.pipitoolbox.utils.AppUtils.StringResources
import com.fenrelor.pipitoolbox.utils.Logger
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.utils.file.ScreenshotDirectory
import com.utils.android.common.FileDeleter
import lib.common.core.util.DensityUtil
import java.io.File

class EditImageActivity : BaseToolActivity() {

    companion object {

        fun startActivity(context: Context, imgPath: String) {
            val intent = Intent(context, EditImageActivity::class.java)
            intent.putExtra("imgPath", imgPath)
            context.startActivity(intent)
        }

    }

    /**
     * Path of the source image from the "imgPath" extra; croppedPath holds the saved crop and is
     * what onDestroy deletes.
     */
    private var imgPath: String? = null
    private var croppedPath: String? = null

    private lateinit var cropView: UCropView
    private lateinit var gestureCropImageView: GestureCropImageView
    private lateinit var overlayView: OverlayView
    /**
     * Current rotation as reported by onRotate, kept in the 0–270 range so the restore button can
     * compute how far to turn back.
     */
    private var rotationAngle = 0f
    /**
     * 1 = accurate, 2 = general basic, any other value = general; it only moves forward, when a
     * recognizer falls back after error 216101, so later crops in this activity skip the failed
     * service.
     */
    private var recognizeMode = 1
    private lateinit var startIdentifyButton: Button

    override fun getTitleResId(): Int {
        return R.string.text_identify_title
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_image

    override fun initViews() {
        cropView = findViewById(R.id.identify_crop_view)
        val rotateTv: TextView = findViewById(R.id.rotate_tv)
        val restoreTv: TextView = findViewById(R.id.restore_tv)
        startIdentifyButton = findViewById(R.id.start_identify_btn)
        rotateTv.setOnClickListener(this)
        restoreTv.setOnClickListener(this)
        startIdentifyButton.setOnClickListener(this)
        setupCropView()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Gesture rotation is off, so this 90° step is the only way the image turns.
            R.id.rotate_tv -> gestureCropImageView.postRotate(90f)
            // Turns the rest of the way to a full circle: after two taps the angle is 180, so 360
            // - 180 = 180 more brings it back upright; at 0 nothing is done.
            R.id.restore_tv -> if (rotationAngle != 0f) gestureCropImageView.postRotate(360 - rotationAngle)
            R.id.start_identify_btn -> {
                //截取图片并识别
                startIdentifyButton.isEnabled = false
                gestureCropImageView.cropAndSaveImage(
                    Bitmap.CompressFormat.JPEG,
                    90,
                    object : BitmapCropCallback {
                        override fun onBitmapCropped(
                            resultUri: Uri,
                            offsetX: Int,
                            offsetY: Int,
                            imageWidth: Int,
                            imageHeight: Int
                        ) {
                            // The crop is written to the output URI given in setupCropView, so
                            // this path points into ScreenshotDirectory.
                            croppedPath = resultUri.path
                            Logger.log(
                                "EditImageActivity",
                                "裁剪后的图片路径 = " + resultUri.path
                            )
                            if (null != croppedPath) {
                                LoadingDialog.show(
                                    this@EditImageActivity, StringResources.getString(
                                        R.string.text_identify_ing
                                    )
                                )
                                //mode默认为1
                                when (recognizeMode) {
                                    1 -> recognizeAccurate(croppedPath!!)

                                    2 -> recognizeGeneralBasic(croppedPath!!)

                                    else -> recognizeGeneral(croppedPath!!)
                                }
                            }
                        }

                        // The loading dialog is not shown yet at this point, so only the button
                        // and a retry hint need handling.
                        override fun onCropFailure(t: Throwable) {
                            startIdentifyButton.isEnabled = true
                            ToastUtil.show(R.string.text_identify_retry)
                        }
                    })
            }
            else -> {
            }
        }
    }

    private fun setupCropView() {
        gestureCropImageView = cropView.cropImageView
        overlayView = cropView.overlayView
        // Only scaling by gesture is allowed; rotation comes from the rotate button alone.
        gestureCropImageView.isRotateEnabled = false
        gestureCropImageView.isScaleEnabled = true
        gestureCropImageView.setTransformImageListener(transformListener)
        gestureCropImageView.maxBitmapSize = 0
        gestureCropImageView.setMaxScaleMultiplier(10.0f)
        gestureCropImageView.setImageToWrapCropBoundsAnimDuration(500)
        // A 3:4 (width:height) starting crop ratio.
        gestureCropImageView.targetAspectRatio = 0.75f
        overlayView.setDimmedBorderColor(StringResources.getColor(R.color.ucrop_color_default_crop_frame))
        overlayView.setDimmedStrokeWidth(1)
        overlayView.setFreestyleCropMode(2)
        overlayView.setDragSmoothToCenter(false)
        overlayView.setDragFrame(true)
        overlayView.setDimmedColor(StringResources.getColor(R.color.ucrop_color_default_dimmed))
        overlayView.setCircleDimmedLayer(false)
        overlayView.setShowCropFrame(true)
        overlayView.setCropFrameColor(StringResources.getColor(R.color.ucrop_color_default_crop_frame))
        overlayView.setCropFrameStrokeWidth(DensityUtil.dp2px(1f))
        overlayView.setShowCropGrid(true)
        overlayView.setCropGridRowCount(2)
        overlayView.setCropGridColumnCount(2)
        overlayView.setCropGridColor(StringResources.getColor(R.color.ucrop_color_default_crop_grid))
        overlayView.setCropGridStrokeWidth(DensityUtil.dp2px(1f))
        // Without the extra, no image is loaded and the crop view stays empty.
        imgPath = intent.getStringExtra("imgPath")
        if (null != imgPath) {
            val inPath = Uri.fromFile(File(imgPath!!))
            // A fresh JPEG file name is created each time, so each opening of this screen writes
            // its own crop file.
            val outPath = Uri.fromFile(
                File(
                    ScreenshotDirectory.getDirectory() + "/" + ScreenshotDirectory
                        .createFileName("jpg")
                )
            )
            Logger.log("EditImageActivity", "inPath=$inPath  outPath=$outPath")
            if (null != inPath && null != outPath) {
                // Sets both the image to show and the file that cropAndSaveImage later writes to.
                gestureCropImageView.setImageUri(inPath, outPath)
            }
        }
    }

    private val transformListener: TransformImageView.TransformImageListener =
        object : TransformImageView.TransformImageListener {
            // Fades the crop view in over 300 ms once the bitmap is loaded.
            override fun onLoadComplete() {
                cropView.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .interpolator = AccelerateInterpolator()
            }

            override fun onLoadFailure(e: Exception) {}
            override fun onRotate(currentAngle: Float) {
                // Maps the -90 report to 270 so the restore step can subtract from 360; for
                // example, a -90 stored as-is would give 360 - (-90) = 450 instead of the 90
                // needed.
                rotationAngle = if (currentAngle == -90f) 270f else currentAngle
                Logger.log(
                    "EditImageActivity",
                    "currentAngle=$currentAngle"
                )
            }

            override fun onScale(currentScale: Float) {
                Logger.log(
                    "EditImageActivity",
                    "currentScale=$currentScale"
                )
            }
        }
    /**
     * Removes only the cropped copy; the source image at imgPath is left in place.
     */
    override fun onDestroy() {
        super.onDestroy()
        croppedPath?.let {
            FileDeleter.delete(it)
        }
    }

    /**
     * First choice: accurate recognition with direction detection, word positions and small
     * granularity; the result or error is handled on the SDK callback.
     */
    private fun recognizeAccurate(filePath: String) {
        val param = GeneralParams()
        param.setDetectDirection(true)
        param.setVertexesLocation(true)
        param.setRecognizeGranularity("small")
        param.setImageFile(File(filePath))

        OCR.getInstance(applicationContext).recognizeAccurateBasic(param,
            object : OnResultListener<GeneralResult> {
                override fun onResult(result: GeneralResult) {
                    showIdentifyResult(result)
                }

                override fun onError(error: OCRError) {
                    // On error 216101 the same file is retried with general basic recognition and
                    // recognizeMode becomes 2; any other code ends the attempt with an error
                    // toast.
                    if (error.errorCode == 216101) {
                        //改用通用文字识别
                        recognizeGeneralBasic(filePath)
                        recognizeMode = 2
                    } else {
                        showIdentifyError(error)
                    }
                }
            })
    }

    /**
     * Last step of the fallback chain; it has no fallback of its own, so every error here is shown
     * to the user.
     */
    fun recognizeGeneral(filePath: String) {
        // 通用文字识别参数设置
        val param = GeneralParams()
        param.setDetectDirection(true)
        param.setVertexesLocation(true)
        param.setRecognizeGranularity("small")
        param.setImageFile(File(filePath))

        // 调用通用文字识别服务
        OCR.getInstance(applicationContext).recognizeGeneral(param,
            object : OnResultListener<GeneralResult> {
                override fun onResult(result: GeneralResult) {
                    // 调用成功，返回GeneralResult对象
                    showIdentifyResult(result)
                }

                override fun onError(error: OCRError) {
                    showIdentifyError(error)
                }
            })
    }

    private fun recognizeGeneralBasic(filePath: String) {
        // 通用文字识别参数设置
        val param = GeneralBasicParams()
        param.setDetectDirection(true)
        param.setImageFile(File(filePath))

        // 调用通用文字识别服务
        OCR.getInstance(applicationContext).recognizeGeneralBasic(param,
            object : OnResultListener<GeneralResult> {
                override fun onResult(result: GeneralResult) {
                    // 调用成功，返回GeneralResult对象
                    showIdentifyResult(result)
                }

                override fun onError(error: OCRError) {
                    // On error 216101 the same file is retried with general recognition and
                    // recognizeMode becomes 3, the final mode.
                    if (error.errorCode == 216101) {
                        //改用通用文字识别
                        recognizeGeneral(filePath)
                        recognizeMode = 3
                    } else {
                        showIdentifyError(error)
                    }
                }
            })
    }

    /**
     * Closes the loading dialog and re-enables the button before leaving, so returning to this
     * screen allows another attempt.
     */
    private fun showIdentifyResult(result: GeneralResult) {
        LoadingDialog.dismissShowing()
        startIdentifyButton.isEnabled = true
        val sb = StringBuilder()
        // Each recognized word entry becomes one line with a trailing newline: entries "AB" and
        // "CD" give "AB\nCD\n"; no words give an empty string.
        for (r in result.wordList) {
            sb.append(r.words).append("\n")
        }
        val text = sb.toString()
        Logger.error(
            "EditImageActivity",
            "识别结果 $sb"
        )
        IdentifyResultActivity.startActivity(this, text)
    }

    /**
     * Ends an attempt the same way as a result does, dialog closed and button re-enabled, but
     * shows a failure hint instead of opening the result screen.
     */
    private fun showIdentifyError(error: OCRError) {
        Logger.error(
            "EditImageActivity",
            "识别失败，" + error.errorCode + ", " + error.message
        )
        LoadingDialog.dismissShowing()
        startIdentifyButton.isEnabled = true
        ToastUtil.show(R.string.text_identify_fail_hint)
    }
}
