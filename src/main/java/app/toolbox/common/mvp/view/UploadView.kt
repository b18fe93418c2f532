/*
 * What the upload screen shows and reads: picture, name, categories and upload button.
 */
package app.toolbox.common.mvp.view

import android.view.View

interface UploadView {
    fun addWallpaperCategory(categoryView: View)

    fun getWallpaperName(): String

    fun setWallpaperName(name: String)

    fun setUploadEnabled(enabled: Boolean)

    fun showWallpaper(path: String)
}
