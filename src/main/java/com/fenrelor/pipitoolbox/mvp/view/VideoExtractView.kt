/*
 * Screen operations that the video-link presenter calls: button labels and states, the link field,
 * the download progress bar and playback.
 */
package com.fenrelor.pipitoolbox.mvp.view

interface VideoExtractView {
    fun setPasteButtonText(resId: Int)
    fun setInputUrl(content: String)
    fun setProgressVisibility(visibility: Int)
    fun setDownloadProgress(progress: Int)
    fun setDownloadButtonText(resId: Int)
    fun setDownloadButtonEnabled(enabled: Boolean)
    fun setButtonsEnabled(enabled: Boolean)
    fun playVideo(url: String)
}
