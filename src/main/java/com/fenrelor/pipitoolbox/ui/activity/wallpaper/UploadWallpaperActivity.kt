/*
 * Screen where the user names a wallpaper and uploads it. initViews binds the views and then
 * builds an UploadPresenter, passing the activity as both context and UploadView together with the
 * launching intent. From then on the presenter drives the screen through the view callbacks
 * (categories, name, picture, button state) and reads the name back through getWallpaperName.
 * Views are bound before the presenter is created, so the lateinit view fields are set before any
 * callback can use them.
 */
package com.fenrelor.pipitoolbox.ui.activity.wallpaper

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity

import com.fenrelor.pipitoolbox.listener.SimpleTextWatcher
import app.toolbox.common.mvp.view.UploadView
import app.toolbox.common.mvp.presenter.UploadPresenter
import com.fenrelor.pipitoolbox.utils.ImageLoader

/**
 * Implements UploadView for the presenter, and acts as the click listener for the upload button.
 */
class UploadWallpaperActivity : BaseToolActivity(), UploadView {

    private lateinit var mWallpaperIV: ImageView
    private lateinit var mWallpaperNameET: EditText
    private lateinit var mNameLenTV: TextView
    private lateinit var mCategoryFLayout: FlexboxLayout
    private lateinit var mUploadBtn: Button

    /**
     * Assigned last in initViews; onClick uses it, so it must be set before any click arrives.
     */
    private lateinit var mPresenter: UploadPresenter

    companion object {
        /** A new upload (enterFlag 1) passes the picture's path, "edit info" the wallpaper's id. */
        fun startActivity(context: Context, pathOrWpId: String, enterFlag: Int = 1) {
            context.startActivity(
                Intent(
                    context,
                    UploadWallpaperActivity::class.java
                ).apply {
                    // The presenter reads this flag and the extra below from the intent handed to
                    // it in initViews.
                    putExtra("enterActivityFlag", enterFlag)
                    // Only flag 1 uses "imgPath"; any other flag value stores the string under
                    // "wpId", so a call with flag 2 and id "42" puts wpId = "42".
                    putExtra(if (enterFlag == 1) "imgPath" else "wpId", pathOrWpId)
                })
        }
    }

    override fun initViews() {
        mWallpaperIV = findViewById(R.id.wallpaper_iv)
        mWallpaperNameET = findViewById(R.id.wallpaper_name_et)
        mNameLenTV = findViewById(R.id.name_len_tv)
        mCategoryFLayout = findViewById(R.id.category_fl)
        mUploadBtn = findViewById(R.id.upload_btn)

        // 监听
        bindListeners()

        // The presenter receives the intent itself, so it can read the extras written by
        // startActivity.
        mPresenter = UploadPresenter(this, this, intent)
    }

    private fun bindListeners() {
        // 单击事件
        mUploadBtn.setOnClickListener(this)

        // 文本变化事件
        mWallpaperNameET.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                editable?.let {
                    // The count uses trimmed text: "  ab " shows 2, and "   " shows 0 and disables
                    // the button.
                    val len = editable.toString().trim().length
                    mNameLenTV.text = len.toString()

                    // The presenter can also set this through setUploadEnabled, so whichever runs
                    // last decides the button state.
                    mUploadBtn.isEnabled = len > 0
                } ?: let {
                    // A null editable is treated as an empty name.
                    mUploadBtn.isEnabled = false
                    mNameLenTV.setText("0")
                }
            }
        })
    }

    override fun addWallpaperCategory(categoryView: View) {
        mCategoryFLayout.addView(categoryView)
    }

    override fun getWallpaperName(): String {
        // Trimmed the same way as the length counter, so the presenter gets exactly the text that
        // was counted.
        return mWallpaperNameET.text.toString().trim()
    }

    override fun setWallpaperName(name: String) {
        // setText fires the text watcher, so the counter and the upload button refresh for a name
        // the presenter fills in.
        mWallpaperNameET.setText(name)
    }

    override fun setUploadEnabled(enabled: Boolean) {
        mUploadBtn.isEnabled = enabled
    }

    override fun showWallpaper(path: String) {
        ImageLoader.load(path, mWallpaperIV)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_wallpaper
    }

    override fun getTitleText(): String {
        return getString(R.string.wallPaper_upload)
    }

    override fun onClick(view: View?) {
        // Every click sent to this listener starts an upload; in this class only the upload button
        // is registered.
        mPresenter.upload()
    }
}
