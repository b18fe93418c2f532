/*
 * Drives a screen where the user enters or pastes a video URL, previews it in an ExoPlayer view
 * and downloads it through VideoExtractPresenter. The activity is the presenter's view: the
 * presenter pushes the paste label, URL text, progress, button states and playback requests back
 * through the override setters and playVideo. initViews binds every view before it builds the
 * presenter and calls start, so any setter the presenter calls from then on finds its view set.
 * One player lives at a time in player, rebuilt on each playVideo and released on destroy.
 */
package com.fenrelor.pipitoolbox.ui.activity.video

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity

import com.fenrelor.pipitoolbox.permission.PermissionCallback
import com.fenrelor.pipitoolbox.permission.PermissionRequester
import com.fenrelor.pipitoolbox.mvp.view.VideoExtractView
import com.fenrelor.pipitoolbox.mvp.presenter.VideoExtractPresenter
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.SettingsStore

class VideoExtractActivity : BaseToolActivity(), View.OnClickListener, VideoExtractView {

    /**
     * Null while nothing is playing; playVideo and releasePlayer keep it and mPlayerView.player in
     * step.
     */
    private var player: ExoPlayer? = null

    private lateinit var mPresenter: VideoExtractPresenter

    private lateinit var mPlayerView: StyledPlayerView
    private lateinit var mPlayerHintIV: ImageView
    private lateinit var mInputUrlET: EditText
    private lateinit var mPasteTV: TextView
    private lateinit var mOneKeyDownloadCB: CheckBox
    private lateinit var mProgressRLayout: RelativeLayout
    private lateinit var mDownloadPB: ProgressBar
    private lateinit var mPercentTV: TextView
    private lateinit var mPreviewVideoBtn: Button
    private lateinit var mDownloadVideoBtn: Button

    override fun getLayoutId(): Int = R.layout.activity_video_extract

    override fun getTitleText(): String = AppUtils.getString(R.string.video_extract_title)

    override fun setPasteButtonText(@StringRes resId: Int) {
        mPasteTV.setText(resId)
    }

    override fun setInputUrl(content: String) {
        mInputUrlET.setText(content)
    }

    override fun setProgressVisibility(visibility: Int) {
        mProgressRLayout.visibility = visibility
    }

    override fun setDownloadProgress(progress: Int) {
        // For 42 the bar moves to 42 and the label reads "42%".
        mDownloadPB.progress = progress
        mPercentTV.text = "$progress%"
    }

    override fun setDownloadButtonText(@StringRes resId: Int) {
        mDownloadVideoBtn.setText(resId)
    }

    override fun setDownloadButtonEnabled(enabled: Boolean) {
        mDownloadVideoBtn.isEnabled = enabled
    }

    override fun setButtonsEnabled(enabled: Boolean) {
        // Switches both buttons together, unlike setDownloadButtonEnabled, which touches only the
        // download button.
        mPreviewVideoBtn.isEnabled = enabled
        mDownloadVideoBtn.isEnabled = enabled
    }

    override fun playVideo(url: String) {
        // The previous player is released first, so each new URL gets a fresh instance and the old
        // one is not left holding its resources.
        releasePlayer()
        mPlayerHintIV.visibility = View.GONE
        player = ExoPlayer.Builder(this).build()
        mPlayerView.player = player
        val mediaItem = MediaItem.fromUri(url)
        player?.setMediaItem(mediaItem)
        // prepare starts loading the media; play lets playback begin once enough is buffered.
        player?.prepare()
        player?.play()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player when the screen goes away; releasePlayer does nothing if no player was
        // built.
        releasePlayer()
    }

    private fun releasePlayer() {
        // The let block runs only for a live player, so calling releasePlayer twice is harmless.
        player?.let {
            it.release()
            player = null
            mPlayerView.player = null
            mPlayerView.adViewGroup.removeAllViews()
        }
    }

    override fun initViews() {
        mPlayerView = findViewById(R.id.player_view)
        mPlayerHintIV = findViewById(R.id.hint_iv)
        mInputUrlET = findViewById(R.id.input_url_et)
        mPasteTV = findViewById(R.id.paste_tv)
        mOneKeyDownloadCB = findViewById(R.id.one_key_download_cb)
        mProgressRLayout = findViewById(R.id.progress_bar_rl)
        mDownloadPB = findViewById(R.id.download_pb)
        mPercentTV = findViewById(R.id.download_percent_tv)
        mPreviewVideoBtn = findViewById(R.id.preview_video_btn)
        mDownloadVideoBtn = findViewById(R.id.download_video_btn)

        // Restores the one-key download choice saved by the checkbox click handler below.
        mOneKeyDownloadCB.isChecked = SettingsStore.getBoolean("oneKeyDownloadVideo")

        mPasteTV.setOnClickListener(this)
        mOneKeyDownloadCB.setOnClickListener(this)
        mPreviewVideoBtn.setOnClickListener(this)
        mDownloadVideoBtn.setOnClickListener(this)

        mPresenter = VideoExtractPresenter(this, this)
        // The presenter watches edits to the URL field through its own text watcher.
        mInputUrlET.addTextChangedListener(mPresenter.textWatcher)
        mPresenter.start()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Sends the label's current text, which the presenter itself sets through
            // setPasteButtonText.
            R.id.paste_tv -> mPresenter.pasteUrl(mPasteTV.text.toString())
            R.id.one_key_download_cb -> {
                // A CheckBox toggles before its click listener runs, so isChecked is already the
                // new value that gets saved.
                SettingsStore.put("oneKeyDownloadVideo", mOneKeyDownloadCB.isChecked)
            }
            R.id.preview_video_btn -> {
                mPresenter.previewUrl(mInputUrlET.text.toString().trim())
            }

            R.id.download_video_btn -> {
                // The download starts only in onSuccess, after PermissionRequester reports the
                // permission granted, and the URL is read at that moment rather than at click
                // time.
                PermissionRequester.request(this, object : PermissionCallback {
                    override fun onSuccess() {
                        mPresenter.download(mInputUrlET.text.toString().trim())
                    }
                })
            }
        }
    }

    companion object {

        fun startActivity(context: Context) {
            val intent = Intent(context, VideoExtractActivity::class.java)
            context.startActivity(intent)
        }
    }

}
