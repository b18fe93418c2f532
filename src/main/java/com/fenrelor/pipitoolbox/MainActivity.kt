/*
 * Lets the user pick a media file and an output folder, enter a target format and a scale
 * percentage, and then runs FFmpeg to resize and convert the file while showing progress. The
 * input path comes back from the file picker under request code 5, and the folder comes back under
 * request code 1; both are stored in fields that conversion() later reads. conversion() validates
 * the inputs, builds the FFmpeg argument list and runs it asynchronously with completion, log and
 * statistics callbacks that share the failure flag and the parsed duration. At startup the screen
 * also asks a server for updates, and any reply other than "ok" is used as an APK URL to download
 * and install.
 */
package com.fenrelor.pipitoolbox

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import app.toolbox.core.mvp.presenter.FormatConvertPresenter
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.Level
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.fenrelor.pipitoolbox.dialog.AppUpdateDialog
import com.fenrelor.pipitoolbox.dialog.FormatConversionDesDialog
import com.fenrelor.pipitoolbox.dialog.HintDialog
import com.fenrelor.pipitoolbox.http.HttpHelper
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.http.callback.DownloadFileCallback
import com.fenrelor.pipitoolbox.permission.PermissionCallback
import com.fenrelor.pipitoolbox.permission.PermissionHelper
import com.fenrelor.pipitoolbox.utils.IntentUtil
import com.fenrelor.pipitoolbox.utils.file.FileDirUtil
import com.fenrelor.pipitoolbox.utils.file.FileUtil

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Handles every click itself through onClick; the screen moves between picking, converting and
 * result states by toggling view visibility.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener {


    private lateinit var mSelectFileTV: TextView
    private lateinit var mTargetFormatET: EditText
    private lateinit var mComRatioET: EditText
    private lateinit var mSelectDirTV: TextView
    internal lateinit var mSuccessHintTV: TextView
    internal lateinit var mProgressBar: ProgressBar

    /**
     * Reset at the start of each conversion, set by the log callback on an error or fatal line,
     * and read by the completion callback to choose between success UI and a log entry.
     */
    private var isConversionFailure = false

    private lateinit var mStartConversionBtn: Button
    private lateinit var mRetrySelectBtn: Button
    private lateinit var mLookFileBtn: Button

    /**
     * Absolute input path; it is set only in onActivityResult, which also enables the start
     * button.
     */
    private var mFilePath = ""
    /**
     * Output file path, rebuilt per conversion and reused by the media scan, the success toast and
     * the look-file button.
     */
    internal var mTargetPath = ""
    /**
     * Chosen output folder; while it is empty the start button only shows a toast.
     */
    private var mOutPutDir = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format_main)

        // White status and navigation bars with dark status text; fitsSystemWindows keeps the
        // layout below the bars.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white_ff_color) //状态栏颜色
            .navigationBarColor(R.color.white_ff_color) //导航栏颜色
            .statusBarDarkFont(true) //状态栏字体是深色
            .fitsSystemWindows(true)
            .init()

        val pageTitleTV = findViewById<TextView>(R.id.page_title_tv)
        val pageRightIV = findViewById<ImageView>(R.id.page_right_iv)

        mSelectFileTV = findViewById(R.id.select_file_tv)
        mTargetFormatET = findViewById(R.id.target_format_et)
        mComRatioET = findViewById(R.id.com_ratio_et)
        mSelectDirTV = findViewById(R.id.select_dir_tv)
        mSuccessHintTV = findViewById(R.id.conversion_suc_hint_tv)
        mProgressBar = findViewById(R.id.progress_bar)

        mStartConversionBtn = findViewById(R.id.start_conversion_btn)
        mRetrySelectBtn = findViewById(R.id.retry_select_btn)
        mLookFileBtn = findViewById(R.id.look_file_btn)

        pageTitleTV.text = "格式转换"
        pageRightIV.setImageResource(R.mipmap.ic_des)
        pageRightIV.visibility = View.VISIBLE

        // All clickable views share this activity as listener, so onClick tells them apart by id.
        pageRightIV.setOnClickListener(this)
        mSelectFileTV.setOnClickListener(this)
        mSelectDirTV.setOnClickListener(this)
        mStartConversionBtn.setOnClickListener(this)
        mRetrySelectBtn.setOnClickListener(this)
        mLookFileBtn.setOnClickListener(this)

        // Runs once per onCreate and returns immediately; its result is handled on a network
        // callback.
        reqCheckUpdate()

    }

    /**
     * A null view gives a null id, which matches no branch.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.page_right_iv -> {
                FormatConversionDesDialog.get(this).display()
            }
            // Retry goes through the same path as the first pick; the picker is started with
            // request code 5, which onActivityResult matches.
            R.id.select_file_tv, R.id.retry_select_btn -> {// 选择文件
                PermissionHelper.readWritePermission(this,
                    object : PermissionCallback {
                        override fun onSuccess() {
                            super.onSuccess()
                            IntentUtil.fileManageIntent(this@MainActivity, 5)
                        }
                    })
            }

            // onActivityResult reads the chosen folder from the "path" extra of a request code 1
            // result.
            R.id.select_dir_tv -> {
                PermissionHelper.readWritePermission(this, object : PermissionCallback {
                    override fun onSuccess() {
                        super.onSuccess()
                        DirActivity.startActivity(this@MainActivity)
                    }
                })
            }
            R.id.start_conversion_btn -> {
                if (mOutPutDir.isEmpty()) {
                    Toast.makeText(this, "选择输出路径", Toast.LENGTH_LONG).show()
                    return
                }
                conversion()
            }

            R.id.look_file_btn -> {
                // The hint is shown until the user confirms it once, because confirming stores the
                // "readDes" flag; later clicks open the output file directly.
                if (!SPStaticUtils.getBoolean("readDes")) {
                    HintDialog.get(this).setContent("预览时候请不要选择总是或始终字样~").setConfirmListener {
                        SPStaticUtils.put("readDes", true)
                        IntentUtil.fileManageIntent(this@MainActivity, mTargetPath)
                    }.display()
                } else {
                    IntentUtil.fileManageIntent(this, mTargetPath)
                }

            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.i(TAG, " requestCode=$requestCode  resultCode=$resultCode  data=$data")

        // A cancelled pick or a missing Intent falls through both branches and changes nothing.
        if (requestCode == 5 && resultCode == RESULT_OK && data != null) {

            val uri = data.data
            Log.i(TAG, "uri=$uri")
            if (uri != null) {
                val path = FileUtil.getFilePathByUri(this@MainActivity, uri)
                // An empty resolved path keeps the previous selection and only shows a toast.
                if (path.isNotEmpty()) {
                    mFilePath = path
                    mSelectFileTV.text = FileUtil.getFileName(mFilePath)
                    Log.i(TAG, "path=$mFilePath")
                    mStartConversionBtn.isEnabled = true
                    // -------------------------- 隐藏重试 --------------------- 显示 开始格式转换
                    mProgressBar.progress = 0
                    mProgressBar.visibility = View.GONE
                    mSuccessHintTV.visibility = View.GONE
                    mRetrySelectBtn.visibility = View.GONE
                    mLookFileBtn.visibility = View.GONE
                    mStartConversionBtn.visibility = View.VISIBLE

                } else {
                    Toast.makeText(this@MainActivity, "路径为空串~", Toast.LENGTH_LONG).show()
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            data.getStringExtra("path")?.let {
                mSelectDirTV.text = it
                mOutPutDir = it
            }
        }

    }



    private fun conversion() {

        isConversionFailure = false

        val targetFormatStr = mTargetFormatET.text.toString()
        val comRatioStr = mComRatioET.text.toString()

        // Returns silently on an empty format or a ratio outside 10..1000, so no UI changes.
        if (targetFormatStr.isEmpty()) {
            return
        }
        if (comRatioStr.isEmpty() || comRatioStr.toInt() < 10 || comRatioStr.toInt() > 1000) {
            return
        }

        FileUtil.createDir(FileDirUtil.downloadDir)
        // The target file name is derived from the typed format by FileDirUtil.getFileName and
        // placed in the chosen folder.
        mTargetPath = "$mOutPutDir/${FileDirUtil.getFileName(targetFormatStr)}"
        Log.i(TAG, "目标文件路径 $mTargetPath")

        // A ratio of 50 gives scale 0.5, so the filter becomes scale=iw*0.5:ih*0.5; the allowed
        // range maps to 0.1..10.0.
        val scale = comRatioStr.toFloat() / 100

        mSuccessHintTV.visibility = View.GONE
        mProgressBar.visibility = View.VISIBLE
        mProgressBar.progress = 0

        val cmd = arrayOf("-i", mFilePath, "-vf", "scale=iw*$scale:ih*$scale", mTargetPath)
        // Written by the log callback and read by the statistics callback; it stays 0.0 until a
        // duration is parsed, which keeps progress at 0.
        var durationMs = 0.0

        Log.i(TAG, "cmd=${cmd.joinToString(" ")}")
        // FFmpegKit calls these callbacks off the main thread, so every view change below is
        // launched on Dispatchers.Main.
        FFmpegKit.executeWithArgumentsAsync(cmd, { _ ->
            Log.i(TAG, "FFmpeg 处理完成回调")

            // Success is inferred only from the absence of error or fatal log lines, not from the
            // session's return code.
            if (!isConversionFailure) {
                FileUtils.notifySystemToScan(mTargetPath)
                CoroutineScope(Dispatchers.Main).launch {
                    Toast.makeText(this@MainActivity, "保存成功 $mTargetPath", Toast.LENGTH_LONG).show()
                    mProgressBar.progress = 100
                    mSuccessHintTV.visibility = View.VISIBLE
                    mLookFileBtn.visibility = View.VISIBLE
                }
            } else {
                Log.e(TAG, "格式转换失败")
            }

        }, { log ->

            val level = log?.level
            if (level == Level.AV_LOG_ERROR || level == Level.AV_LOG_FATAL) {
                Log.e(TAG, "FFmpeg 日志回调  $log")

            } else {
                Log.i(TAG, "FFmpeg 日志回调  $log")

            }
            // Only the first parsed duration is kept, so later log lines cannot overwrite it.
            FormatConvertPresenter.durationMs(log.message)?.let { if (durationMs == 0.0) durationMs = it }
            // Each error or fatal line sets the flag and posts its own toast, so several error
            // lines give several toasts.
            if (level == Level.AV_LOG_ERROR || level == Level.AV_LOG_FATAL) {
                isConversionFailure = true
                CoroutineScope(Dispatchers.Main).launch {
                   Toast.makeText(this@MainActivity, "不支持格式转换~", Toast.LENGTH_LONG).show()
                   mRetrySelectBtn.visibility = View.VISIBLE
                }
            }
        }, { statistics ->
            Log.i(TAG, " FFmpeg 统计数据回调  $statistics")
            statistics?.let {
                // With durationMs 12000 and time 3000 this gives 3000*100/12000 = 25; values past
                // the end are capped at 100.
                val percent = if (durationMs > 0) (it.time * 100 / durationMs).toInt().coerceAtMost(100) else 0
                CoroutineScope(Dispatchers.Main).launch {
                    mProgressBar.progress = percent
                }
            }

        })
    }

    private fun reqCheckUpdate() {
        // The server reply is compared as plain text rather than parsed.
        HttpHelper.getInstance().requestGet(ApiManager.baseUrl + "androidffmpegupdate.php", object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val res = response.body?.string()
                Log.i(TAG, "onResponse = $res")
                // A successful reply whose body is anything but "ok" is treated as the download
                // URL for the new version.
                if (response.isSuccessful && res != null && res != "ok") {
                    CoroutineScope(Dispatchers.Main).launch {
                        // The cancel button is hidden and dismissal is forbidden, so the dialog
                        // closes only through the confirm action.
                        HintDialog.get(this@MainActivity).setContent("有新版本更新哦~")
                            .setConfirmText("去更新")
                            .setHideCancel(true)
                            .setConfirmListener {
                                reqAppDownload(res)
                            }.setForbidDismiss(true)
                            .display()
                    }
                }
            }

            // Network failures are ignored, so no update prompt appears.
            override fun onFailure(call: Call, e: IOException) {
            }
        })
    }

    /**
     * Downloads the file at url into the app cache directory with a progress dialog, then installs
     * it.
     */
    internal fun reqAppDownload(url: String) {

        // display() returns the dialog as a more general type, so it is cast back to reach
        // setProgress.
        val dialog = AppUpdateDialog.get(this).setTitleStr("正在更新").display() as AppUpdateDialog

        // The saved file takes its name from the last part of the URL, so repeated downloads of
        // the same URL reuse one path.
        val saveDirPath = FileDirUtil.appCacheDir + "/" + FileUtil.getFileName(url)
        // The file is created before the request starts, and its path is handed to
        // DownloadFileCallback.
        FileUtil.createFile(saveDirPath)

        HttpHelper.getInstance().requestGet(url, object : DownloadFileCallback(saveDirPath) {
            override fun onProgress(progress: Int) {
                super.onProgress(progress)
                dialog.setProgress(progress)
            }

            override fun onSuccess(msg: String) {
                dialog.dismiss()
                // The installer is started from the same path the download was written to.
                AppUtils.installApp(saveDirPath)
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort("下载失败，请重试~")
                dialog.dismiss()
            }
        })

    }

    companion object {
        /**
         * Log tag shared by every Log call in this activity.
         */
        const val TAG = "MainActivity"
        var FILE_PROVIDER = "com.fenrelor.pipitoolbox.fileProvider"
    }
}
