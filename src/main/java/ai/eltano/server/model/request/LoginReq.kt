/*
 * Login request body: login name and captcha are required, while three client fields fall back to
 * defaults when absent.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginReq(
    var login_name: String,
    var captcha: String,
    var client_name: String = "android",
    var os_version: String = "",
    var client_model_name: String = "android"
)
