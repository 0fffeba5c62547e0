// Stand-in for the Realtek SDK's Bluetooth helper (com.realsil.sdk.core.bluetooth.utils, not served).
package com.realsil.sdk.core.bluetooth.utils

object BluetoothHelper {
    /**
     * The address for logs: with [mask] only the last two bytes stay visible ("**:**:**:**:EE:FF");
     * null gives "".
     */
    @JvmStatic
    fun formatAddress(address: String?, mask: Boolean): String {
        if (address == null) return ""
        if (!mask) return address
        val parts = address.split(":")
        if (parts.size != 6) return address
        return parts.mapIndexed { i, p -> if (i < 4) "**" else p }.joinToString(":")
    }
}
