// Stand-in for the Realtek DFU SDK entry (com.realsil.sdk.dfu.RtkDfu, not served).
package com.realsil.sdk.dfu

import android.content.Context

object RtkDfu {
    @Volatile
    var isDebugEnabled: Boolean = false
        private set

    @Volatile
    var context: Context? = null
        private set

    @JvmStatic
    fun initialize(context: Context, debug: Boolean) {
        this.context = context.applicationContext ?: context
        isDebugEnabled = debug
    }
}
