package app.core.common.util.media

import com.blankj.utilcode.util.FileUtils

/**
 * Files saved in one go: each is told to the media store as it is recorded; clear() forgets them.
 */
object MediaCache {
    /**
     * Paths kept in the order recorded; a path recorded twice is kept twice.
     */
    private val saved = ArrayList<String>()

    fun record(path: String) {
        saved.add(path)
        FileUtils.notifySystemToScan(path)
    }

    fun clear() {
        saved.clear()
    }
}
