/*
 * Maps a Wi‑Fi connection result byte to an enum; fromValue scans the entries and returns null for
 * an unmatched byte.
 */
package ai.eltano.bluetooth.core.model

/**
 * Wi-Fi连接结果：0=connection failed，1=connection successful
 */
enum class WifiConnectResult(val value: Byte) {
    WIFI_CONNECT_FAILED(0x00),
    WIFI_CONNECT_SUCCESS(0x01);

    companion object {
        fun fromValue(value: Byte): WifiConnectResult? {
            return WifiConnectResult.entries.firstOrNull { it.value == value }
        }
    }
}
