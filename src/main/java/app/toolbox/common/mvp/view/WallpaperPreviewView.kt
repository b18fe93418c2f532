/*
 * What the preview screen shows: the wallpaper, its collect state and its edit-or-report state.
 */
package app.toolbox.common.mvp.view

import com.fenrelor.pipitoolbox.entities.WallpaperEntity

interface WallpaperPreviewView {
    fun showWallpaper(entity: WallpaperEntity)

    fun setCollectStatus(collected: Boolean)

    fun setEditState(isCreator: Boolean)
}
