/*
 * Packages a unit of work to run later as a Runnable, in one of two modes fixed by the constructor
 * used. In file-log mode, run formats priority, tag, message and any stack trace into one line,
 * then writes it to the FileLogTree as a timestamped JSON record and lets the tree rotate. Any
 * exception in that path is swallowed. In event mode, the same untyped fields hold a media load
 * event that run forwards to a MediaSourceEventListener's onLoadStarted.
 */
package ai.eltano.utils

import android.util.Log
import android.util.Pair
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId as c0_2
import androidx.media3.exoplayer.source.LoadEventInfo as t_2
import androidx.media3.exoplayer.source.MediaLoadData as y_2
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date
import java.util.Locale
import androidx.media3.exoplayer.source.MediaSourceEventListener as s0_2

/**
 * 异步执行的任务：写入文件日志，或转发事件回调
 */
class LogTask : Runnable {
    /**
     * Selects the branch in run: 0 means file logging, and any other value means the load-event
     * callback; each constructor sets it once.
     */
    val mode: Int

    /** 日志标签 */
    val tag: Any?
    /**
     * message 日志内容
     */
    val message: Any?

    /**
     * throwable 异常堆栈打印
     */
    val throwable: Any?

    /**
     * priority 日志优先级
     */
    val priority: Int

    /** 日志目标或回调 */
    val target: Any?



    /**
     * @param message 日志内容
     * @param throwable 异常堆栈打印
     */
    constructor(
        fileLogTree: FileLogTree,
        priority: Int,
        tag:String?,
        message: String?, throwable: Throwable?
    ) {
        mode = 0
        this.target = fileLogTree
        this.priority = priority
        this.tag = tag
        this.message = message
        this.throwable = throwable
    }

    /**
     * In event mode the Pair holds the window index and optional period id, and priority holds the
     * last int argument passed to onLoadStarted.
     */
    constructor(
        callback: s0_2, tag: Pair<Int, c0_2?>, message: t_2, throwable: y_2, priority: Int
    ) {
        mode = 1
        this.target = callback
        this.tag = tag
        this.message = message
        this.throwable = throwable
        this.priority = priority
    }

    override fun run() {
        when (mode) {
            0 -> {
                // These casts succeed only because mode records which constructor filled the
                // fields, so each branch reads back exactly the types it stored.
                val fileLogTree = target as FileLogTree
                val tag = tag as String?
                val message = message as String?
                val throwable = throwable as Throwable?
                try {
                    val logLine = StringBuilder()
                    // 将优先级映射为日志级别
                    val level = when (priority) {
                        Log.INFO -> "info"
                        Log.WARN -> "warn"
                        Log.ERROR -> "error"
                        // ASSERT shares the error level with ERROR; VERBOSE, DEBUG and any unknown
                        // priority fall to debug.
                        Log.ASSERT -> "error"
                        else -> "debug"
                    }
                    // Example: priority WARN, a null tag and message "x" give "WARN/---: x".
                    logLine.append(level.uppercase(Locale.ROOT))
                    logLine.append("/")
                    logLine.append(tag ?: "---")
                    logLine.append(": ").append(message)
                    if (throwable != null) {
                        logLine.append("\n")
                        val sw = StringWriter()
                        val pw = PrintWriter(sw)
                        // The whole trace, including causes, is rendered into the StringWriter and
                        // appended after a newline, so one log message can span several lines.
                        throwable.printStackTrace(pw)
                        pw.flush()
                        logLine.append(sw.toString())
                    }

                    val logMsg = logLine.toString()
                    // The timestamp is taken when the task runs, not when it was created.
                    val timestamp = fileLogTree.dateFormat.format(Date())
                    val jsonLine = fileLogTree.buildJson(timestamp, level, logMsg, "{}")
                    fileLogTree.writeRecord(jsonLine)
                    // Rotation is checked after every record, once that record has been written.
                    fileLogTree.rotateIfNeeded()
                } catch (e: Exception) {
                    // 日志写入失败时忽略
                }
            }

            else -> {
                val callback = target as s0_2
                @Suppress("UNCHECKED_CAST")
                val deviceInfo = tag as Pair<Int, c0_2?>
                val sessionInfo = message as t_2
                val requestInfo = throwable as y_2
                // The event is delivered on whichever thread runs this task.
                callback.onLoadStarted(
                    deviceInfo.first,
                    deviceInfo.second,
                    sessionInfo,
                    requestInfo,
                    priority
                )
            }
        }
    }
}
