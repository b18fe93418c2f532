/*
 * Drives the video-link screen. A pasted or typed link is posted to the server's video/extract
 * call, and the address it returns is either played in the view or downloaded into the movies
 * folder. The text watcher keeps the paste button's label and the buttons' enabled state in step
 * with whether the field is blank, and pasteUrl reads that label back to choose between pasting
 * and clearing. Downloads run on an IO coroutine, and their progress and outcome are posted to the
 * main scope before any view call.
 */
package com.fenrelor.pipitoolbox.mvp.presenter

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.FileUtils
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.VideoExtractEntity
import com.fenrelor.pipitoolbox.listener.SimpleTextWatcher
import com.fenrelor.pipitoolbox.mvp.view.VideoExtractView
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.utils.SettingsStore
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.utils.file.FileDirUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * A shared link: the server finds the video in the linked page; preview it or download it.
 */
class VideoExtractPresenter(private val activity: Activity, private val view: VideoExtractView) {
    /**
     * Main-thread scope that carries the download coroutine's updates to the view.
     */
    private val main = CoroutineScope(Dispatchers.Main)

    val textWatcher: TextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            // Whitespace-only text counts as empty: the button then reads paste and the other
            // buttons are disabled.
            val empty = s.isNullOrBlank()
            view.setPasteButtonText(if (empty) R.string.paste else R.string.clear)
            view.setButtonsEnabled(!empty)
        }
    }

    /**
     * Puts the screen in the state of an empty field: no progress bar, buttons off and the paste
     * label.
     */
    fun start() {
        view.setProgressVisibility(View.GONE)
        view.setButtonsEnabled(false)
        view.setPasteButtonText(R.string.paste)
    }

    /** Pastes the clipboard's link, or clears the field when the button says so. */
    fun pasteUrl(label: String) {
        // The mode comes from the label the watcher last set, compared with the clear string's
        // text.
        if (label == activity.getString(R.string.clear)) {
            view.setInputUrl("")
            return
        }
        // A null or whitespace-only clipboard gives an empty link, so a toast shows and the field
        // keeps its content.
        val link = ClipboardUtils.getText()?.toString()?.trim().orEmpty()
        if (link.isEmpty()) {
            ToastUtil.show(R.string.video_extract_clipboard_empty)
            return
        }
        view.setInputUrl(link)
        // With the oneKeyDownloadVideo setting on, a paste also starts the download straight away.
        if (SettingsStore.getBoolean("oneKeyDownloadVideo")) download(link)
    }

    fun previewUrl(link: String) = resolve(link) { view.playVideo(it) }

    /**
     * The steps below run only once the server has resolved the link. The download button stays
     * disabled until the transfer ends, whether it succeeds or fails.
     */
    fun download(link: String) = resolve(link) { url ->
        view.setDownloadButtonEnabled(false)
        view.setProgressVisibility(View.VISIBLE)
        view.setDownloadProgress(0)
        // Each download writes to a new file named by FileDirUtil.getFileName with the mp4
        // extension.
        val target = File(FileDirUtil.moviesDir, FileDirUtil.getFileName("mp4"))
        CoroutineScope(Dispatchers.IO).launch {
            val saved = try {
                ApiManager.download(url, target) { progress -> main.launch { view.setDownloadProgress(progress) } }
                true
            } catch (e: java.io.IOException) {
                false
            }
            main.launch {
                view.setDownloadButtonEnabled(true)
                if (saved) {
                    FileUtils.notifySystemToScan(target)
                    // Set to 100 explicitly, because download reports progress only when the
                    // server sends a content length.
                    view.setDownloadProgress(100)
                    view.setDownloadButtonText(R.string.video_extract_downloaded)
                    ToastUtil.show(activity.getString(R.string.save_success) + target.path)
                } else {
                    // On failure the progress bar is hidden again and the download button text
                    // stays as it was.
                    view.setProgressVisibility(View.GONE)
                    ToastUtil.show(R.string.video_extract_download_failure)
                }
            }
        }
    }

    /** The server resolves the link to the video's own address. */
    private fun resolve(link: String, then: (String) -> Unit) {
        // An empty link sends no request and gives no feedback.
        if (link.isEmpty()) return
        val body = org.json.JSONObject().put("url", link).toString()
        ApiManager.videoExtract(body).enqueue(object : ResponseCallback<VideoExtractEntity>() {
            override fun onSuccess(data: VideoExtractEntity?) {
                // A success with no data or no url does nothing; a failure shows the server's
                // message or the network message.
                data?.url?.let(then)
            }

            override fun onFailure(code: Int, msg: String?) {
                ToastUtil.show(msg)
            }
        })
    }
}
