package app.http

import ai.eltano.infrastructure.device.DeviceInfoProvider
import ai.eltano.observability.core.MonitorClient
import ai.eltano.utils.LanguageManager
import java.util.Locale
import java.util.TimeZone

/**
 * Source of the per-request header values and of the monitoring used by
 * [HeaderProviderInterceptor]. The resolve functions are called on every request, so the values
 * follow the settings at send time.
 */
class HeaderProvider(
    val cookieInterceptor: CookieInterceptor,
    val monitorClient: MonitorClient,
    val deviceInfo: DeviceInfoProvider,
) {

    /**
     * The saved app language wins; a missing or blank one falls back to the system locale's tag.
     * When both are blank the header is sent empty.
     */
    fun resolveLanguageHeader(): String {
        val savedTag = LanguageManager.getSavedLanguageTag()?.takeIf { !it.isBlank() }
        val systemTag = Locale.getDefault().toLanguageTag().takeIf { !it.isBlank() }
        return savedTag ?: systemTag ?: ""
    }

    /** The device's current time zone id, for example "Europe/Berlin". */
    fun resolveTimezoneHeader(): String = TimeZone.getDefault().id
}
