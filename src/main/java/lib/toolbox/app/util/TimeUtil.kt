package lib.toolbox.app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    /** "yyyy-MM-dd HH:mm:ss"; each thread has its own formatter. */
    private val format = ThreadLocal.withInitial { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA) }

    /**
     * ms is epoch time, shown in the device's time zone. SimpleDateFormat is not thread-safe,
     * hence one per thread.
     */
    fun timeStamp2DateTime(ms: Long): String = format.get()!!.format(Date(ms))
}
