/*
 * Holds the state of one cut: the video's path, frame size and length, the chosen range and the
 * converted file. pickVideo leads to loadVideo, which starts playback and runs FFmpeg once to
 * write thumbnails while reading the duration and frame size from its log. setCutRange moves the
 * range, goNext shows the output settings, onConfirm runs the second FFmpeg job, and saveGif or
 * convert copy the result out. FFmpeg callbacks reach the view through the main-thread scope.
 */
package lib.common.core.ui.presenter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import com.blankj.utilcode.util.FileUtils
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.listener.MediaSelectCallback
import com.fenrelor.pipitoolbox.ui.activity.video.VideoToAudioPreviewActivity
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.utils.file.FileDirUtil
import com.fenrelor.pipitoolbox.utils.picker.ImagePicker
import com.fenrelor.pipitoolbox.view.V2GiftInfoView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lib.common.core.ui.contract.VideoCutView
import java.io.File

/**
 * Cutting a range of a video into a GIF (mode 1) or an audio file (mode 2): pick the video, see it
 * and its thumbnails, set the range with the handles, set the output, convert with FFmpeg, save.
 */
class VideoCutPresenter(private val activity: Activity, private val view: VideoCutView, private val mode: Int) :
    V2GiftInfoView.ConfirmListener {
    private var player: ExoPlayer? = null
    /**
     * Empty until a video is picked; goNext treats empty as nothing picked.
     */
    private var videoPath = ""
    /**
     * Filled from the FFmpeg log in loadVideo; 0 until a size line has been seen.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * The cut range in milliseconds: the whole video after loading, then whatever setCutRange
     * sets.
     */
    private var startMs = 0
    private var durationMs = 0
    /**
     * Converted file in the cache; stays empty until a conversion succeeds, which save checks.
     */
    private var outputPath = ""
    private val main = CoroutineScope(Dispatchers.Main)

    fun pickVideo() {
        ImagePicker.openAlbum(activity, object : MediaSelectCallback() {
            override fun onMediaSelected(media: LocalMedia?) {
                media?.let { loadVideo(AppUtils.getRealPath(it)) }
            }
        }, chooseMode = PictureMimeType.ofVideo())
    }

    /** Plays the video and reads its length, size and thumbnails (FFmpeg). */
    private fun loadVideo(path: String) {
        videoPath = path
        // Only one player at a time: the previous video's player is released before a new one is
        // built.
        player?.release()
        player = ExoPlayer.Builder(activity).build().apply {
            setMediaItem(MediaItem.fromUri(path))
            prepare()
            play()
        }
        view.showPlayer(player!!)
        // Emptied first so that thumbnails of an earlier video aren't listed with the new ones.
        val thumbDir = File(activity.cacheDir, "thumbs").apply { deleteRecursively(); mkdirs() }
        // Set by the log callback from the first Duration line; 0 at completion means no length
        // was read, and loading counts as failed.
        var totalMs = 0
        // fps=THUMBS/PROBE_SECONDS takes one frame per second (10/10), and -frames:v stops after
        // 10, so a video shorter than 10 s gives fewer thumbnails. scale=-2:120 makes them 120 px
        // high, with an even width that keeps the aspect ratio.
        FFmpegKit.executeWithArgumentsAsync(arrayOf("-i", path, "-vf", "fps=$THUMBS/$PROBE_SECONDS,scale=-2:120", "-frames:v", "$THUMBS", "${thumbDir.path}/%02d.jpg"), { session ->
            val thumbs = (thumbDir.listFiles() ?: emptyArray()).sorted().mapNotNull { BitmapFactory.decodeFile(it.path) }.toMutableList<Bitmap>()
            main.launch {
                // A failed run or a missing duration ends loading here, and the video picker stays
                // shown.
                if (!ReturnCode.isSuccess(session.returnCode) || totalMs == 0) {
                    ToastUtil.show(R.string.video_load_failure)
                    return@launch
                }
                startMs = 0
                durationMs = totalMs
                view.setThumbnails(thumbs, totalMs)
                view.setSelectorVideoVisibility(View.GONE)
                view.setSelectorTimeVisibility(View.VISIBLE)
            }
        }, { log ->
            DURATION.find(log.message)?.destructured?.let { (h, m, s) ->
                if (totalMs == 0) totalMs = ((h.toInt() * 3600 + m.toInt() * 60 + s.toDouble()) * 1000).toInt()
            }
            // The job also logs its scaled output stream, for example 213x120. Because of the
            // videoWidth == 0 check, only the first match counts, which is the input's frame size,
            // such as 1920x1080.
            SIZE.find(log.message)?.destructured?.let { (w, h) ->
                if (videoWidth == 0) { videoWidth = w.toInt(); videoHeight = h.toInt() }
            }
        }, null)
    }

    fun setCutRange(startMs: Int, durationMs: Int) {
        this.startMs = startMs
        this.durationMs = durationMs
        // Seeks so the preview starts where the cut begins.
        player?.seekTo(startMs.toLong())
    }

    fun goNext(infoView: V2GiftInfoView, mode: Int) {
        // durationMs stays 0 until loading succeeds, so this also stops a video whose length
        // couldn't be read.
        if (videoPath.isEmpty() || durationMs <= 0) {
            ToastUtil.show(R.string.video_select_first)
            return
        }
        // Uses the mode passed in here, not the constructor's. In GIF mode the settings start from
        // the probed frame size, if one was read.
        if (mode == 1 && videoWidth > 0) infoView.setSize(videoWidth, videoHeight)
        infoView.visibility = View.VISIBLE
    }

    /** Converts the range: a GIF of the given size and rate, or audio in the given format. */
    override fun onConfirm(view: View?, width: Int, height: Int, fps: Int, format: String?) {
        // Audio takes its extension from the chosen format, or mp3 if none; FFmpeg picks the
        // output format from that extension.
        val ext = if (mode == 1) "gif" else format.orEmpty().ifEmpty { "mp3" }
        val out = File(activity.cacheDir, FileDirUtil.getFileName(ext)).path
        // With -ss before -i, FFmpeg seeks in the input; for example, startMs 2500 and durationMs
        // 4000 give -ss 2.5 -t 4.0.
        val range = arrayOf("-ss", "${startMs / 1000.0}", "-t", "${durationMs / 1000.0}", "-i", videoPath)
        // The GIF gets the frame rate and size from the settings view, while -vn drops the video
        // stream for audio.
        val command = if (mode == 1) range + arrayOf("-vf", "fps=$fps,scale=$width:$height", out) else range + arrayOf("-vn", out)
        player?.pause()
        this.view.setSaveButtonVisibility(View.GONE)
        this.view.setProgressBarVisibility(View.VISIBLE)
        this.view.updateProgress(0)
        FFmpegKit.executeWithArgumentsAsync(command, { session ->
            main.launch {
                this@VideoCutPresenter.view.setProgressBarVisibility(View.GONE)
                if (!ReturnCode.isSuccess(session.returnCode)) {
                    ToastUtil.show(R.string.video_convert_failure)
                    return@launch
                }
                // Set only after a successful run; save reads it.
                outputPath = out
                this@VideoCutPresenter.view.updateProgress(100)
                if (mode == 1) this@VideoCutPresenter.view.showGifPreview(out)
                this@VideoCutPresenter.view.setSaveButtonText(R.string.save)
                this@VideoCutPresenter.view.setSaveButtonEnabled(true)
                this@VideoCutPresenter.view.setSaveButtonVisibility(View.VISIBLE)
            }
        }, null, { statistics ->
            val progress = (statistics.time * 100 / durationMs.coerceAtLeast(1)).toInt().coerceIn(0, 99)
            // statistics.time is the milliseconds of output written so far, so 2000 of a 4000 ms
            // range gives 50. It is capped at 99 so that only completion shows 100, and durationMs
            // is floored at 1 to avoid dividing by zero.
            main.launch { this@VideoCutPresenter.view.updateProgress(progress) }
        })
    }

    /** Saves the GIF to the pictures folder and tells the media store. */
    fun saveGif(activity: Activity) {
        val saved = save(FileDirUtil.picturesDir) ?: return
        ToastUtil.show(activity.getString(R.string.save_success) + saved)
    }

    /** Saves the audio to the music folder and opens it. */
    fun convert() {
        val saved = save(FileDirUtil.musicDir) ?: return
        VideoToAudioPreviewActivity.startActivity(activity, saved)
    }

    private fun save(dir: String): String? {
        // Nothing converted yet: returns null, and the callers do nothing.
        if (outputPath.isEmpty()) return null
        // Keeps the cache file's generated name in the target folder; the cache copy stays.
        val target = File(dir, File(outputPath).name)
        FileUtils.copy(outputPath, target.path)
        FileUtils.notifySystemToScan(target)
        return target.path
    }

    fun release() {
        player?.release()
        player = null
    }

    companion object {
        /**
         * Also the frame cap of the thumbnail job, so there are at most 10 thumbnails.
         */
        private const val THUMBS = 10
        /** Thumbnails are taken over the video's first seconds at this spread */
        private const val PROBE_SECONDS = 10
        /**
         * For example, "Duration: 00:01:05.50" gives h=00, m=01, s=05.50, which loadVideo turns
         * into (0*3600+60+5.5)*1000 = 65500 ms.
         */
        private val DURATION = Regex("""Duration: (\d+):(\d+):(\d+(?:\.\d+)?)""")
        /**
         * The lazy .*? takes the first WxH after a comma, with 2 to 5 digits on each side; for
         * example, "Video: h264, yuv420p, 1280x720" gives 1280 and 720.
         */
        private val SIZE = Regex("""Video: .*?, (\d{2,5})x(\d{2,5})""")
    }
}
