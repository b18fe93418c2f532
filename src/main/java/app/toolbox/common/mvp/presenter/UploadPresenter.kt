/*
 * Runs the upload screen. The constructor reads the image path and the edit id from the intent,
 * shows the picture and disables the upload button. It then loads the category chips in the
 * background, and in edit mode also the existing name and picture. upload() goes through a chain
 * of callbacks: md5 check, then file upload, then submit with the returned url. Edit mode skips
 * straight to submit. Every failure goes through fail(), which shows a toast and re-enables the
 * button so the user can try again.
 */
package app.toolbox.common.mvp.presenter

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import app.toolbox.common.mvp.view.UploadView
import com.blankj.utilcode.util.FileUtils
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.ImgExistEntity
import com.fenrelor.pipitoolbox.entities.WallpaperCategoryEntity
import com.fenrelor.pipitoolbox.entities.WallpaperEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.utils.ToastUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uploads a picked picture as a wallpaper: the md5 is checked first, a picture the server already
 * has is refused; then the file goes up and the wallpaper waits for review. Opened with a "wpId"
 * (enterActivityFlag other than 1), it edits that wallpaper's name and categories.
 */
class UploadPresenter(private val activity: Activity, private val view: UploadView, intent: Intent) {
    /**
     * Empty when the intent has no "imgPath"; edit mode still uses it for the first picture shown.
     */
    private val path = intent.getStringExtra("imgPath").orEmpty()
    /**
     * Non-null only when enterActivityFlag is present and not 1 (the default is 1); this null
     * check selects edit mode everywhere below.
     */
    private val wpId = intent.getStringExtra("wpId").takeIf { intent.getIntExtra("enterActivityFlag", 1) != 1 }
    /**
     * The chips are kept here so submit can read which ones are checked; each chip's tag holds its
     * category id.
     */
    private val categoryViews = mutableListOf<CheckBox>()

    init {
        view.showWallpaper(path)
        // The button starts disabled; upload disables it again and fail re-enables it.
        view.setUploadEnabled(false)
        wpId?.let { id ->
            ApiManager.getWallpaperDetail(id).enqueue(object : ResponseCallback<WallpaperEntity>() {
                override fun onSuccess(data: WallpaperEntity?) {
                    // A null detail leaves the local picture on screen.
                    data ?: return
                    view.showWallpaper(data.wpUrl)
                    view.setWallpaperName(data.wpName)
                }
            })
        }
        ApiManager.getCategoryList().enqueue(object : ResponseCallback<List<WallpaperCategoryEntity>>() {
            override fun onSuccess(data: List<WallpaperCategoryEntity>?) {
                data?.forEach {
                    // The chip is inflated with no parent; addWallpaperCategory attaches it.
                    val chip = activity.layoutInflater.inflate(R.layout.item_wallpaper_category, null) as CheckBox
                    chip.text = it.className
                    chip.tag = it.classId
                    categoryViews.add(chip)
                    view.addWallpaperCategory(chip)
                }
            }
        })
    }

    fun upload() {
        view.setUploadEnabled(false)
        // Edit mode sends no new file: url and md5 go up empty, and the server call is
        // updateWallpaper.
        if (wpId != null) return submit("", "")
        // The same lowercase hash is sent in the request and then looked for in the reply.
        val md5 = FileUtils.getFileMD5ToString(path).lowercase()
        // The body is {"md5s":[hash]}, a list with one element.
        val body = JSONObject().put("md5s", JSONArray().put(md5)).toString()
        ApiManager.imgExist(body).enqueue(object : ResponseCallback<ImgExistEntity>() {
            override fun onSuccess(data: ImgExistEntity?) {
                // A null reply or a null list counts as "not on the server", so the upload goes
                // ahead.
                if (data?.existMd5?.contains(md5) == true) {
                    fail(activity.getString(R.string.wallPaper_exist))
                } else {
                    ApiManager.uploadFile(path, "wallpaper", object : ResponseCallback<String>() {
                        // The reply string becomes the wallpaper url; null becomes empty.
                        override fun onSuccess(data: String?) = submit(data.orEmpty(), md5)

                        override fun onFailure(code: Int, msg: String?) = fail(msg)
                    })
                }
            }

            override fun onFailure(code: Int, msg: String?) = fail(msg)
        })
    }

    private fun submit(url: String, md5: String) {
        val classList = JSONArray()
        // The tags are the category ids set when the chips were made; if no chip is checked,
        // classList is empty.
        categoryViews.filter { it.isChecked }.forEach { classList.put(it.tag) }
        // When wpId is null, org.json's put drops the "wpId" key instead of writing a null.
        val body = JSONObject().put("wpName", view.getWallpaperName()).put("wpUrl", url)
            .put("md5", md5).put("classList", classList).put("wpId", wpId).toString()
        (if (wpId != null) ApiManager.updateWallpaper(body) else ApiManager.uploadWallpaper(body)).enqueue(object : ResponseCallback<Any>() {
            override fun onSuccess(data: Any?) {
                ToastUtil.show(R.string.wallPaper_upload_success)
                // Success closes the screen, so the button is not re-enabled here.
                activity.finish()
            }

            override fun onFailure(code: Int, msg: String?) = fail(msg)
        })
    }

    private fun fail(msg: String?) {
        // Re-enabling the button is what allows another try after any step fails.
        ToastUtil.show(msg)
        view.setUploadEnabled(true)
    }
}
