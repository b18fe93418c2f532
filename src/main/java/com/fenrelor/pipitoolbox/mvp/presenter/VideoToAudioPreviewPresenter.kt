/*
 * Plays a local audio file with MediaPlayer for the preview screen, and uploads or shares it.
 * While playback runs, a ticker on the main looper pushes the position to the seek bar and the
 * time label every 500 ms, and the presenter itself listens to the seek bar so that the user's
 * drags seek the player. Once an upload returns an address, audioUrl is set and two buttons change
 * meaning: the address button copies and the share button returns to the main screen. loadAudio
 * has to run before playback, and release stops both the ticker and the player.
 */
package com.fenrelor.pipitoolbox.mvp.presenter

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.widget.SeekBar
import androidx.core.content.FileProvider
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.mvp.view.VideoToAudioPreviewView
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.provider.MineFileProvider
import com.fenrelor.pipitoolbox.ui.activity.MainActivity
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.ToastUtil
import java.io.File

/**
 * The extracted audio: play, pause and seek it; upload it for a web address (then copy that
 * address); share the file.
 */
class VideoToAudioPreviewPresenter(private val activity: Activity, private val view: VideoToAudioPreviewView) :
    SeekBar.OnSeekBarChangeListener {
    private val player = MediaPlayer()
    private val handler = Handler(Looper.getMainLooper())
    private var audioPath = ""
    private var audioUrl = ""
    /**
     * Posts itself again only while playing, so after a pause or completion it makes one more
     * update and stops; updatePlayState(true) starts it again.
     */
    private val ticker = object : Runnable {
        override fun run() {
            view.setSeekProgress(player.currentPosition)
            view.setCurrentTime(format(player.currentPosition))
            if (player.isPlaying) handler.postDelayed(this, 500)
        }
    }

    fun loadAudio(path: String) {
        audioPath = path
        player.setDataSource(path)
        // prepare runs synchronously, so the duration is ready for the seek maximum and the total
        // time read just after.
        player.prepare()
        // On completion only the view's play state is reset; the ticker stops by itself once
        // isPlaying is false.
        player.setOnCompletionListener { view.setPlayingState(false) }
        view.setSeekMax(player.duration)
        view.setTotalTime(format(player.duration))
        view.setCurrentTime(format(0))
    }

    fun updatePlayState(play: Boolean) {
        if (play) {
            player.start()
            handler.post(ticker)
        } else {
            player.pause()
        }
    }

    /** Uploads the audio and shows its address; once shown, the button copies it. */
    fun toNetworkAddress(address: String) {
        // A set audioUrl means the address is already shown, so the button copies the address it
        // was given instead of uploading again.
        if (audioUrl.isNotEmpty()) {
            AppUtils.StringResources.copyToClipboard(address)
            ToastUtil.show(R.string.copy_success)
            return
        }
        // Controls stay disabled until the callback, on the main thread, enables them again,
        // whether the upload succeeded or failed.
        view.setControlsEnabled(false)
        ApiManager.uploadFile(audioPath, "audio", object : ResponseCallback<String>() {
            override fun onSuccess(data: String?) {
                view.setControlsEnabled(true)
                // A null address enables the controls again but leaves audioUrl empty, so the next
                // press uploads again.
                data ?: return
                audioUrl = data
                // Playback pauses when the address appears.
                updatePlayState(false)
                view.showAudioAddress(data)
            }

            override fun onFailure(code: Int, msg: String?) {
                view.setControlsEnabled(true)
                ToastUtil.show(msg)
            }
        })
    }

    /** Shares the file; after an upload this button goes back to the main screen. */
    fun shareAudio(activity: Activity) {
        if (audioUrl.isNotEmpty()) {
            MainActivity.startActivity(activity)
            activity.finish()
            return
        }
        // Shares a content URI from the app's FileProvider authority, and grants the receiving app
        // permission to read it.
        val uri = FileProvider.getUriForFile(activity, MineFileProvider.authority, File(audioPath))
        val share = Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)))
    }

    fun release() {
        handler.removeCallbacks(ticker)
        player.release()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Only the user's drags seek; progress set by the ticker arrives with fromUser false
            // and is ignored here, which prevents a seek loop.
            player.seekTo(progress)
            view.setCurrentTime(format(progress))
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Minutes are not wrapped into hours: 3725000 ms gives 62:05.
     */
    private fun format(ms: Int): String = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)
}
