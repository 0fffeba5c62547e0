/*
 * Holds the attributes parseCookie extracts from one Set-Cookie header value.
 */
package app.http

import java.util.Date

data class CookieData(
    val sessionId: String?,
    val expires: Date?,
    val maxAge: Long?,
    val path: String?,
    val httpOnly: Boolean,
    val secure: Boolean,
    val sameSite: String?
)
