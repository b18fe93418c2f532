package lib.app.core.startup.task

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.fenrelor.pipitoolbox.utils.file.FileDirUtil
import com.fenrelor.pipitoolbox.utils.file.FileUtil

/**
 * The steps of the application's start, in the order MainApplication runs them.
 */
object StartupTask {
    /** Before anything else; MainApplication.instance is not set yet. */
    fun prepare(app: Application) {
        // This must run first because the utility library reads the application stored here.
        Utils.init(app)
    }

    /** After the key-value store is ready: the app's own folders. */
    fun initBase(app: Application) {
        // The folders are made at start, so later saves into them need not create them.
        FileUtil.createDir(FileDirUtil.gameListDir)
        FileUtil.createDir(FileDirUtil.picturesDir)
    }

    /** Only after the user agreed: the image loader. */
    fun initThirdParty(app: Application) {
        // This builds the loader's singleton now instead of on the first image load.
        Glide.get(app)
    }
}
