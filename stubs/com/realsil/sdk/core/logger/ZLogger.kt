// Stand-in for the Realtek SDK logger (com.realsil.sdk.core.logger.ZLogger, not served): writes
// through Timber with the tag and level set by RtkCore.initialize (levels 1 verbose .. 5 error).
package com.realsil.sdk.core.logger

import com.realsil.sdk.core.RtkCore
import timber.log.Timber

object ZLogger {
    private fun log(level: Int, message: String?) {
        val configure = RtkCore.configure
        if (!configure.isPrintLog || level < configure.globalLogLevel) return
        val tree = Timber.tag(configure.logTag)
        when (level) {
            1 -> tree.v(message)
            2 -> tree.d(message)
            3 -> tree.i(message)
            4 -> tree.w(message)
            else -> tree.e(message)
        }
    }

    @JvmStatic
    fun v(message: String?) = log(1, message)

    @JvmStatic
    fun d(message: String?) = log(2, message)

    @JvmStatic
    fun i(message: String?) = log(3, message)

    @JvmStatic
    fun w(message: String?) = log(4, message)

    @JvmStatic
    fun e(message: String?) = log(5, message)
}
