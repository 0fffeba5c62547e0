/*
 * Request body pairing a registration id with a numeric platform code for Moshi JSON, where
 * platform defaults to the Android code 2.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationRegisterReq(
    @Json(name = "registration_id") val registrationId: String,
    @Json(name = "platform") val platform: Int = PLATFORM_ANDROID
) {
    /**
     * Integer codes written to the platform field.
     */
    companion object {
        const val PLATFORM_IOS = 1
        const val PLATFORM_ANDROID = 2
        const val PLATFORM_WINDOWS = 3
        const val PLATFORM_MACOS = 4
        const val PLATFORM_WEB = 5
    }
}
