package ai.eltano.server.model.request

import jk.h_2
import jk.k_2

@k_2(generateAdapter = true)
data class NotificationRegisterReq(
    @h_2(name = "registration_id") val registrationId: String,
    @h_2(name = "platform") val platform: Int = PLATFORM_ANDROID
) {
    /**
     * Wire codes for platform. The default of 2 means an omitted platform is sent as Android.
     */
    companion object {
        const val PLATFORM_IOS = 1
        const val PLATFORM_ANDROID = 2
        const val PLATFORM_WINDOWS = 3
        const val PLATFORM_MACOS = 4
        const val PLATFORM_WEB = 5
    }
}
