/*
 * Replacement for FFmpegKit (com.arthenica.ffmpegkit), which is not served and whose Android
 * binaries can't run on the JVM. It keeps the called members only and hands each command on to
 * Debian's ffmpeg program, reporting its log lines (with their level), its progress time and its
 * result through the same callbacks as the real library, on a background thread.
 */
package com.arthenica.ffmpegkit

import kotlin.concurrent.thread

object FFmpegKit {
    /** Runs ffmpeg with the given arguments, one element each, in the background. */
    @JvmStatic
    fun executeWithArgumentsAsync(
        arguments: Array<String>,
        completeCallback: FFmpegSessionCompleteCallback?,
        logCallback: LogCallback?,
        statisticsCallback: StatisticsCallback?
    ): FFmpegSession {
        val session = FFmpegSession(arguments, completeCallback, logCallback, statisticsCallback)
        thread(name = "ffmpeg") { session.run() }
        return session
    }
}

fun interface FFmpegSessionCompleteCallback {
    fun apply(session: FFmpegSession)
}

fun interface LogCallback {
    fun apply(log: Log)
}

fun interface StatisticsCallback {
    fun apply(statistics: Statistics)
}

class FFmpegSession internal constructor(
    val arguments: Array<String>,
    private val completeCallback: FFmpegSessionCompleteCallback?,
    private val logCallback: LogCallback?,
    private val statisticsCallback: StatisticsCallback?
) {
    @Volatile
    var returnCode: ReturnCode? = null
        private set
    internal fun run() {
        // This needs an ffmpeg program on the PATH, unlike FFmpegKit, which runs its own bundled
        // ffmpeg in-process.
        val process = ProcessBuilder(
            listOf("ffmpeg", "-hide_banner", "-nostdin", "-nostats", "-loglevel", "level+info", "-progress", "pipe:1") + arguments
        ).start()
        val logs = thread(name = "ffmpeg-log") {
            process.errorStream.bufferedReader().forEachLine { line ->
                logCallback?.apply(Log.parse(line))
            }
        }
        // -progress writes key=value lines, each block ending with progress=continue|end
        process.inputStream.bufferedReader().forEachLine { line ->
            if (line.startsWith("out_time_us=")) {
                line.substringAfter('=').toLongOrNull()?.let { statisticsCallback?.apply(Statistics(it / 1000.0)) }
            }
        }
        val code = process.waitFor()
        logs.join()
        returnCode = ReturnCode(code)
        completeCallback?.apply(this)
    }
}

class ReturnCode(val value: Int) {
    fun isValueSuccess(): Boolean = value == SUCCESS

    override fun toString(): String = value.toString()

    companion object {
        const val SUCCESS = 0

        @JvmStatic
        fun isSuccess(returnCode: ReturnCode?): Boolean = returnCode != null && returnCode.isValueSuccess()
    }
}

/** A log line and its level (ffmpeg prefixes each line with it under -loglevel level+...). */
class Log(val level: Level, val message: String) {
    override fun toString(): String = message

    companion object {
        private val PREFIX = Regex("""^(?:\[[^\]]*] )*\[(panic|fatal|error|warning|info|verbose|debug|trace)] ?""")

        fun parse(line: String): Log {
            val match = PREFIX.find(line) ?: return Log(Level.AV_LOG_INFO, line)
            val level = Level.valueOf("AV_LOG_" + match.groupValues[1].uppercase())
            return Log(level, line.removeRange(match.groups[1]!!.range.first - 1, match.range.last + 1))
        }
    }
}

enum class Level {
    AV_LOG_PANIC, AV_LOG_FATAL, AV_LOG_ERROR, AV_LOG_WARNING, AV_LOG_INFO, AV_LOG_VERBOSE, AV_LOG_DEBUG, AV_LOG_TRACE
}

/** Progress: time is the position reached in the output, in milliseconds. */
class Statistics(val time: Double)
