/*
 * Builds the GIF conversion screen on BaseVideoActivity: it reports mode 1, logs a "saveGif" event
 * before asking the presenter to save, and shows a produced GIF in place of the player.
 */
package com.fenrelor.pipitoolbox.ui.activity.video

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.fenrelor.pipitoolbox.R

import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.ImageLoader

class VideoToGifActivity : BaseVideoActivity() {

    private lateinit var mPreviewGifIV: ImageView

    // output type code for GIF conversion
    override fun getMode(): Int = 1

    override fun onSaveClick() {
        AppUtils.logEvent("saveGif")
        presenter.saveGif(this)
    }

    override fun initViews() {
        // The base views, including playerView, are bound first, then the GIF preview view.
        super.initViews()
        mPreviewGifIV = findViewById(R.id.preview_gif_iv)
    }


    override fun showGifPreview(path: String) {
        // INVISIBLE rather than GONE keeps the player's space in the layout.
        playerView.visibility = View.INVISIBLE
        mPreviewGifIV.visibility = View.VISIBLE
        ImageLoader.loadGif(path, mPreviewGifIV, 0)
    }

    companion object {

        fun startActivity(context: Context) {
            val intent = Intent(context, VideoToGifActivity::class.java)
            context.startActivity(intent)
        }
    }

}
