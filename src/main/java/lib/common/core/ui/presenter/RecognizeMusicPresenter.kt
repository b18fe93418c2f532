/*
 * Runs music recognition for one screen. On creation it fetches the remaining count.
 * startRecognize checks that count and asks for the microphone permission. record then writes a
 * cache file while a one-second tick counts down, and at zero the file is sent for recognition.
 * The recorder and the pending tick stay live until the countdown ends, cancel or release.
 */
package lib.common.core.ui.presenter

import ad.sdk.AdSdk
import android.app.Activity
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.RecognizeMusicEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.permission.PermissionCallback
import com.fenrelor.pipitoolbox.permission.PermissionHelper
import com.fenrelor.pipitoolbox.utils.ToastUtil
import lib.common.core.ui.contract.RecognizeMusicView
import java.io.File

/**
 * Recognising the music playing nearby: a sample is recorded from the microphone for a few
 * seconds, then the server recognises it; each recognition uses one of the remaining count.
 */
class RecognizeMusicPresenter(private val activity: Activity, private val view: RecognizeMusicView) {
    private val handler = Handler(Looper.getMainLooper())
    private var recorder: MediaRecorder? = null
    private var remaining = 0
    private var secondsLeft = 0
    val sample = File(activity.cacheDir, "recognize_sample.m4a")

    private val tick = object : Runnable {
        override fun run() {
            secondsLeft--
            view.setRecognizeIngCount(secondsLeft)
            // With RECORD_SECONDS = 8 the view shows 8, then 7 down to 1 each second, and on the
            // eighth tick it shows 0 and recognition starts.
            if (secondsLeft > 0) handler.postDelayed(this, 1000) else recognize()
        }
    }

    init {
        // Until this answer arrives remaining is 0, so startRecognize refuses.
        loadCount()
    }

    private fun loadCount() {
        ApiManager.musicCount().enqueue(object : ResponseCallback<Int>() {
            override fun onSuccess(data: Int?) {
                // A null count is taken as none left.
                remaining = data ?: 0
                view.setSurplusCount(remaining)
            }
        })
    }

    fun startRecognize(activity: Activity) {
        // Checked against the count held locally, which only loadCount refreshes.
        if (remaining <= 0) {
            ToastUtil.show(R.string.recognize_music_no_count)
            return
        }
        PermissionHelper.recordPermission(activity as FragmentActivity, object : PermissionCallback {
            override fun onSuccess() {
                record()
            }
        })
    }

    private fun record() {
        sample.delete()
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(sample.path)
            prepare()
            start()
        }
        secondsLeft = RECORD_SECONDS
        view.setStartContainerVisibility(View.GONE)
        view.setRecyclerVisibility(View.GONE)
        view.setRecognizeIngVisibility(View.VISIBLE)
        view.setRecognizeIngCount(secondsLeft)
        // The first tick comes after one second; tick then reposts itself until secondsLeft
        // reaches 0.
        handler.postDelayed(tick, 1000)
    }

    private fun stopRecording() {
        // Removing the pending tick first keeps a cancelled run from reaching recognize() later.
        handler.removeCallbacks(tick)
        recorder?.apply {
            try {
                stop()
            } catch (e: RuntimeException) {
                // nothing recorded yet
            }
            // Runs even when stop() failed, so the recorder is freed either way.
            release()
        }
        recorder = null
    }

    private fun recognize() {
        // The recorder is stopped before upload so the sample file is finished.
        stopRecording()
        ApiManager.recognizeMusic(sample.path, object : ResponseCallback<List<RecognizeMusicEntity>>() {
            override fun onSuccess(data: List<RecognizeMusicEntity>?) {
                showStart()
                // A null result still replaces the list, with an empty one.
                view.updateList(data.orEmpty().toMutableList())
                if (data.isNullOrEmpty()) ToastUtil.show(R.string.recognize_music_none)
                // Refreshed only on success; after a failure remaining keeps its old value.
                loadCount()
            }

            override fun onFailure(code: Int, msg: String?) {
                showStart()
                ToastUtil.show(msg)
            }
        })
    }

    private fun showStart() {
        view.setRecognizeIngVisibility(View.GONE)
        view.setStartContainerVisibility(View.VISIBLE)
    }

    /** More recognitions for watching a reward ad; an ad not watched gives none. */
    fun requestCount(activity: Activity) {
        AdSdk.loadReward(activity, object : AdSdk.AdListener {
            override fun onNoAd(code: Int, message: String) {
                // Only onNoAd is overridden here: when no ad is available the user gets a toast.
                ToastUtil.show(R.string.recognize_music_reward_not_watched)
            }
        })
    }

    fun cancel() {
        stopRecording()
        showStart()
    }

    fun release() {
        // Stops recording and the countdown without changing the view, unlike cancel.
        stopRecording()
    }

    companion object {
        const val RECORD_SECONDS = 8
    }
}
