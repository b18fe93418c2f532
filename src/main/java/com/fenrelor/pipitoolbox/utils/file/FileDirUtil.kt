/*
 * Builds path strings for the app's storage places: PiPiToolbox folders under the storage root and
 * the public media folders, the app's own external and internal folders, and subfolders for game
 * lists, wallpapers and video frames. Each property is worked out again on every read. Of the
 * members, only getVideo2ImgPath changes the disk.
 */
package com.fenrelor.pipitoolbox.utils.file

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import java.util.UUID

object FileDirUtil {

    private const val PI_PI_TOOL_DIR = "/PiPiToolbox"
    /**
     * 存储根目录（优先外部存储）下的 PiPiToolbox 目录
     */
    val dir: String
        get() = (PathUtils.getRootPathExternalFirst() + PI_PI_TOOL_DIR)

    /**
     * 外部公共目录 Downloads 是公共下载目录，其他为公共文件目录
     */
    val moviesDir: String
        get() = PathUtils.getExternalMoviesPath() + PI_PI_TOOL_DIR
    val picturesDir: String
        get() = PathUtils.getExternalPicturesPath() + PI_PI_TOOL_DIR
    val musicDir: String
        get() = PathUtils.getExternalMusicPath() + PI_PI_TOOL_DIR
    val downloadDir: String
        get() = PathUtils.getExternalDownloadsPath() + PI_PI_TOOL_DIR
    /**
     * 应用专属目录
     * OPPO/Android/data/packName
     */
    private val appDir: String
        get() = PathUtils.getExternalAppDataPath()

    /**
     * 应用专属目录的files directory
     * OPPO/Android/data/packName/files
     */
    val appFilesDir: String
        get() = PathUtils.getExternalAppFilesPath()
    /**
     * 应用专属目录的cache directory
     * OPPO/Android/data/packName/cache
     */
    val appCacheDir: String
        get() = PathUtils.getExternalAppCachePath()

    /**
     * 内部存储目录
     */
    val dataDir: String
        get() = PathUtils.getInternalAppDataPath()
    val dataFilesDir: String
        get() = PathUtils.getInternalAppFilesPath()
    val dataCacheDir: String
        get() = PathUtils.getInternalAppCachePath()

    /**
     * Each read gives a new random UUID with the hyphens taken out, 32 hex characters. The JVM
     * name keeps Java callers on getUUID.
     */
    @get:JvmName("getUUID")
    val uuid: String
        get() = UUID.randomUUID().toString().replace("-", "")

    /**
     * For example, "png" gives "<32 hex chars>.png".
     */
    fun getFileName(format: String): String = uuid + "." + format

    val gameListDir: String
        get() = "$appFilesDir/gameList"
    /**
     * A null name gives an empty string, not the bare folder path.
     */
    fun getGamePath(fileName: String?): String{
        if (fileName == null){
            return ""
        }
        return "$gameListDir/$fileName"
    }

    /**
     * Each read makes a new name, so two reads give different paths.
     */
    val picturePath: String
        get() = getPicturePath(getFileName("jpg")) // jpg png jpeg heif

    fun getPicturePath(fileName: String): String = "$picturesDir/$fileName"

    fun getWallpaperPath(fileName: String): String {
        return "$appFilesDir/wallpaper/$fileName"
    }

    /**
     * 存放视频截图目录
     */
    val video2ImgDir: String
        get() = "$appCacheDir/videoToImg"

    /**
     * Clears the frame folder first and then recreates it, so frames from an earlier run do not
     * mix with new ones. It returns a name pattern with a %5d number field, not a real file.
     */
    fun getVideo2ImgPath(): String {
        FileUtils.deleteAllInDir(video2ImgDir)
        FileUtil.createDir(video2ImgDir)

        return "$video2ImgDir/IMG_%5d.jpg"
    }
}
