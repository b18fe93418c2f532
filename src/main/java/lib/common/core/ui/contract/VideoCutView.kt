/*
 * Calls VideoCutPresenter makes on its screen, covering player, thumbnails, progress and the save
 * button.
 */
package lib.common.core.ui.contract

import android.graphics.Bitmap
import com.google.android.exoplayer2.ExoPlayer

interface VideoCutView {
    fun showPlayer(player: ExoPlayer)
    fun updateProgress(progress: Int)
    fun setSelectorVideoVisibility(visibility: Int)
    fun setSelectorTimeVisibility(visibility: Int)
    fun setProgressBarVisibility(visibility: Int)
    fun setSaveButtonVisibility(visibility: Int)
    fun setSaveButtonEnabled(enabled: Boolean)
    fun setSaveButtonText(resId: Int)
    fun setThumbnails(dataList: MutableList<Bitmap>, duration: Int)
    /**
     * Empty default, so only screens that preview GIFs need to implement it; the presenter calls
     * it in GIF mode only.
     */
    fun showGifPreview(path: String) {}
}
