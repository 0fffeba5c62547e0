/*
 * Bundles an access token, an optional key and service id, and its expiry value.
 */
package app.cardlist

data class AsrTokenInfo(
    val accessToken: String,
    val accessKey: String?,
    val serviceId: Int?,
    val expiresAt: Long,
)
