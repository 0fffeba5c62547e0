// Stand-in for the Realtek SDK's byte helpers (com.realsil.sdk.core.utility.DataConverter, not served):
// only the members the tree calls.
package com.realsil.sdk.core.utility

object DataConverter {
    /** Upper-case hex of [bytes] without separators; null gives "". */
    @JvmStatic
    fun bytes2Hex(bytes: ByteArray?): String =
        bytes?.joinToString("") { "%02X".format(it.toInt() and 0xFF) } ?: ""
}
