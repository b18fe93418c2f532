/*
 * Serves as a shared base for video editing screens built on the video-to-GIF layout. It binds the
 * player, video picker, time selector, info panel, progress bar and save button, and hands work to
 * a VideoCutPresenter created with the subclass's mode. Subclasses supply getMode and onSaveClick.
 * The presenter drives the screen back through the VideoCutView setters here, and it also receives
 * confirm clicks from the info panel and is given to the time selector directly. onDestroy unbinds
 * the player from the view before releasing the presenter.
 */
package com.fenrelor.pipitoolbox.ui.activity.video

import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.exoplayer2.ui.StyledPlayerView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.view.BottomBtnView
import com.fenrelor.pipitoolbox.view.V2GiftInfoView
import com.fenrelor.pipitoolbox.view.V2GiftSelectorTimeView

import com.google.android.exoplayer2.ExoPlayer
import lib.common.core.ui.contract.VideoCutView
import lib.common.core.ui.presenter.VideoCutPresenter

abstract class BaseVideoActivity : BaseToolActivity(), VideoCutView {

    protected lateinit var playerView: StyledPlayerView

    protected lateinit var selectorVideoText: TextView

    private lateinit var nextText: TextView

    protected lateinit var selectorTimeView: V2GiftSelectorTimeView

    protected lateinit var transitionInfoView: V2GiftInfoView

    protected lateinit var progressBar: ProgressBar

    protected lateinit var saveButton: BottomBtnView

    protected lateinit var presenter : VideoCutPresenter

    /**
     * getMode is called when the presenter is built, when the info panel is set up and on every
     * goNext. Each call reads it anew rather than using a stored value.
     */
    abstract fun getMode(): Int

    override fun getLayoutId(): Int {
        return R.layout.activity_video_to_gif
    }

    override fun getTitleText(): String {
        return getString(R.string.video_to_gif_title)
    }

    /**
     * The presenter must be assigned before it is handed to transitionInfoView and
     * selectorTimeView, since both receive the object itself. Next and select clicks go through
     * onClick, while the save button calls the subclass's onSaveClick directly.
     */
    override fun initViews() {
        playerView = findViewById(R.id.player_view)
        selectorVideoText = findViewById(R.id.select_video_tv)
        nextText = findViewById(R.id.next_tv)
        selectorTimeView = findViewById(R.id.selector_time_view)
        transitionInfoView = findViewById(R.id.transition_info_view)
        progressBar = findViewById(R.id.progress_bar)
        saveButton = findViewById(R.id.save_btn)
        presenter = VideoCutPresenter(this, this,getMode())
        transitionInfoView.setMode(getMode())
        transitionInfoView.setOnConfirmClickListener(presenter)
        selectorTimeView.setPresenter(presenter)
        nextText.setOnClickListener(this)
        selectorVideoText.setOnClickListener(this)
        saveButton.setOnConfirmClickListener {
            onSaveClick()
        }
    }

    abstract fun onSaveClick()

    override fun showPlayer(player: ExoPlayer) {
        playerView.visibility = View.VISIBLE
        playerView.player = player
    }

    override fun updateProgress(progress: Int) {
        progressBar.progress = progress
    }

    override fun setSelectorVideoVisibility(visibility: Int) {
        selectorVideoText.visibility = visibility
    }

    override fun setSelectorTimeVisibility(visibility: Int) {
        selectorTimeView.visibility = visibility
    }

    override fun setProgressBarVisibility(visibility: Int) {
        progressBar.visibility = visibility
    }

    override fun setSaveButtonVisibility(visibility: Int) {
        saveButton.visibility = visibility
    }

    override fun setSaveButtonEnabled(enabled: Boolean) {
        saveButton.setEnable(enabled)
    }

    override fun setSaveButtonText(resId: Int) {
        saveButton.setText(resId)
    }

    override fun setThumbnails(dataList: MutableList<Bitmap>, duration: Int) {
        selectorTimeView.setThumbnails(dataList, duration)
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        when (v?.id) {
            R.id.select_video_tv -> presenter.pickVideo()
            R.id.next_tv -> presenter.goNext(transitionInfoView, getMode())
        }
    }

    /**
     * The player is unbound from the view and the view's ad overlay is cleared before the
     * presenter is released, so the view no longer holds the player at that point.
     */
    override fun onDestroy() {
        super.onDestroy()
        playerView.player = null
        playerView.adViewGroup.removeAllViews()
        presenter.release()
    }

    /**
     * While the info panel is visible, back only hides it and returns false without calling super.
     * This skips the default back handling, so a second press is needed to reach it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back first closes the info panel if it is showing
                if (transitionInfoView.visibility == View.VISIBLE) {
                    transitionInfoView.visibility = View.GONE
                    return false
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
