// Stand-in for the Realtek SDK core (com.realsil.sdk.core, not served): only the members the app
// calls. RtkCore keeps the configuration that ZLogger reads.
package com.realsil.sdk.core

import android.content.Context

/** SDK-wide settings (debug output, log tag and level). */
class RtkConfigure private constructor(
    val isDebugEnabled: Boolean,
    val isPrintLog: Boolean,
    val logTag: String,
    val globalLogLevel: Int,
) {
    class Builder {
        private var debugEnabled = false
        private var printLog = false
        private var logTag = "Realtek"
        private var globalLogLevel = 3

        fun debugEnabled(enabled: Boolean) = apply { debugEnabled = enabled }

        fun printLog(enabled: Boolean) = apply { printLog = enabled }

        fun logTag(tag: String) = apply { logTag = tag }

        fun globalLogLevel(level: Int) = apply { globalLogLevel = level }

        fun build() = RtkConfigure(debugEnabled, printLog, logTag, globalLogLevel)
    }
}

object RtkCore {
    @Volatile
    var configure: RtkConfigure = RtkConfigure.Builder().build()
        private set

    @Volatile
    var context: Context? = null
        private set

    @JvmStatic
    fun initialize(context: Context, configure: RtkConfigure) {
        this.context = context.applicationContext ?: context
        this.configure = configure
    }
}
