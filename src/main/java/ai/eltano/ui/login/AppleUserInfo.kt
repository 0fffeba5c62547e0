package ai.eltano.ui.login

import android.net.Uri
import org.json.JSONObject

/**
 * The user details Apple adds to the sign-in redirect (only on the first sign-in) as the "user"
 * query parameter: {"name":{"firstName":..,"lastName":..},"email":..}.
 */
data class AppleUserInfo(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
) {
    /** "First Last", or whichever part is present; null when Apple sent no name. */
    val displayName: String?
        get() = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }
            .joinToString(" ").ifBlank { null }

    companion object {
        /** Reads the "user" parameter of [uri]; null when it is absent or not valid JSON. */
        fun parseAppleUserInfo(uri: Uri): AppleUserInfo? {
            val raw = uri.getQueryParameter("user")
            if (raw.isNullOrBlank()) return null
            return try {
                val json = JSONObject(raw)
                val name = json.optJSONObject("name")
                AppleUserInfo(
                    firstName = name?.optString("firstName")?.takeIf { it.isNotEmpty() },
                    lastName = name?.optString("lastName")?.takeIf { it.isNotEmpty() },
                    email = json.optString("email").takeIf { it.isNotEmpty() },
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
