/*
 * Screen operations that the audio preview presenter calls for seeking, time labels, play state,
 * address and controls.
 */
package com.fenrelor.pipitoolbox.mvp.view

interface VideoToAudioPreviewView {
    fun setSeekProgress(progress: Int)
    fun setSeekMax(max: Int)
    fun setCurrentTime(time: String)
    fun setTotalTime(time: String)
    fun setPlayingState(isPlaying: Boolean)
    fun showAudioAddress(audioUrl: String)
    fun setControlsEnabled(enabled: Boolean)
}
