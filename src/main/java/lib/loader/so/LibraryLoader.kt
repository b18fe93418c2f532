package lib.loader.so

import android.content.Context
import java.io.File

/**
 * Loads a native library: first by name from the system path, then from the app's own
 * nativeLibraryDir (where an installer may have left it unextracted on some devices).
 */
object LibraryLoader {
    fun loadLibrary(context: Context, libName: String) {
        try {
            System.loadLibrary(libName)
        } catch (e: UnsatisfiedLinkError) {
            // mapLibraryName turns "foo" into "libfoo.so" on Android.
            val file = File(context.applicationInfo.nativeLibraryDir, System.mapLibraryName(libName))
            // Without the file, the original link error is rethrown.
            if (!file.exists()) throw e
            System.load(file.absolutePath)
        }
    }
}
