/*
 * Hosts two wallpaper pages in a ViewPager2 and lets the user start an upload from a picked image.
 * initViews builds the pager from two fragments and turns off swiping, so the RadioGroup is the
 * only way to change page. Tapping upload_tv opens the image picker. HDWallPaperPickCallback takes
 * the first returned image's real path and hands it to UploadWallpaperActivity.
 */
package com.fenrelor.pipitoolbox.ui.activity.wallpaper

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.luck.picture.lib.entity.LocalMedia
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.listener.OnResultCallbackListener
import toolkit.shared.app.ui.fragment.wallpaper.MyWallpaperFragment
import toolkit.shared.app.ui.fragment.wallpaper.OnlineWallpaperFragment
import toolkit.module.app.ui.adapter.ToolPagerAdapter
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.picker.ImagePicker

/**
 * @description 高清壁纸
 */
class HDWallPaperActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    companion object {

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, HDWallPaperActivity::class.java))
        }
    }

    private lateinit var viewPager: ViewPager2
    private lateinit var pagerAdapter: ToolPagerAdapter

    override fun initViews() {
        viewPager = findViewById(R.id.view_pager)
        val radioGroup = findViewById<RadioGroup>(R.id.nva_rg)
        findViewById<TextView>(R.id.upload_tv).setOnClickListener(this)
        radioGroup.setOnCheckedChangeListener(this)
        val listFragments = mutableListOf<Fragment>()
        listFragments.add(OnlineWallpaperFragment())
        listFragments.add(MyWallpaperFragment())
        // With swiping off, onCheckedChanged alone moves the pager, and it relies on the list
        // order above: OnlineWallpaperFragment is index 0 and MyWallpaperFragment is index 1.
        viewPager.isUserInputEnabled = false
        pagerAdapter = ToolPagerAdapter(this, listFragments)
        viewPager.adapter = pagerAdapter
    }

    override fun getTitleText(): String? {
        return getString(R.string.wallPaper_list_title)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            // A checked id other than these two leaves the current page unchanged.
            R.id.wp_rb -> viewPager.currentItem = 0
            R.id.my_rb -> viewPager.currentItem = 1
            else -> {
            }
        }
    }

    /**
     * The view is not checked because this listener is only set on upload_tv.
     */
    override fun onClick(v: View?) {
        // pick one image, then open the upload screen with its path
        ImagePicker.pick(this, HDWallPaperPickCallback(), PictureMimeType.ofImage(), 1, enableCompress = false, singleSelect = true)
    }

    override fun getLayoutId() = R.layout.activity_hd_wall_paper


    /**
     * An inner class, so it can use this@HDWallPaperActivity as the context for starting the
     * upload screen.
     */
    inner class HDWallPaperPickCallback : OnResultCallbackListener<LocalMedia> {

        /**
         * A cancelled pick does nothing, so the user stays on this screen.
         */
        override fun onCancel() {

        }

        override fun onResult(result: List<LocalMedia>?) {
            result?.apply {
                // A null or empty result starts nothing, and when several items come back only the
                // first one is used.
                if (size > 0) {
                    val path = AppUtils.getRealPath(this[0])
                    UploadWallpaperActivity.startActivity(this@HDWallPaperActivity, path)
                }
            }
        }
    }
}
