package com.fenrelor.pipitoolbox.convert

import com.arthenica.ffmpegkit.FFmpegKit
import com.blankj.utilcode.util.FileUtils
import com.fenrelor.pipitoolbox.convert.callback.ConvertCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A video to frames (FFmpeg): fps pictures a second into a folder emptied first.
 */
object VideoConverter {
    /**
     * This empties outDir, so building a command deletes earlier frames even if the command never
     * runs.
     */
    fun buildCommand(videoPath: String, fps: Int, outDir: String): Array<String> {
        FileUtils.deleteAllInDir(outDir)
        FileUtils.createOrExistsDir(outDir)
        // Frames are named IMG_00001.jpg and up. At fps=2, a 10-second video gives about 20 files.
        return arrayOf("-i", videoPath, "-vf", "fps=$fps", "$outDir/IMG_%05d.jpg")
    }

    /** Progress (of the video's length) and the end are told on the main thread. */
    fun execute(cmd: Array<String>, durationMs: Long, callback: ConvertCallback) {
        val main = CoroutineScope(Dispatchers.Main)
        FFmpegKit.executeWithArgumentsAsync(cmd, { main.launch { callback.onFinish() } }, null, { statistics ->
            if (durationMs > 0) {
                // A time of 5000 in a 20000 ms video gives 25. The clamp keeps values past the
                // length at 100. A durationMs of zero or less skips progress, so there is no
                // division by zero.
                val progress = (statistics.time * 100 / durationMs).toInt().coerceIn(0, 100)
                main.launch { callback.onProgress(progress) }
            }
        })
    }
}
