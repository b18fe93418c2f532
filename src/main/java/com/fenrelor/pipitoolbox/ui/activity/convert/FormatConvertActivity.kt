/*
 * Shows the format-conversion form and hands each user action to FormatConvertPresenter, which
 * reports back through the FormatConvertView callbacks at the bottom of the class. Clicks on the
 * file picker, directory picker, help icon and start button all arrive in onClick, and results of
 * launches made through activityLauncher are passed to the presenter. The view callbacks only
 * update widgets. initViews must run before any click or result arrives, because it is where the
 * lateinit presenter and views are assigned.
 */
package com.fenrelor.pipitoolbox.ui.activity.convert

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import app.toolbox.core.mvp.presenter.FormatConvertPresenter
import app.toolbox.core.mvp.view.FormatConvertView
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.FormatConvertDesDialog
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity

class FormatConvertActivity : BaseToolActivity(), FormatConvertView {
    private lateinit var mSelectFileTV: TextView
    private lateinit var mDescribeIV: ImageView
    private lateinit var mTargetFormatET: EditText
    private lateinit var mComRatioET: EditText
    private lateinit var mSelectDirTV: TextView
    private lateinit var mSuccessHintTV: TextView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mStartConversionBtn: Button
    private lateinit var mBottomRLayout: RelativeLayout
    /**
     * Assigned in initViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: FormatConvertPresenter

    /**
     * The base class sees the result first; the presenter then handles it, since it was given
     * activityLauncher when picking a file or directory.
     */
    override fun onActivityResultReceived(result: ActivityResult) {
        super.onActivityResultReceived(result)
        mPresenter.handleActivityResult(result)
    }

    override fun getTitleText(): String = AppUtils.StringResources.getString(R.string.format_convert_title)

    override fun getLayoutId(): Int = R.layout.activity_format_convert

    override fun initViews() {
        mSelectFileTV = findViewById(R.id.select_file_tv)
        mDescribeIV = findViewById(R.id.describe_iv)
        mTargetFormatET = findViewById(R.id.target_format_et)
        mComRatioET = findViewById(R.id.com_ratio_et)
        mSelectDirTV = findViewById(R.id.select_dir_tv)
        mSuccessHintTV = findViewById(R.id.conversion_suc_hint_tv)
        mProgressBar = findViewById(R.id.progress_bar)
        mStartConversionBtn = findViewById(R.id.start_conversion_btn)
        mBottomRLayout = findViewById(R.id.bottom_rl)
        // The presenter gets this activity twice, and every listener below is this activity, so
        // all four clicks are routed through onClick.
        mPresenter = FormatConvertPresenter(this, this)
        mSelectFileTV.setOnClickListener(this)
        mDescribeIV.setOnClickListener(this)
        mSelectDirTV.setOnClickListener(this)
        mStartConversionBtn.setOnClickListener(this)
        // Hide the bottom bar while the soft keyboard is shown
        KeyboardUtils.registerSoftInputChangedListener(this) { height: Int ->
            mBottomRLayout.visibility = if (height > 0) View.GONE else View.VISIBLE
        }
    }

    override fun onClick(view: View?) {
        // A null view or any other id matches no branch and does nothing.
        when (view?.id) {
            R.id.describe_iv -> FormatConvertDesDialog.create(this).display()
            R.id.select_file_tv -> mPresenter.selectFile(this, activityLauncher)
            R.id.select_dir_tv -> mPresenter.selectDir(this, activityLauncher)
            R.id.start_conversion_btn -> {
                // Both fields go to the presenter as trimmed strings that may be empty, and the
                // ratio is not parsed here.
                val targetFormat: String = mTargetFormatET.text.toString().trim()
                val comRatio: String = mComRatioET.text.toString().trim()
                mPresenter.startConversion(targetFormat, comRatio)
            }
        }
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    override fun setProgressVisibility(visibility: Int) {
        mProgressBar.visibility = visibility
    }

    override fun onFileSelected(fileName: String) {
        mSelectFileTV.text = fileName
    }

    override fun onDirSelected(dirPath: String) {
        mSelectDirTV.text = dirPath
    }

    override fun updateProgress(progress: Int) {
        mProgressBar.progress = progress
    }

    override fun setSuccessHintVisibility(visibility: Int) {
        mSuccessHintTV.visibility = visibility
    }

    /**
     * While this is false, the button delivers no clicks, so startConversion cannot be called
     * again.
     */
    override fun setStartEnabled(enabled: Boolean) {
        mStartConversionBtn.isEnabled = enabled
    }

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, FormatConvertActivity::class.java))
        }
    }
}
