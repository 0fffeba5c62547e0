/*
 * Adds language, timezone and device-state headers to each request, reading every value fresh from
 * the injected providers. Boolean states are sent as "1" or "0". A header the caller already set
 * to a non-blank value is kept; only missing or blank ones are filled.
 */
package app.http

import ai.eltano.infrastructure.device.DeviceInfoProvider
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 全局 Header 注入器：将设备状态与本地化信息注入所有 HTTP 请求。
 * 仅写入原本缺失的请求头，允许调用方显式覆盖。
 */
class DeviceHeaderInterceptor(
    private val deviceInfo: DeviceInfoProvider,
    private val languageProvider: () -> String,
    private val timezoneProvider: () -> String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()

        // 原始请求中已有非空值的请求头保持不变
        fun Request.Builder.setHeaderIfAbsent(name: String, value: String) {
            // Checks the original request, not the builder; a blank header is then replaced by
            // header(), which overwrites rather than appends.
            val existing = original.headers[name]
            if (existing.isNullOrBlank()) {
                header(name, value)
            }
        }

        // Every provider is called on each request even when its header is kept, because the value
        // is computed before the presence check.
        builder.setHeaderIfAbsent("x-app-language", languageProvider())
        builder.setHeaderIfAbsent("x-app-timezone", timezoneProvider())
        builder.setHeaderIfAbsent("x-app-available-disk-space", deviceInfo.getAvailableDiskSpace())
        builder.setHeaderIfAbsent("x-app-available-memory", deviceInfo.getAvailableMemory())
        builder.setHeaderIfAbsent("x-app-battery-level", deviceInfo.getBatteryLevel())
        builder.setHeaderIfAbsent("x-app-is-charging", if (deviceInfo.isCharging()) "1" else "0")
        builder.setHeaderIfAbsent("x-app-is-low-power-mode", if (deviceInfo.isLowPowerMode()) "1" else "0")
        builder.setHeaderIfAbsent("x-app-network-type", deviceInfo.getNetworkType())
        builder.setHeaderIfAbsent("x-app-is-vpn-active", if (deviceInfo.isVpnActive()) "1" else "0")
        builder.setHeaderIfAbsent("x-app-is-background", if (deviceInfo.isAppInBackground()) "1" else "0")
        builder.setHeaderIfAbsent(
            "x-app-is-background-audio-suspended",
            if (deviceInfo.isBackgroundAudioSuspended()) "1" else "0"
        )

        val finalRequest = builder.build()
        return chain.proceed(finalRequest)
    }
}
