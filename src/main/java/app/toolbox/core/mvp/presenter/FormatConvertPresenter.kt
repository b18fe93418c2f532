/*
 * Drives the format conversion screen. selectFile and selectDir launch pickers through the
 * caller's launcher, and handleActivityResult stores the results in filePath and outputDir.
 * startConversion checks both, then runs FFmpeg in the background with three callbacks. The log
 * callback records the input's duration and the first error message. The statistics callback turns
 * elapsed time into a percentage. The completion callback resets the button and shows either
 * success or the error. All view updates from the callbacks are posted to the main thread.
 */
package app.toolbox.core.mvp.presenter

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import app.toolbox.core.mvp.view.FormatConvertView
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.Level
import com.arthenica.ffmpegkit.ReturnCode
import com.blankj.utilcode.util.FileUtils
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.convert.OutputDirActivity
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.utils.file.FileDirUtil
import com.fenrelor.pipitoolbox.utils.file.FileUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Format conversion: a file and an output folder are picked, then FFmpeg writes the file in the
 * target format, scaled by the compression ratio (10–1000 %).
 */
class FormatConvertPresenter(private val activity: Activity, private val view: FormatConvertView) {
    /**
     * Empty until a file is picked; startConversion refuses to run while either path is empty.
     */
    private var filePath = ""
    private var outputDir = ""

    fun selectFile(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        // Any MIME type is allowed, limited to content that can be opened.
        launcher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE))
    }

    fun selectDir(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        launcher.launch(Intent(activity, OutputDirActivity::class.java))
    }

    /** A picked file comes back with RESULT_OK, a folder from OutputDirActivity with code 1 and "dirPath". */
    fun handleActivityResult(result: ActivityResult) {
        // A result without an Intent, such as a cancel, is ignored.
        val data = result.data ?: return
        when (result.resultCode) {
            Activity.RESULT_OK -> data.data?.let { uri ->
                val path = FileUtil.getFilePathByUri(activity, uri)
                // A uri that cannot be turned into a path leaves the earlier choice and the button
                // state unchanged.
                if (path.isEmpty()) return
                filePath = path
                view.onFileSelected(FileUtil.getFileName(path))
                view.setStartEnabled(true)
            }
            // Code 1 is the folder result; a missing "dirPath" extra is ignored.
            1 -> data.getStringExtra("dirPath")?.let {
                outputDir = it
                view.onDirSelected(it)
            }
        }
    }

    fun startConversion(format: String, ratio: String) {
        if (filePath.isEmpty()) {
            ToastUtil.show(R.string.format_convert_select_file)
            return
        }
        if (outputDir.isEmpty()) {
            ToastUtil.show(R.string.format_convert_select_dir)
            return
        }
        val percent = ratio.toIntOrNull()
        // Invalid input stops here silently: an empty format, or a ratio that is not a whole
        // number from 10 to 1000, e.g. "5" or "12.5".
        if (format.isEmpty() || percent == null || percent < 10 || percent > 1000) return
        val targetPath = "$outputDir/${FileDirUtil.getFileName(format)}"
        // The percent becomes a factor, e.g. "50" gives 0.5, and the filter scale=iw*0.5:ih*0.5
        // halves both width and height.
        val scale = percent / 100f
        view.setStartEnabled(false)
        // The success hint from an earlier run is hidden, and progress restarts at 0.
        view.setSuccessHintVisibility(View.GONE)
        view.setProgressVisibility(View.VISIBLE)
        view.updateProgress(0)
        // Both are written by the log callback and read by the statistics and completion
        // callbacks.
        var durationMs = 0.0
        var error = ""
        // Only the scale filter is given; ffmpeg takes the output format from the target path.
        FFmpegKit.executeWithArgumentsAsync(arrayOf("-i", filePath, "-vf", "scale=iw*$scale:ih*$scale", targetPath), { session ->
            val success = ReturnCode.isSuccess(session.returnCode)
            // The media scan runs on the FFmpeg callback thread, before the main-thread update.
            if (success) FileUtils.notifySystemToScan(targetPath)
            CoroutineScope(Dispatchers.Main).launch {
                view.setStartEnabled(true)
                if (success) {
                    // Progress reaches 100 only here; the statistics callback stops at 99.
                    view.updateProgress(100)
                    view.setSuccessHintVisibility(View.VISIBLE)
                    ToastUtil.show(activity.getString(R.string.format_convert_saved, targetPath))
                } else {
                    view.setProgressVisibility(View.GONE)
                    // Shows the first FFmpeg error line if there is one; otherwise a generic
                    // failure message.
                    ToastUtil.show(error.ifEmpty { activity.getString(R.string.format_convert_failure) })
                }
            }
        }, { log ->
            // the input's duration gives the progress
            durationMs(log.message)?.let { if (durationMs == 0.0) durationMs = it }
            // Keeps only the first error or fatal line, trimmed.
            if ((log.level == Level.AV_LOG_ERROR || log.level == Level.AV_LOG_FATAL) && error.isEmpty()) error = log.message.trim()
        }, { statistics ->
            if (durationMs > 0) {
                // Elapsed time over duration, both in ms: e.g. 500 of 2000 gives 25; capped at 99
                // until completion.
                val progress = (statistics.time * 100 / durationMs).toInt().coerceIn(0, 99)
                CoroutineScope(Dispatchers.Main).launch { view.updateProgress(progress) }
            }
        })
    }

    companion object {
        /**
         * Hours and minutes are integers and seconds may have a fraction, e.g. "Duration:
         * 00:01:02.50" gives (0 + 60 + 2.5) × 1000 = 62500 ms.
         */
        private val DURATION = Regex("""Duration: (\d+):(\d+):(\d+(?:\.\d+)?)""")

        /** The input's length in ms from ffmpeg's "Duration: 00:00:02.00" log line; null for another line. */
        fun durationMs(message: String): Double? = DURATION.find(message)?.destructured?.let { (h, m, s) ->
            (h.toInt() * 3600 + m.toInt() * 60 + s.toDouble()) * 1000
        }
    }
}
