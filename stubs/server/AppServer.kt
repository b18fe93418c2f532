/*
 * Stand-in for the app's backend server (the real one can't be had here): a small HTTP server that
 * does the real work for the requests the app's ApiManager sends. Data is kept in memory, seeded
 * from data/seed.json (on the classpath as server/seed.json). Answers are {code, msg, data}.
 *
 *   start:  mvn -q compile exec:java -Dexec.mainClass=server.AppServerKt   (port 8787, or the first argument)
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/** A request: its path (no leading /), query, body, and the user its token names (if any). */
class Call(val path: String, val query: Map<String, String>, val body: ByteArray, val user: User?, val host: String) {
    val json: JsonObject by lazy {
        if (body.isEmpty()) JsonObject() else JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject
    }

    fun str(key: String): String = json.get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""

    fun me(): User = user ?: throw Fail(LOGIN_EXPIRED, "登录已失效，请重新登录")
}

/** An answer with an error code. */
class Fail(val code: Int, override val message: String) : RuntimeException(message)

/** A raw answer (a file, a page) instead of {code, msg, data}. */
class Raw(val type: String, val bytes: ByteArray)

class User(
    val userId: String, var name: String, val account: String, var salt: String, var hash: String,
    var icon: String = "", val reviewer: Boolean = false
) {
    var logoffApplyTime: String? = null
    var logoffTime: String? = null

    fun info() = mapOf("userId" to userId, "name" to name, "icon" to icon, "account" to account, "reviewer" to reviewer)
}

const val LOGIN_EXPIRED = 10003
const val PAGE_SIZE = 15

class AppServer(val port: Int = 8787) {
    private val gson = Gson()
    private val seed: JsonObject = AppServer::class.java.getResourceAsStream("/server/seed.json")!!
        .reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    val users = ConcurrentHashMap<String, User>()
    private val tokens = ConcurrentHashMap<String, String>()
    val files = ConcurrentHashMap<String, Raw>()
    /** The format converter's update check: "ok", or the URL of a newer APK. */
    var appUpdate: String = seed["appUpdate"].asString
    val feedback = mutableListOf<String>()
    /** The daily news push settings of each user ("guest" when nobody is logged in) */
    val dailySettings = ConcurrentHashMap<String, Map<String, Any>>()
    /** Music recognitions left */
    var musicCount: Int = seed["musicCount"].asInt
    /** Every wallpaper, as the app's WallpaperEntity fields */
    val wallpapers = mutableListOf<MutableMap<String, Any>>()
    /** The wallpaper ids each user collected */
    val collections = ConcurrentHashMap<String, MutableSet<String>>()
    val reports = mutableListOf<MutableMap<String, Any>>()
    private val routes = HashMap<String, (Call) -> Any?>()
    private var server: HttpServer? = null

    init {
        seed.getAsJsonArray("users")?.forEach {
            val u = it.asJsonObject
            val salt = newSalt()
            users[u["account"].asString] = User(
                UUID.randomUUID().toString(), u["name"].asString, u["account"].asString, salt,
                hash(u["password"].asString, salt), reviewer = u["reviewer"]?.asBoolean ?: false
            )
        }
        accountRoutes()
        route("home/recommend") { seed["recommend"] }
        route("ad/config") { seed["adConfig"] }
        route("video/extract") { c -> mapOf("url" to findVideo(c.str("url"))) }
        route("game/list") { seed["games"] }
        route("music/count") { musicCount }
        route("music/recognize") { c ->
            if (musicCount <= 0) throw Fail(400, "识别次数已用完")
            musicCount--
            // plain stand-in: a sample matches a song only when it is one of the sample files, byte for byte
            seed.getAsJsonArray("musicSamples").map { it.asJsonObject }.filter { sample ->
                resource("/server/music/" + sample["file"].asString)?.contentEquals(c.body) == true
            }.map { mapOf("name" to it["name"].asString, "author" to it["author"].asString) }
        }
        route("news/list") {
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
            mapOf("date" to today, "news" to seed.getAsJsonArray("news").map { it.asString })
        }
        route("daily/setting") { c -> dailySettings[c.user?.account ?: "guest"] ?: mapOf("pushTime" to "08:00", "state" to 0, "userId" to (c.user?.userId ?: "")) }
        route("daily/setting/save") { c ->
            if (!Regex("""\d{2}:\d{2}""").matches(c.str("pushTime"))) throw Fail(400, "推送时间无效")
            dailySettings[c.user?.account ?: "guest"] =
                mapOf("pushTime" to c.str("pushTime"), "state" to (c.json["state"]?.asInt ?: 0), "userId" to (c.user?.userId ?: ""))
            "ok"
        }
        wallpaperRoutes()
        route("androidffmpegupdate.php") { Raw("text/plain; charset=utf-8", appUpdate.toByteArray()) }
    }

    fun route(path: String, handler: (Call) -> Any?) {
        routes[path] = handler
    }

    /** Wallpapers: seeded ones are passed (state 3); an upload waits for review (state 2). */
    private fun wallpaperRoutes() {
        seed.getAsJsonArray("wallpapers").forEachIndexed { i, it ->
            val w = it.asJsonObject
            val file = w["file"].asString
            val md5 = java.security.MessageDigest.getInstance("MD5").digest(resource("/server/wallpapers/$file"))
                .joinToString("") { b -> "%02x".format(b) }
            wallpapers.add(mutableMapOf("wpId" to "w${i + 1}", "wpName" to w["wpName"].asString, "wpUrl" to "wallpapers/$file",
                "md5" to md5, "classList" to w.getAsJsonArray("classList").map { c -> c.asString }, "state" to 3, "userId" to "",
                "collect" to 0, "type" to 1, "reviewExplain" to "", "createTime" to "", "updateTime" to ""))
        }
        route("wallpaper/category") { seed["wallpaperCategories"] }
        route("wallpaper/list") { c ->
            val page = (c.query["page"] ?: "1").toInt()
            val list = synchronized(wallpapers) {
                when (c.query["type"]) {
                    "mine" -> wallpapers.filter { it["userId"] == c.me().userId && it["state"] != 5 }
                    "collect" -> c.me().let { u -> wallpapers.filter { it["state"] == 3 && collections[u.userId]?.contains(it["wpId"]) == true } }
                    "online" -> wallpapers.filter { it["state"] == 3 }
                    else -> reviewer(c).let { val state = c.query["type"]?.removePrefix("review:")?.toIntOrNull(); wallpapers.filter { it["state"] == state } }
                }
            }
            list.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map { w -> shown(c, w) }
        }
        route("wallpaper/update") { c ->
            val w = wallpaper(c.str("wpId"))
            if (w["userId"] != c.me().userId) throw Fail(403, "只能编辑自己的壁纸")
            if (c.str("wpName").isBlank()) throw Fail(400, "壁纸名称不能为空")
            synchronized(wallpapers) {
                w["wpName"] = c.str("wpName")
                w["classList"] = c.json.getAsJsonArray("classList")?.map { it.asString } ?: emptyList<String>()
            }
            "ok"
        }
        route("wallpaper/detail") { c -> shown(c, wallpaper(c.query["wpId"].orEmpty())) }
        route("wallpaper/collect") { c ->
            val ids = c.json.getAsJsonArray("wpIds").map { it.asString }
            ids.forEach { wallpaper(it) }
            collections.getOrPut(c.me().userId) { mutableSetOf() }.addAll(ids)
            "ok"
        }
        route("wallpaper/collect/cancel") { c ->
            collections[c.me().userId]?.removeAll(c.json.getAsJsonArray("wpIds").map { it.asString }.toSet())
            "ok"
        }
        route("wallpaper/check") { c ->
            reviewer(c)
            val w = wallpaper(c.str("wpId"))
            val state = c.json["state"]?.asInt ?: 0
            if (state !in 1..6) throw Fail(400, "审核状态无效")
            if (c.str("reviewExplain").isBlank()) throw Fail(400, "请填写审核理由")
            synchronized(wallpapers) {
                w["state"] = state
                w["reviewExplain"] = c.str("reviewExplain")
            }
            // The wallpaper's reports: a passed wallpaper refuses them, a refused or deleted one upholds them.
            val reportState = when (state) { 3 -> 2; 4, 5 -> 3; else -> null }
            if (reportState != null) synchronized(reports) {
                reports.filter { it["wpId"] == w["wpId"] && it["state"] == 1 }
                    .forEach { it["state"] = reportState; it["processExplain"] = c.str("reviewExplain") }
            }
            "ok"
        }
        route("wallpaper/delete") { c ->
            val ids = c.json.getAsJsonArray("wpId").map { it.asString }
            val mine = ids.map { wallpaper(it) }.onEach { if (it["userId"] != c.me().userId) throw Fail(403, "只能删除自己的壁纸") }
            synchronized(wallpapers) { mine.forEach { it["state"] = 5 } }
            "ok"
        }
        route("wallpaper/report") { c ->
            wallpaper(c.str("wpId"))
            if (c.str("reportReason").isBlank()) throw Fail(400, "请选择或填写举报原因")
            val now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
            synchronized(reports) {
                reports.add(mutableMapOf("reportId" to "r${reports.size + 1}", "wpId" to c.str("wpId"), "reportReason" to c.str("reportReason"),
                    "contactInfo" to c.str("contactInfo"), "userId" to (c.user?.userId ?: ""), "state" to 1, "processExplain" to "",
                    "createTime" to now, "updateTime" to now))
            }
            "ok"
        }
        route("wallpaper/report/mine") { c ->
            val me = c.me().userId
            synchronized(reports) { reports.filter { it["userId"] == me }.reversed() }
                .map { r -> r + ("wpUrl" to shown(c, wallpaper(r["wpId"] as String))["wpUrl"]!!) }
        }
        route("wallpaper/exist") { c ->
            val md5s = c.json.getAsJsonArray("md5s").map { it.asString }
            mapOf("existMd5" to synchronized(wallpapers) { wallpapers.map { it["md5"] }.filter { it in md5s } })
        }
        route("wallpaper/upload") { c ->
            val user = c.me()
            synchronized(wallpapers) {
                if (wallpapers.any { it["md5"] == c.str("md5") }) throw Fail(400, "这张壁纸已经有了")
                if (c.str("wpName").isBlank()) throw Fail(400, "壁纸名称不能为空")
                val now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
                wallpapers.add(mutableMapOf("wpId" to "w${wallpapers.size + 1}", "wpName" to c.str("wpName"), "wpUrl" to c.str("wpUrl"),
                    "md5" to c.str("md5"), "classList" to (c.json.getAsJsonArray("classList")?.map { it.asString } ?: emptyList()),
                    "state" to 2, "userId" to user.userId, "collect" to 0, "type" to 1, "reviewExplain" to "",
                    "createTime" to now, "updateTime" to now))
            }
            "ok"
        }
    }

    private fun reviewer(c: Call) = c.me().also { if (!it.reviewer) throw Fail(403, "没有审核权限") }

    private fun wallpaper(wpId: String) = synchronized(wallpapers) { wallpapers.find { it["wpId"] == wpId } } ?: throw Fail(404, "壁纸不存在")

    /** A wallpaper as one user sees it: its full address, and whether that user collected it. */
    private fun shown(c: Call, w: Map<String, Any>) = w + mapOf(
        "wpUrl" to (w["wpUrl"] as String).let { u -> if (u.startsWith("http")) u else "http://${c.host}/$u" },
        "collect" to if (c.user?.let { collections[it.userId] }?.contains(w["wpId"]) == true) 1 else 0
    )

    private fun accountRoutes() {
        route("user/register") { c ->
            val account = c.str("account")
            if (account.isEmpty() || c.str("password").isEmpty()) throw Fail(400, "账号和密码不能为空")
            val salt = newSalt()
            val user = User(UUID.randomUUID().toString(), c.str("name").ifEmpty { account }, account, salt, hash(c.str("password"), salt))
            if (users.putIfAbsent(account, user) != null) throw Fail(400, "该账号已被注册")
            null
        }
        route("user/login") { c ->
            val user = users[c.str("account")]
            if (user == null || hash(c.str("password"), user.salt) != user.hash) throw Fail(401, "账号或密码错误")
            val token = UUID.randomUUID().toString().replace("-", "")
            tokens[token] = user.account
            mapOf("token" to token, "userInfo" to user.info())
        }
        route("user/update") { c ->
            val user = c.me()
            if (c.str("name").isNotEmpty()) user.name = c.str("name")
            user.icon = c.str("icon")
            "ok"
        }
        route("user/password") { c ->
            val user = c.me()
            if (hash(c.str("password"), user.salt) != user.hash) throw Fail(400, "原密码错误")
            if (c.str("newPassword").isEmpty()) throw Fail(400, "新密码不能为空")
            user.salt = newSalt()
            user.hash = hash(c.str("newPassword"), user.salt)
            tokens.values.removeIf { it == user.account }
            "ok"
        }
        route("user/logoff/status") { c ->
            val user = c.me()
            user.logoffTime?.let { mapOf("applyTime" to user.logoffApplyTime, "logoutTime" to it, "userId" to user.userId) }
        }
        route("user/logoff") { c ->
            val user = c.me()
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            val now = System.currentTimeMillis()
            user.logoffApplyTime = format.format(Date(now))
            user.logoffTime = format.format(Date(now + 7L * 24 * 3600 * 1000))
            null
        }
        route("user/logoff/cancel") { c ->
            val user = c.me()
            if (user.logoffTime == null) throw Fail(400, "没有待撤销的注销申请")
            user.logoffApplyTime = null
            user.logoffTime = null
            null
        }
        route("feedback") { c ->
            if (c.str("text").isBlank()) throw Fail(400, "反馈内容不能为空")
            synchronized(feedback) { feedback.add(c.str("text")) }
            "ok"
        }
        route("file/upload") { c -> storeFile(c, c.query["name"] ?: "file") }
        route("agreement/user") { Raw("text/html; charset=utf-8", seed["agreementUser"].asString.toByteArray()) }
        route("agreement/privacy") { Raw("text/html; charset=utf-8", seed["agreementPrivacy"].asString.toByteArray()) }
    }

    /**
     * The address of the video a shared link leads to: a link to a video file is itself; a page is
     * fetched and its <video>/<source> src or og:video is taken, relative to the page.
     */
    fun findVideo(link: String): String {
        val url = try {
            java.net.URL(link)
        } catch (e: java.net.MalformedURLException) {
            throw Fail(400, "链接无效")
        }
        val connection = url.openConnection() as java.net.HttpURLConnection
        val type = connection.contentType.orEmpty()
        if (type.startsWith("video/") || url.path.endsWith(".mp4")) return link
        val page = connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
        val src = VIDEO_SRC.find(page)?.groupValues?.drop(1)?.firstOrNull { it.isNotEmpty() } ?: throw Fail(404, "没有找到视频")
        return java.net.URL(url, src).toString()
    }

    private fun resource(path: String): ByteArray? = AppServer::class.java.getResourceAsStream(path)?.use { it.readBytes() }

    /** Keeps the uploaded bytes and returns the address they are served at. */
    fun storeFile(c: Call, name: String): String {
        val ext = name.substringAfterLast('.', "bin")
        val id = UUID.randomUUID().toString().replace("-", "") + "." + ext
        files[id] = Raw(if (ext == "jpg" || ext == "jpeg") "image/jpeg" else "application/octet-stream", c.body)
        return "http://${c.host}/files/$id"
    }

    fun start(): AppServer {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { handle(it) }
        http.executor = java.util.concurrent.Executors.newCachedThreadPool()
        http.start()
        server = http
        return this
    }

    fun stop() {
        (server?.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val token = exchange.requestHeaders.getFirst("token") ?: ""
        val user = tokens[token]?.let { users[it] }
        val call = Call(path, query, exchange.requestBody.readBytes(), user, exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port")
        val answer: Any? = try {
            val handler = routes[path] ?: when {
                path.startsWith("wallpapers/") -> { _: Call -> Raw("image/png", resource("/server/$path") ?: throw Fail(404, "文件不存在")) }
                path.startsWith("files/") -> { _: Call -> files[path.removePrefix("files/")] ?: throw Fail(404, "文件不存在") }
                path.startsWith("game/package/") -> { _: Call ->
                    Raw("application/zip", resource("/server/games/" + path.removePrefix("game/package/") + ".zip") ?: throw Fail(404, "没有这个游戏"))
                }
                else -> null
            }
            if (handler == null) {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
                return
            }
            mapOf("code" to 200, "msg" to "success", "data" to handler(call))
        } catch (e: Fail) {
            mapOf("code" to e.code, "msg" to e.message)
        } catch (e: RuntimeException) {
            mapOf("code" to 500, "msg" to (e.message ?: "服务器错误"))
        }
        val raw = (answer as? Map<*, *>)?.get("data") as? Raw
        val bytes = raw?.bytes ?: gson.toJson(answer).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", raw?.type ?: "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        private val random = SecureRandom()
        private val VIDEO_SRC = Regex("""<(?:video|source)[^>]*\ssrc=["']([^"']+)["']|<meta[^>]*property=["']og:video["'][^>]*content=["']([^"']+)["']""", RegexOption.IGNORE_CASE)

        fun newSalt(): String = ByteArray(16).also { random.nextBytes(it) }.let { Base64.getEncoder().encodeToString(it) }

        /** PBKDF2 of the password with the user's salt. */
        fun hash(password: String, salt: String): String {
            val spec = PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(salt), 10000, 256)
            return Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded)
        }
    }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8787
    AppServer(port).start()
    println("server: listening on http://127.0.0.1:$port/")
}
