/*
 * Builds every server request on one OkHttpClient and turns each reply into a callback on the main
 * thread. An endpoint method returns an ApiCall that pairs a request, carrying the stored token in
 * a header, with the reified data type. enqueue sends it, parses the ResultEntity envelope with
 * Gson and routes the result to onSuccess or onFailure. A failure with LOGIN_CODE,
 * OTHER_LOGIN_CODE or BANNED_CODE also logs the user out and posts an event before the callback
 * runs. init has to run before any request, because client is set only there. download is
 * separate: it runs synchronously on the caller's thread.
 */
package com.fenrelor.pipitoolbox.network

import android.os.Handler
import android.os.Looper
import com.fenrelor.pipitoolbox.MainApplication
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.constant.HttpConst
import com.fenrelor.pipitoolbox.data.user.UserManager
import com.fenrelor.pipitoolbox.entities.AdEntity
import com.fenrelor.pipitoolbox.entities.DailyListEntity
import com.fenrelor.pipitoolbox.entities.DailySettingEntity
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import com.fenrelor.pipitoolbox.entities.GameListEntity
import com.fenrelor.pipitoolbox.entities.ImgExistEntity
import com.fenrelor.pipitoolbox.entities.LoginEntity
import com.fenrelor.pipitoolbox.entities.LogoffStatusEntity
import com.fenrelor.pipitoolbox.entities.MyInformEntity
import com.fenrelor.pipitoolbox.entities.RecognizeMusicEntity
import com.fenrelor.pipitoolbox.entities.RecommendEntity
import com.fenrelor.pipitoolbox.entities.ResultEntity
import com.fenrelor.pipitoolbox.entities.WallpaperCategoryEntity
import com.fenrelor.pipitoolbox.entities.WallpaperEntity
import com.fenrelor.pipitoolbox.entities.VideoExtractEntity
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * The one entry to the app's server API. Requests carry the user's token; answers are
 * ResultEntity {code, msg, data}, handed to the callback on the main thread.
 */
object ApiManager {
    /**
     * Content type for the JSON bodies that post sends.
     */
    private val JSON = "application/json; charset=utf-8".toMediaType()
    private val gson = Gson()
    /**
     * Every callback goes through this handler, because OkHttp delivers results on its own
     * threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The server's address: the one setting R.string.server_base_url (this machine, see README). */
    val baseUrl: String
        get() = MainApplication.instance.getString(R.string.server_base_url)

    /**
     * Set only by init; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var client: OkHttpClient
        private set

    /** Builds the HTTP stack; runs after the user agreed. */
    fun init() {
        // Allows 15 s to connect and 30 s per read; calling init again replaces the client for
        // later requests.
        client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /** One request, sent when a callback is given. */
    class ApiCall<T>(private val request: Request, private val dataType: Type) {
        /**
         * Each enqueue makes a new OkHttp call from the same request, so an ApiCall can be sent
         * again, always with the token read when it was built.
         */
        fun enqueue(callback: ResponseCallback<in T>) {
            client.newCall(request).enqueue(object : Callback {
                // Any transport IOException is reported as NOT_NETWORK with the not-connected
                // message, whatever its cause.
                override fun onFailure(call: Call, e: IOException) {
                    fail(callback, HttpConst.NOT_NETWORK, MainApplication.instance.getString(R.string.net_not_connected))
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response once the body has been read. A non-2xx status, or a
                    // body that Gson cannot parse and so throws a RuntimeException, gives null.
                    val result: ResultEntity<T>? = response.use {
                        if (!it.isSuccessful) null else try {
                            // The type is assembled at run time as ResultEntity with dataType as
                            // its argument; for example, the game/list call gets data parsed as
                            // List<GameListEntity>.
                            gson.fromJson(it.body!!.string(), TypeToken.getParameterized(ResultEntity::class.java, dataType).type)
                        } catch (e: RuntimeException) {
                            null
                        }
                    }
                    when {
                        // A null result becomes THROW_CODE with the server-error message.
                        // Otherwise ResultEntity.isSuccess chooses between handing over data and
                        // passing on the server's own code and msg.
                        result == null -> fail(callback, HttpConst.THROW_CODE, MainApplication.instance.getString(R.string.net_server_error))
                        result.isSuccess() -> mainHandler.post { callback.onSuccess(result.data) }
                        else -> fail(callback, result.code, result.msg)
                    }
                }
            })
        }

        /**
         * Everything below runs on the main thread, and the logout, toast and event happen before
         * the caller's onFailure.
         */
        private fun fail(callback: ResponseCallback<in T>, code: Int, msg: String) {
            mainHandler.post {
                // 登录失效、在其他地方登录、账号封禁：退出登录并提示
                if (code == HttpConst.LOGIN_CODE || code == HttpConst.OTHER_LOGIN_CODE || code == HttpConst.BANNED_CODE) {
                    // logout empties the stored token, so requests built after this one carry an
                    // empty token header.
                    UserManager.logout()
                    ToastUtil.show(msg)
                    EventBus.getDefault().post(EventBusEntity(3))
                }
                callback.onFailure(code, msg)
            }
        }
    }

    /**
     * The anonymous TypeToken subclass captures T at the call site, which is why the function is
     * inline and reified. A request without a body is a GET; one with a body is a POST.
     */
    private inline fun <reified T> call(path: String, body: RequestBody? = null): ApiCall<T> {
        // path is appended to baseUrl as it stands, query string included, and baseUrl is read
        // again on every call.
        val builder = Request.Builder().url(baseUrl + path).header("token", UserManager.getToken())
        if (body != null) builder.post(body)
        return ApiCall(builder.build(), object : TypeToken<T>() {}.type)
    }

    /**
     * JSON endpoints take an already built JSON string as their body.
     */
    private inline fun <reified T> post(path: String, json: String): ApiCall<T> = call(path, json.toRequestBody(JSON))

    fun recommend() = call<RecommendEntity>("home/recommend")

    fun adConfig() = call<AdEntity>("ad/config")

    /**
     * The Any type accepts whatever data the server returns.
     */
    fun register(body: String) = post<Any>("user/register", body)

    fun login(body: String) = post<LoginEntity>("user/login", body)

    /**
     * updateNickname and updateProfile both post to user/update with the body they are given.
     */
    fun updateNickname(body: String) = post<String>("user/update", body)

    fun updateProfile(body: String) = post<String>("user/update", body)

    fun updatePassword(body: String) = post<String>("user/password", body)

    /** Uploads a file; the callback gets the URL the server serves it at. */
    fun uploadFile(path: String, type: String, callback: ResponseCallback<String>) {
        val file = File(path)
        // Both values are URL-encoded, so for example a file named my song&1.mp3 is sent as
        // my+song%261.mp3 and stays a single parameter.
        val query = "file/upload?type=" + URLEncoder.encode(type, "UTF-8") + "&name=" + URLEncoder.encode(file.name, "UTF-8")
        // The raw file bytes form the body of the POST, as octet-stream rather than as a multipart
        // form.
        call<String>(query, file.asRequestBody("application/octet-stream".toMediaType())).enqueue(callback)
    }

    fun logoffStatus() = call<LogoffStatusEntity>("user/logoff/status")

    /**
     * The body is an empty JSON object, so that the request is a POST that carries no fields.
     */
    fun logoff() = post<Any>("user/logoff", "{}")

    fun cancelLogoff() = post<Any>("user/logoff/cancel", "{}")

    /** The video address that a shared link leads to */
    fun videoExtract(body: String) = post<VideoExtractEntity>("video/extract", body)

    /**
     * Unlike most endpoints, this one sends the request at once instead of returning the ApiCall.
     */
    fun gameList(callback: ResponseCallback<List<GameListEntity>>) = call<List<GameListEntity>>("game/list").enqueue(callback)

    fun musicCount() = call<Int>("music/count")

    /** Sends a recorded sample; the callback gets the songs it matches. */
    fun recognizeMusic(path: String, callback: ResponseCallback<List<RecognizeMusicEntity>>) =
        call<List<RecognizeMusicEntity>>("music/recognize", File(path).asRequestBody("application/octet-stream".toMediaType())).enqueue(callback)

    /**
     * Downloads a file on the calling (background) thread, telling the percentage done as it goes.
     * Throws IOException when the download fails.
     */
    fun download(url: String, target: File, onProgress: (Int) -> Unit) {
        // execute blocks, so callers run this off the main thread. A non-success status or a
        // missing body throws IOException with the status message, which callers catch.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) throw IOException(response.message)
            // Creates the folder chain so that the target can be opened for writing.
            target.parentFile?.mkdirs()
            // contentLength is -1 when the server sends no length, and progress is then never
            // reported.
            val total = body.contentLength()
            target.outputStream().use { out ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        done += n
                        // For example, 4,000,000 of 10,000,000 bytes gives 40. A report follows
                        // each read of up to 8192 bytes, on this thread, so callers move to the
                        // main thread themselves.
                        if (total > 0) onProgress((done * 100 / total).toInt())
                    }
                }
            }
        }
    }

    fun newsList() = call<DailyListEntity>("news/list")

    fun dailySetting() = call<DailySettingEntity>("daily/setting")

    fun saveSetting(body: String) = post<Any>("daily/setting/save", body)

    fun postFeedback(body: String) = post<Any>("feedback", body)

    /**
     * type and page are put into the query string as given.
     */
    fun wallpaperList(type: String, page: Int) = call<List<WallpaperEntity>>("wallpaper/list?type=$type&page=$page")

    fun getCategoryList() = call<List<WallpaperCategoryEntity>>("wallpaper/category")

    fun imgExist(body: String) = post<ImgExistEntity>("wallpaper/exist", body)

    fun uploadWallpaper(body: String) = post<Any>("wallpaper/upload", body)

    fun updateWallpaper(body: String) = post<Any>("wallpaper/update", body)

    fun getWallpaperDetail(wpId: String) = call<WallpaperEntity>("wallpaper/detail?wpId=$wpId")

    fun collect(body: String) = post<Any>("wallpaper/collect", body)

    fun collectCancel(body: String) = post<Any>("wallpaper/collect/cancel", body)

    /** The user's reports, newest first. */
    fun fetchMyInforms() = call<List<MyInformEntity>>("wallpaper/report/mine")

    /** A reviewer's decision on a wallpaper ({reviewExplain, state, wpId}). */
    fun checkWallpaper(body: String) = post<Any>("wallpaper/check", body)

    /** Deletes the user's own wallpapers ({"wpId":[ids]}). */
    fun deleteWallpaper(body: String) = post<Any>("wallpaper/delete", body)

    /** Reports a wallpaper ({contactInfo, reportReason, wpId}). */
    fun reportWallpaper(body: String) = post<Any>("wallpaper/report", body)
}
