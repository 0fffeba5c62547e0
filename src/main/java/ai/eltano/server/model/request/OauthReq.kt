package ai.eltano.server.model.request

import jk.h_2
import jk.k_2

/**
 * Username is the only nullable field. An omitted os_version becomes the empty string.
 */
@k_2(generateAdapter = true)
data class OauthReq(
    val platform: String,
    @h_2(name = "authorization_code") val authorizationCode: String,
    @h_2(name = "client_type") val clientType: Int = 0,
    @h_2(name = "client_name") val clientName: String = "android",
    @h_2(name = "os_version") val osVersion: String = "",
    @h_2(name = "client_model_name") val clientModelName: String = "android",
    @h_2(name = "username") val username: String? = null
)
