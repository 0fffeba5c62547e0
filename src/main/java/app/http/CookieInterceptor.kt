/*
 * Keeps one session cookie per user in an MMKV store and sends it with each request as a sessionid
 * Cookie header. It also writes sessionid values from Set-Cookie response headers back into that
 * store. Entries are keyed by user id: session_id_<id> holds the value and session_expires_<id> an
 * epoch-millisecond expiry, while current_user_id names the user being served. When that key is
 * empty it is filled from UserSession, so setCurrentUserId decides whose cookie is sent. Expired
 * entries are deleted when a request reads them, and an empty sessionid from the server deletes
 * the entry.
 */
package app.http

import ai.eltano.utils.UserSession
import app.util.MmkvManager
import com.tencent.mmkv.MMKV
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Cookie拦截器 - 基于MMKV存储和用户ID绑定的Cookie机制
 */

class CookieInterceptor : Interceptor {
    
    /**
     * These helpers use the same store as intercept, so login and logout code can set users or
     * clear sessions without an interceptor instance.
     */
    companion object {
        // 清除所有用户的Cookie
        fun clearAllCookies() {
            val mmkv = openCookieStorage()
            Timber.d("清除所有用户的Cookie数据")
            
            // Prefix matching removes every user's session_id_ and session_expires_ entries and
            // leaves other keys alone. A null key list skips the loop, but current_user_id is
            // still removed.
            mmkv.allKeys()?.forEach { key ->
                if (key.startsWith("session_id") || key.startsWith("session_expires")) {
                    mmkv.removeValueForKey(key)
                    Timber.d("清除Cookie key: $key")
                }
            }
            
            // 清除当前用户ID
            mmkv.removeValueForKey("current_user_id")
            Timber.d("已清除所有用户的Cookie数据")
        }
        // Cookie存储
        private fun openCookieStorage(): MMKV = 
            MmkvManager.getStore("cookie_storage", false)
        
        // 获取当前用户ID
        private fun getCurrentUserId(): String? {
            val mmkv = openCookieStorage()
            val userId = mmkv.decodeString("current_user_id")
            Timber.d("Cookie存储中的用户ID: $userId")
            
            // 如果Cookie存储中没有，尝试从UserSessionManager获取
            if (userId.isNullOrEmpty()) {
                // A missing or empty stored id falls back to UserSession, and a non-null id found
                // there is persisted through setCurrentUserId, so later calls read it from the
                // store.
                val sessionUserId = UserSession.getUserId()
                Timber.d("UserSessionManager中的用户ID: $sessionUserId")
                
                if (sessionUserId != null) {
                    val userIdStr = sessionUserId.toString()
                    setCurrentUserId(userIdStr)
                    Timber.d("从用户会话同步用户ID到Cookie拦截器: $userIdStr")
                    return userIdStr
                } else {
                    Timber.e("UserSessionManager中也没有用户ID")
                }
            }
            
            // Returns the stored value unchanged, so an empty string can come back when
            // UserSession has no id either; intercept treats that as a user id and looks up
            // session_id_ with nothing after it.
            return userId
        }
        
        // 设置当前用户ID
        fun setCurrentUserId(userId: String) {
            // Only records which user is current and logs whether that user has a session. It
            // never creates or clears a session, so switching users keeps each user's stored
            // cookie.
            val mmkv = openCookieStorage()
            mmkv.encode("current_user_id", userId)
            Timber.d("设置当前用户ID: $userId")
            
            // 检查该用户是否已有SessionID
            val session_key = "session_id_$userId"
            val sessionId = mmkv.decodeString(session_key)
            if (sessionId != null) {
                Timber.d("用户[$userId]已有SessionID: ${sessionId.describeCookiePresence()}")
            } else {
                Timber.e("用户[$userId]没有SessionID，可能需要重新登录或等待服务器返回Set-Cookie")
            }
        }
        
        // 保存Cookie数据到MMKV
        fun saveSession(userId: String, sessionId: String, expires: Date?) {
            try {
                // 保存Session ID
                val session_key = "session_id_$userId"
                val mmkv = openCookieStorage()
                // The previous value is read only to choose between the update and save log
                // messages; the new value always overwrites it.
                val existingSessionId = mmkv.decodeString(session_key)
                
                mmkv.encode(session_key, sessionId)
                
                // 保存过期时间
                if (expires != null) {
                    val expiresKey = "session_expires_$userId"
                    mmkv.encode(expiresKey, expires.time)
                    if (existingSessionId != null && existingSessionId != sessionId) {
                        Timber.d("更新用户[$userId]的Cookie: session=${sessionId.describeCookiePresence()}, expires=$expires")
                    } else {
                        Timber.d("保存用户[$userId]的Cookie: session=${sessionId.describeCookiePresence()}, expires=$expires")
                    }
                } else {
                    // A cookie without an expiry drops any earlier one; intercept reads the
                    // missing expiry as 0 and treats it as never expiring.
                    mmkv.removeValueForKey("session_expires_$userId")
                    if (existingSessionId != null && existingSessionId != sessionId) {
                        Timber.d("更新用户[$userId]的Cookie: session=${sessionId.describeCookiePresence()} (无过期时间)")
                    } else {
                        Timber.d("保存用户[$userId]的Cookie: session=${sessionId.describeCookiePresence()} (无过期时间)")
                    }
                }
                
            } catch (e: Exception) {
                // Storage errors are logged and swallowed, so the caller cannot tell that the save
                // failed.
                Timber.e(e, "保存用户[$userId]的SessionID失败: ${e.message}")
            }
        }
        
        // 解析Cookie字符串
        fun parseCookie(cookieString: String): CookieData {
            // Each trimmed part is checked against exact, case-sensitive prefixes or names, and
            // parts matching none of them are ignored.
            val parts = cookieString.split(";").map { it.trim() }
            
            var sessionId: String? = null
            var expires: Date? = null
            var maxAge: Long? = null
            var path: String? = null
            var httpOnly = false
            var secure = false
            var sameSite: String? = null
            
            for (part in parts) {
                when {
                    part.startsWith("sessionid=") -> {
                        // Everything after the first '=' is kept, so "sessionid=a=b" gives "a=b"
                        // and "sessionid=" gives "", which intercept treats as a delete.
                        sessionId = part.substringAfter("=")
                    }
                    part.startsWith("expires=") -> {
                        val expiresStr = part.substringAfter("=")
                        expires = try {
                            // Expects an English day-name, day, month-name, year, time and zone
                            // date; a value that fails to parse is logged and leaves expires null
                            // instead of failing the whole cookie.
                            java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH).parse(expiresStr)
                        } catch (e: Exception) {
                            Timber.e(e, "解析日期失败: $expiresStr")
                            null
                        }
                    }
                    part.startsWith("Max-Age=") -> {
                        val parsedMaxAge = part.substringAfter("=").toLongOrNull()
                        if (parsedMaxAge != null) {
                            maxAge = parsedMaxAge
                            // Max-Age fills expires only when no expires part came earlier, and a
                            // later expires part overwrites the derived value. For example,
                            // Max-Age=3600 gives now + 3,600,000 ms. A non-numeric value is
                            // ignored entirely.
                            if (expires == null) {
                                val currentTime = System.currentTimeMillis()
                                expires = Date(currentTime + parsedMaxAge * 1000)
                            }
                        }
                    }
                    part == "HttpOnly" -> {
                        httpOnly = true
                    }
                    part == "Secure" -> {
                        secure = true
                    }
                    part.startsWith("SameSite=") -> {
                        sameSite = part.substringAfter("=")
                    }
                    part.startsWith("Path=") -> {
                        path = part.substringAfter("=")
                    }
                }
            }
            
            return CookieData(
                sessionId = sessionId,
                expires = expires,
                maxAge = maxAge,
                path = path,
                httpOnly = httpOnly,
                secure = secure,
                sameSite = sameSite
            )
        }

        /**
         * Logs use this instead of the value, so session ids appear only as present or missing;
         * blank counts as missing.
         */
        private fun String?.describeCookiePresence(): String =
            if (this.isNullOrBlank()) "missing" else "present"
    }
    
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
        
        // 从MMKV获取当前用户的SessionID并添加到请求中
        val currentUserId = getCurrentUserId()
        
        Timber.d("Cookie检查 - 当前用户ID: $currentUserId")
        
        // A stored session with a positive expiry earlier than now has both of its keys deleted
        // and yields null. Any other stored value is returned as is, and a null user id yields
        // null.
        val validSessionId = if (currentUserId != null) {
            val session_key = "session_id_$currentUserId"
            val expiresKey = "session_expires_$currentUserId"
            val mmkv = openCookieStorage()
            val storedSessionId = mmkv.decodeString(session_key)
            // decodeLong gives 0 when no expiry was saved, and the check below treats 0 as never
            // expired.
            val storedExpires = mmkv.decodeLong(expiresKey, 0L)
            
            Timber.d("Cookie检查 - SessionID: ${storedSessionId.describeCookiePresence()}")
            Timber.d("Cookie检查 - 过期时间: $storedExpires")
            Timber.d("Cookie检查 - 当前时间: ${System.currentTimeMillis()}")
            
            // 检查是否过期
            val isExpired = if (storedSessionId != null && storedExpires > 0L) {
                val now = System.currentTimeMillis()
                now > storedExpires
            } else {
                false
            }
            
            if (isExpired) {
                // 清除过期数据
                mmkv.removeValueForKey(session_key)
                mmkv.removeValueForKey(expiresKey)
                Timber.e("用户[$currentUserId]的Cookie已过期，已清除")
                null
            } else {
                if (storedSessionId != null) {
                    Timber.d("Cookie检查 - 返回有效SessionID: ${storedSessionId.describeCookiePresence()}")
                } else {
                    Timber.e("Cookie检查 - 没有找到有效的SessionID")
                }
                storedSessionId
            }
        } else {
            Timber.e("Cookie检查 - 用户ID为空，无法获取SessionID")
            null
        }
        
        // Read again only for the debug output that follows.
        val finalUserId = getCurrentUserId()
        Timber.d("======== Cookie拦截器调试信息 ========")
        Timber.d("请求URL: ${original.url}")
        Timber.d("当前用户ID: $finalUserId")
        Timber.d("获取到的SessionID: ${validSessionId.describeCookiePresence()}")
        
        if (validSessionId != null) {
            // addHeader appends, so a Cookie header the caller already set stays and a second one
            // is added.
            requestBuilder.addHeader("Cookie", "sessionid=$validSessionId")
            Timber.d("发送Cookie: present")
        } else {
            Timber.e("没有有效的SessionID，请求将不包含Cookie")
        }
        
        val builtRequest = requestBuilder.build()
        val requestHeaders = builtRequest.headers
        Timber.d("最终请求头摘要: count=${requestHeaders.size}, hasCookie=${requestHeaders["Cookie"] != null}")
        
        val response = chain.proceed(builtRequest)
        val responseHeaders = response.headers
        Timber.d("响应状态码: ${response.code}")
        Timber.d("响应头摘要: count=${responseHeaders.size}, hasSetCookie=${responseHeaders.values("Set-Cookie").isNotEmpty()}")
        
        // 处理Set-Cookie响应头
        val setCookieHeaders = responseHeaders.values("Set-Cookie")
        Timber.d("Set-Cookie头数量: ${setCookieHeaders.size}")
        if (setCookieHeaders.isEmpty()) {
            Timber.e("响应中没有Set-Cookie头！")
        }
        
        // Only Set-Cookie values that contain "sessionid=" anywhere are parsed; all others are
        // only logged.
        for (cookie in setCookieHeaders) {
            if (cookie.contains("sessionid=")) {
                Timber.d("找到sessionid，开始处理Set-Cookie")
                try {
                    val cookieData = parseCookie(cookie)
                    val sessionId = cookieData.sessionId
                    
                    if (sessionId != null) {
                        // The user is looked up again at response time, so the cookie is stored
                        // under whichever user is current then.
                        val userIdToUse = getCurrentUserId()
                        
                        // An empty sessionid, as in "sessionid=; Max-Age=0", deletes the user's
                        // session and expiry instead of saving an empty value. With no current
                        // user, nothing is stored.
                        if (userIdToUse != null && sessionId.isEmpty()) {
                            openCookieStorage().removeValueForKey("session_id_$userIdToUse")
                            openCookieStorage().removeValueForKey("session_expires_$userIdToUse")
                        } else if (userIdToUse != null) {
                            saveSession(userIdToUse, sessionId, cookieData.expires)
                        } else {
                            Timber.e("当前用户ID为空，跳过保存SessionID（将在登录流程中明确保存）")
                        }
                    }
                    
                } catch (e: Exception) {
                    // A failure on one header is logged and the loop moves on to the next header.
                    Timber.e(e, "处理Cookie失败")
                }
            } else {
                Timber.d("跳过非sessionid的Cookie")
            }
        }
        Timber.d("======== Cookie拦截器调试信息结束 ========")
        
        return response
    }
}
