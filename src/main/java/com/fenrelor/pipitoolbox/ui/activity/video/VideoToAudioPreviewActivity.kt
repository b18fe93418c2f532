/*
 * Plays an extracted audio file whose path arrives in the "audioPath" intent extra and offers
 * network-address and share actions for it. VideoToAudioPreviewPresenter owns playback: it listens
 * to the seek bar directly and pushes position, maximum, time labels and play state back through
 * the setters. showAudioAddress swaps the player panel for the address panel and relabels both
 * buttons, while onClick keeps routing them to the same presenter calls. The presenter is released
 * in onDestroy.
 */
package com.fenrelor.pipitoolbox.ui.activity.video

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity

import com.fenrelor.pipitoolbox.mvp.view.VideoToAudioPreviewView
import com.fenrelor.pipitoolbox.mvp.presenter.VideoToAudioPreviewPresenter
import com.fenrelor.pipitoolbox.utils.AppUtils

class VideoToAudioPreviewActivity : BaseToolActivity(), VideoToAudioPreviewView {

    private lateinit var mPresenter: VideoToAudioPreviewPresenter

    private lateinit var mCopyAddressLLayout: LinearLayoutCompat
    private lateinit var mAudioAddressTV: TextView
    private lateinit var mPlayerLLayout: LinearLayoutCompat
    private lateinit var mSeekBar: SeekBar
    private lateinit var mCurrentTimeTV: TextView
    private lateinit var mPlayerIV: ImageView
    private lateinit var mTotalTimeTV: TextView
    private lateinit var mToNetworkAddressBtn: Button
    private lateinit var mShareBtn: Button

    override fun getLayoutId(): Int = R.layout.activity_video_to_audio_preview

    override fun getTitleText(): String = AppUtils.getString(R.string.edit)

    override fun setSeekProgress(progress: Int) {
        mSeekBar.progress = progress
    }

    override fun setSeekMax(max: Int) {
        mSeekBar.max = max
    }

    override fun setCurrentTime(time: String) {
        mCurrentTimeTV.text = time
    }

    override fun setTotalTime(time: String) {
        mTotalTimeTV.text = time
    }

    override fun setPlayingState(isPlaying: Boolean) {
        // The icon's selected flag doubles as the play/pause state that onClick toggles and reads
        // back.
        mPlayerIV.isSelected = isPlaying
    }

    override fun showAudioAddress(audioUrl: String) {
        mCopyAddressLLayout.visibility = View.VISIBLE
        mPlayerLLayout.visibility = View.GONE
        mAudioAddressTV.text = audioUrl
        // Only the labels change; clicks still reach toNetworkAddress and shareAudio through the
        // same ids.
        mToNetworkAddressBtn.setText(R.string.copy_address)
        mShareBtn.setText(R.string.back_home)
    }

    fun setNetworkButtonEnabled(enabled: Boolean) {
        mToNetworkAddressBtn.isEnabled = enabled
    }

    fun setShareButtonEnabled(enabled: Boolean) {
        mShareBtn.isEnabled = enabled
    }

    override fun setControlsEnabled(enabled: Boolean) {
        setNetworkButtonEnabled(enabled)
        setShareButtonEnabled(enabled)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter free its playback resources once the screen is torn down.
        mPresenter.release()
    }

    override fun initViews() {

        mCopyAddressLLayout = findViewById(R.id.copy_address_ll)
        mAudioAddressTV = findViewById(R.id.audio_address_tv)
        mPlayerLLayout = findViewById(R.id.player_ll)
        mSeekBar = findViewById(R.id.seek_bar)
        mCurrentTimeTV = findViewById(R.id.current_time_tv)
        mPlayerIV = findViewById(R.id.player_iv)
        mTotalTimeTV = findViewById(R.id.total_time_tv)
        mToNetworkAddressBtn = findViewById(R.id.to_network_address_btn)
        mShareBtn = findViewById(R.id.shape_audio_btn)

        mPresenter = VideoToAudioPreviewPresenter(this, this)

        mPlayerIV.setOnClickListener(this)
        mToNetworkAddressBtn.setOnClickListener(this)
        mShareBtn.setOnClickListener(this)
        // the presenter drives playback from seek bar changes
        mSeekBar.setOnSeekBarChangeListener(mPresenter)

        // The !! throws if the extra is absent; the companion startActivity always puts it.
        val audioPath = intent.getStringExtra("audioPath")!!
        mPresenter.loadAudio(audioPath)

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.player_iv -> {
                // Flips the flag first, then hands the new value to the presenter, so the icon
                // changes even before playback reacts.
                mPlayerIV.isSelected = !mPlayerIV.isSelected
                mPresenter.updatePlayState(mPlayerIV.isSelected)
            }
            // Passes whatever address the text view currently shows, which showAudioAddress fills
            // in.
            R.id.to_network_address_btn -> mPresenter.toNetworkAddress(mAudioAddressTV.text.toString())
            R.id.shape_audio_btn -> mPresenter.shareAudio(this)
        }
    }

    companion object {

        fun startActivity(context: Context, audioPath: String) {
            val intent = Intent(context, VideoToAudioPreviewActivity::class.java)
            // The key must match the one initViews reads.
            intent.putExtra("audioPath", audioPath)
            context.startActivity(intent)
        }

    }

}
