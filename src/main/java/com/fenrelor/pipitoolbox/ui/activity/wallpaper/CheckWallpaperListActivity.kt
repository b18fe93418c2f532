/*
 * Opens the review variant of the wallpaper list: the base screen with presenter type 3 and the
 * review title, with its function nav bar hidden right after the base setup.
 */
package com.fenrelor.pipitoolbox.ui.activity.wallpaper

import android.content.Context
import android.content.Intent
import android.view.View

import com.fenrelor.pipitoolbox.R

class CheckWallpaperListActivity : BaseWallPaperActivity(), View.OnClickListener {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, CheckWallpaperListActivity::class.java))
        }
    }

    override fun initViews() {
        super.initViews()
        funNavView.visibility = View.GONE
    }

    override fun getWallpaperType(): Int {
        return 3
    }

    override fun getTitleText(): String {
        return getString(R.string.wallpaper_check_title)
    }

    /**
     * Left empty, since the nav view that would call it is hidden in initViews.
     */
    override fun onNavClick(view: View, position: Int) {

    }

}
