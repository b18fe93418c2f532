/*
 * Shows a camera QR scanner screen and hands its decisions to ScanQRPresenter. The activity finds
 * its views and makes the presenter the ZXingView's delegate, so scan events go straight to the
 * presenter. It also forwards clicks and activity results to the presenter. In return it
 * implements QrScanView, so the presenter can switch the torch and schedule a scan restart. The
 * camera runs only between a granted permission in onStart and onStop. Because mPresenter is
 * lateinit, initViews must run before any click, result or destroy callback reaches it.
 */
package com.fenrelor.pipitoolbox.ui.activity.qr

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.zxing.ZXingView
import com.fenrelor.pipitoolbox.permission.PermissionCallback
import com.fenrelor.pipitoolbox.permission.PermissionRequester
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.luck.picture.lib.tools.ScreenUtils
import f.m.a.q.e.QrScanView
import f.m.a.q.g.ScanQRPresenter

class ScanQRActivity : BaseToolActivity(), QrScanView {

    /**
     * Camera preview and decoder; startCamera in onStart and stopCamera in onStop keep the
     * camera's life bound to this activity's visible period.
     */
    private lateinit var mZXingView: ZXingView
    private lateinit var mCreateQRIV: ImageView
    private lateinit var mTorchIV: ImageView
    private lateinit var mPictureIV: ImageView

    /**
     * Built in initViews and shared as both the click handler's target and the scan view's
     * delegate; onDestroy releases it.
     */
    private lateinit var mPresenter: ScanQRPresenter

    override fun initViews() {
        mZXingView = findViewById(R.id.zxing_view)
        mCreateQRIV = findViewById(R.id.scan_qr_my_qr)
        mTorchIV = findViewById(R.id.scan_qr_torch)
        mPictureIV = findViewById(R.id.scan_qr_choose_picture)

        // The back icon and title use light resources so they stay readable once the bars and the
        // main layout are made transparent.
        getBackImageView()?.setImageResource(R.mipmap.ic_back_light)
        getTitleTextView()?.setTextColor(AppUtils.StringResources.getColor(R.color.white_ff_color))
        // The content is pushed down by the status bar's height, because the window does not fit
        // system windows and the status bar is transparent over it.
        mainLayout?.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0)
        // Matches the transparent status and navigation bar colors returned below, so nothing
        // opaque is painted over whatever lies behind the content.
        mainLayout?.setBackgroundColor(AppUtils.StringResources.getColor(R.color.transparent_color))

        // The activity is passed for both constructor arguments.
        mPresenter = ScanQRPresenter(this, this)

        // All three image buttons share this activity's onClick, which hands the tapped view to
        // the presenter so it can tell them apart.
        mCreateQRIV.setOnClickListener(this)
        mTorchIV.setOnClickListener(this)
        mPictureIV.setOnClickListener(this)
        mZXingView.setDelegate(mPresenter)
    }

    /**
     * QrScanView callback; the presenter decides the torch state and this only applies it to the
     * camera view.
     */
    override fun setTorchEnabled(enabled: Boolean) {
        mZXingView.setFlashlight(enabled)
    }

    override fun delayRestartScanPreview() {
        // Runs on the view's handler after one second
        mZXingView.handler.postDelayed({ mZXingView.startSpot() }, 1000)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_qr_activity
    }

    override fun getTitleText(): String {
        return getString(R.string.scan_qr)
    }

    /**
     * Returning false lets content draw under the status bar, which is why initViews adds top
     * padding equal to its height.
     */
    override fun isFitsSystemWindows(): Boolean {
        return false
    }

    /**
     * Both bar getters return a color resource id, not a resolved color int.
     */
    override fun getNavigationBarColor(): Int {
        return R.color.transparent_color
    }

    override fun getStatusBarColor(): Int {
        return R.color.transparent_color
    }

    /**
     * Every result reaches the presenter whatever its request code, so any filtering by request
     * code happens there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * The base class handles the click first, and then the presenter receives every click as well,
     * including ones the base class already acted on.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        mPresenter.handleClick(this, view)
    }

    /**
     * The camera view is torn down before the base teardown; the presenter is released last, after
     * nothing else will call into it.
     */
    override fun onDestroy() {
        mZXingView.onDestroy()
        super.onDestroy()
        mPresenter.release()
    }

    /**
     * Permission is requested on every start, and the camera and the scan frame begin only in
     * onSuccess; if the permission is not granted, nothing starts.
     */
    override fun onStart() {
        super.onStart()
        PermissionRequester.request(this, object : PermissionCallback {
            override fun onSuccess() {
                mZXingView.startCamera()
                mZXingView.startSpotAndShowRect()
            }
        })
    }

    /**
     * Stopping here balances the startCamera call in onStart, so each return to the screen reopens
     * the camera once.
     */
    override fun onStop() {
        mZXingView.stopCamera()
        super.onStop()
    }

    companion object ScanQRLauncher {

        /**
         * The tool id travels as the "toolId" extra; nothing in this class reads it.
         */
        fun startActivity(context: Context, toolId: Int) {
            val intent = Intent(context, ScanQRActivity::class.java)
            intent.putExtra("toolId", toolId)
            context.startActivity(intent)
        }
    }
}
