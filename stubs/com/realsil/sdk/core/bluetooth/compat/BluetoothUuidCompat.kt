// Stand-in for the Realtek SDK's UUID helper (com.realsil.sdk.core.bluetooth.compat, not served).
package com.realsil.sdk.core.bluetooth.compat

import java.util.UUID

object BluetoothUuidCompat {
    /** The 128-bit UUID of a 16-bit assigned number on the Bluetooth base UUID (0000xxxx-0000-1000-8000-00805f9b34fb). */
    @JvmStatic
    fun fromShortValue(value: Int): UUID =
        UUID((value.toLong() and 0xFFFF) shl 32 or 0x1000L, -0x7fffff7fa064cb05L)
}
