/*
 * Lets the user pick one video, plays it muted, and on request runs a converter command over it,
 * showing progress until the result screen opens. Selection goes through a permission request,
 * then the image picker, then mediaSelectCallback, which stores the path and duration and starts
 * playback. onTransitionClick builds the command from that path, the fps chosen in the info view
 * and the screenshot output directory. The converter reports back through onProgress and onFinish.
 * onDestroy empties the output directory and releases the player.
 */
package com.fenrelor.pipitoolbox.ui.activity.video

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.luck.picture.lib.entity.LocalMedia
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.convert.VideoConverter
import com.fenrelor.pipitoolbox.convert.callback.ConvertCallback
import com.fenrelor.pipitoolbox.listener.MediaSelectCallback
import com.fenrelor.pipitoolbox.permission.PermissionCallback
import com.fenrelor.pipitoolbox.permission.PermissionRequester
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.file.ScreenshotDirectory
import com.fenrelor.pipitoolbox.utils.picker.ImagePicker
import com.fenrelor.pipitoolbox.view.BottomBtnView
import com.fenrelor.pipitoolbox.view.V2ImgInfoView
import com.blankj.utilcode.util.FileUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.luck.picture.lib.config.PictureMimeType

/**
 * video2 img act
 *
 */
class VideoToImgActivity : BaseToolActivity(), V2ImgInfoView.OnTransitionClickListener, ConvertCallback {

    private lateinit var mPlayerView: StyledPlayerView
    private lateinit var mSelectorVideoTV: TextView
    private lateinit var mImgInfoView: V2ImgInfoView
    private lateinit var mTransitionRLayout: RelativeLayout
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mSelectorImgBtn: BottomBtnView
    /**
     * Created in playVideo and released and nulled in onDestroy; stays null until a video has been
     * chosen.
     */
    private var player: ExoPlayer? = null
    /**
     * Taken from the selected LocalMedia and passed to VideoConverter.execute with the command; it
     * is 0 until a video is picked.
     */
    private var duration = 0L

    override fun getLayoutId(): Int {
        return R.layout.activity_video_to_img

    }

    override fun initViews() {
        mPlayerView = findViewById(R.id.player_view)
        mSelectorVideoTV = findViewById(R.id.select_video_tv)
        mImgInfoView = findViewById(R.id.img_info_view)
        mTransitionRLayout = findViewById(R.id.transition_rl)
        mProgressBar = findViewById(R.id.progress_bar)
        mSelectorImgBtn = findViewById(R.id.select_img_btn)

        // onClick acts only on the select_video_tv id; other views routed here fall through the
        // when with no effect.
        mSelectorVideoTV.setOnClickListener(this)
        mImgInfoView.setOnTransitionClickListener(this)
        mSelectorImgBtn.setOnConfirmClickListener {
            VideoToImgSelectorSaveActivity.startActivity(this)
        }
    }

    override fun getTitleText(): String {
        return AppUtils.getString(R.string.edit)
    }

    /**
     * Empty until a video is selected; onTransitionClick passes it unchanged into buildCommand.
     */
    private var videoPath = ""

    private val mediaSelectCallback = object : MediaSelectCallback() {
        override fun onMediaSelected(media: LocalMedia?) {
            super.onMediaSelected(media)
            // A null media is ignored, so the placeholder stays visible and nothing plays.
            media?.apply {
                duration = getDuration()
                videoPath = AppUtils.getRealPath(media)
                mImgInfoView.visibility = View.VISIBLE
                mPlayerView.visibility = View.VISIBLE
                mSelectorVideoTV.visibility = View.GONE
                playVideo(videoPath)
            }
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)

        when (view?.id) {
            R.id.select_video_tv -> {
                // The picker opens only from onSuccess; no other outcome of the request is handled
                // here.
                PermissionRequester.request(this, object : PermissionCallback {
                    override fun onSuccess() {
                        // Limited to one video with cropping off, so the callback gets a single
                        // LocalMedia.
                        ImagePicker.openPicker(
                            this@VideoToImgActivity,
                            mediaSelectCallback,
                            PictureMimeType.ofVideo(),
                            maxSelectNum = 1,
                            isCrop = false
                        )
                    }
                })
            }
        }
    }

    fun playVideo(path: String) {
        player = ExoPlayer.Builder(this).build()
        mPlayerView.player = player
        player?.setMediaItem(MediaItem.fromUri(path))
        // Volume is set to 0 before prepare and play, so the preview starts at once and stays
        // silent.
        player?.volume = 0f
        player?.prepare()
        player?.play()
    }

    override fun onTransitionClick(view: View, position: Int) {
        AppUtils.logEvent("video2ImgBegin")
        mImgInfoView.visibility = View.GONE
        mTransitionRLayout.visibility = View.VISIBLE
        // The button stays disabled with the in-progress text until onFinish re-enables it.
        mSelectorImgBtn.setEnable(false)
        mSelectorImgBtn.setText(R.string.v_2_gif_start_transitioning)
        VideoConverter.execute(
            VideoConverter.buildCommand(videoPath, mImgInfoView.getFps(), ScreenshotDirectory.getOutputDir()),
            duration,
            this
        )
    }

    override fun onProgress(progress: Int) {
        // The value goes to the bar unchanged, so its scale is whatever the converter reports
        // against the bar's max.
        mProgressBar.progress = progress
    }

    override fun onFinish() {
        mSelectorImgBtn.setEnable(true)
        mSelectorImgBtn.setText(R.string.v_2_img_selector_img)
        VideoToImgSelectorSaveActivity.startActivity(this)
        // The bar is forced to 100 here, even if the last progress report was lower.
        mProgressBar.progress = 100
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears what the converter wrote to the output directory, so its files last only as long
        // as this activity.
        FileUtils.deleteAllInDir(ScreenshotDirectory.getOutputDir())
        player?.release()
        player = null
    }

    companion object {

        /**
         * 打开视频转图片页面
         *
         * @param context 上下文
         */
        fun startActivity(context: Context) {
            // Plain intent with no extras; the screen starts with no video and waits for the user
            // to pick one.
            context.startActivity(Intent(context, VideoToImgActivity::class.java))
        }
    }
}
