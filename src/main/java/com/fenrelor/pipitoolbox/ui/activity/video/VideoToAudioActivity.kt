package com.fenrelor.pipitoolbox.ui.activity.video

import android.content.Context
import android.content.Intent

class VideoToAudioActivity : BaseVideoActivity() {

    // output type code for audio extraction
    override fun getMode(): Int = 2

    /**
     * Audio extraction goes through the presenter's generic convert(), unlike the GIF screen.
     */
    override fun onSaveClick() {
        presenter.convert()
    }

    companion object {

        fun startActivity(context: Context) {
            val intent = Intent(context, VideoToAudioActivity::class.java)
            context.startActivity(intent)
        }
    }

}
