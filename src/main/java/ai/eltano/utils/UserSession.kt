/*
 * Keeps the logged-in user's session in the MMKV store user_session: login fields, a JSON copy of
 * the whole LoginModel and a guide flag. It also publishes a StateFlow of the current user for the
 * UI. saveLogin sets the current MMKV user, writes the fields and the JSON, publishes the model
 * and binds the monitor client, and the getters answer only while the stored is_logged_in holds.
 * The setters patch the stored JSON by decoding, copying and re-encoding it. clearSession unbinds
 * monitoring, wipes the session, the Bluetooth session key store and the last-device keys, and
 * then resets the MMKV current user.
 */
package ai.eltano.utils

import ai.eltano.server.model.LoginModel
import ai.eltano.server.model.TipFlag
import android.util.Log
import dagger.hilt.android.EntryPointAccessors
import app.util.MmkvManager
import async.AppContextHolder
import com.tencent.mmkv.MMKV
import com.squareup.moshi.Moshi
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import state.SharedState
import com.tencent.mmkv.*

object UserSession {
    // A single Moshi instance serves the whole object. Each method that encodes or decodes
    // user_info obtains its LoginModel adapter from it.
    val json: Moshi = Moshi.Builder().build()

    /**
     * 响应式用户会话状态。
     */
    private val _currentUser = MutableStateFlow<LoginModel?>(null)
    // Only saveLogin assigns this flow. The setters below and clearSession change storage but
    // leave the published model as it was.
    val currentUserFlow: StateFlow<LoginModel?> = _currentUser.asStateFlow()

    /**
     * 获取会话存储的MMKV实例
     */
    private fun getPrefs() = MmkvManager.getStore("user_session", false)

    /**
     * 保存用户登录信息
     */
    fun saveLogin(loginModel: LoginModel) {
        try {
            // 将 userId 设置为当前用户
            MmkvManager.setCurrentUser(loginModel.id)

            val prefs = getPrefs()

            // 保护 isGuide 状态不被服务端覆盖
            // 如果本地已为 true，但服务端返回 false，保持本地状态
            val finalModel = if (!loginModel.isGuide && prefs.c("is_guide")) {
                SharedState.DEFAULT_KEY.info("保护 isGuide：本地已为 true，忽略服务端返回的 false")
                loginModel.copy(isGuide = true)
            } else {
                loginModel
            }

            prefs.p("is_logged_in", true)
            prefs.l(finalModel.id, "user_id")
            prefs.r("username", finalModel.username)
            prefs.r("email", finalModel.email)
            // 注意：sessionId 保存在 cookie_storage 中
            prefs.r("avatar", finalModel.avatar)
            prefs.p("is_guide", finalModel.isGuide)

            // 保存完整的用户信息
            val userInfoJson = json.adapter(LoginModel::class.java).toJson(finalModel)
            prefs.r("user_info", userInfoJson)

            // 更新会话状态供 UI 订阅
            _currentUser.value = finalModel

            // 登录成功后绑定观测用户
            bindMonitorUser(finalModel.id.toString())

            SharedState.DEFAULT_KEY.info("用户登录信息保存成功: ${finalModel.username}")
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "保存用户登录信息失败")
        }
    }

    /**
     * 检查用户是否已登录
     */
    fun isLoggedIn(): Boolean {
        return getPrefs().c("is_logged_in")
    }

    /**
     * 获取用户ID
     */
    fun getUserId(): Int? {
        // A stored id of 0 is treated as no user, so a logged-in session without a user_id still
        // yields null.
        if (!isLoggedIn()) return null
        val id = getPrefs().f(0, "user_id")
        return if (id == 0) null else id
    }

    /**
     * 获取用户名
     */
    fun getUsername(): String? {
        // An empty stored name counts as missing, the same way getEmail treats an empty email.
        return if (isLoggedIn()) getPrefs().h("username")?.takeIf { it.isNotEmpty() } else null
    }

    /**
     * 获取用户邮箱
     */
    fun getEmail(): String? {
        return if (isLoggedIn()) getPrefs().h("email")?.takeIf { it.isNotEmpty() } else null
    }

    /**
     * 获取session_id
     */
    fun getSessionId(): String? {
        return try {
            val userId = getUserId()
            if (userId != null) {
                val cookieStore = MmkvManager.getStore("cookie_storage", false)
                // Session ids live in the separate cookie_storage store under a per-user key, for
                // example session_id_42 for user 42. The log records only whether the id is
                // present.
                val key = "session_id_$userId"
                val sessionId = cookieStore.h(key)
                SharedState.DEFAULT_KEY.info("获取当前用户[$userId]的SessionID: ${if (sessionId != null) "present" else "missing"}")
                sessionId
            } else {
                SharedState.DEFAULT_KEY.warn("用户未登录，无法获取SessionID")
                null
            }
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "获取SessionID失败")
            null
        }
    }

    /**
     * 获取用户完整信息
     */
    fun getUserInfo(): LoginModel? {
        return try {
            // A decoding failure is caught below and yields null, like a missing or empty
            // user_info.
            if (!isLoggedIn()) return null

            val userInfoJson = getPrefs().h("user_info")
            if (userInfoJson.isNullOrEmpty()) return null

            json.adapter(LoginModel::class.java).fromJson(userInfoJson)
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "获取用户信息失败")
            null
        }
    }

    /**
     * 更新用户名
     */
    fun setUsername(newUsername: String) {
        try {
            // When logged out, nothing is written. When user_info is missing or decodes to null,
            // only the separate username field changes.
            if (!isLoggedIn()) return

            val prefs = getPrefs()

            // 更新单独的用户名字段
            prefs.r("username", newUsername)

            // 更新用户名
            val userInfoJson = prefs.h("user_info")
            if (!userInfoJson.isNullOrEmpty()) {
                val adapter = json.adapter(LoginModel::class.java)
                val currentUser = adapter.fromJson(userInfoJson)

                if (currentUser != null) {
                    val updatedUser = currentUser.copy(
                        username = newUsername,
                    )
                    val updatedJson = adapter.toJson(updatedUser)
                    prefs.r("user_info", updatedJson)
                }
            }

            SharedState.DEFAULT_KEY.info("已更新用户名到会话: $newUsername")
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "更新用户名失败")
        }
    }

    /**
     * 仅更新 isGuide 状态，避免覆盖其他字段
     */
    fun setGuide(isGuide: Boolean) {
        try {
            if (!isLoggedIn()) return

            val prefs = getPrefs()

            // 单独存一份
            prefs.p("is_guide", isGuide)

            // 同步到 user_info
            val userInfoJson = prefs.h("user_info")
            if (!userInfoJson.isNullOrEmpty()) {
                val adapter = json.adapter(LoginModel::class.java)
                val currentUser = adapter.fromJson(userInfoJson)
                if (currentUser != null) {
                    val updated = currentUser.copy(isGuide = isGuide)
                    prefs.r("user_info", adapter.toJson(updated))
                }
            }
            SharedState.DEFAULT_KEY.info("已更新is_guide到会话: $isGuide")
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "更新is_guide失败")
        }
    }

    /**
     * 设置或更新 tip_flag，避免覆盖其他字段
     */
    fun setTipFlag(tipFlag: TipFlag) {
        try {
            if (!isLoggedIn()) return

            val prefs = getPrefs()
            // tip_flag has no separate field. Without a decodable user_info, the call changes
            // nothing but still logs success.
            val userInfoJson = prefs.h("user_info")
            if (!userInfoJson.isNullOrEmpty()) {
                val adapter = json.adapter(LoginModel::class.java)
                val currentUser = adapter.fromJson(userInfoJson)
                if (currentUser != null) {
                    val updated = currentUser.copy(tipFlag = tipFlag)
                    prefs.r("user_info", adapter.toJson(updated))
                }
            }
            SharedState.DEFAULT_KEY.info("已更新tip_flag到会话")
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "更新tip_flag失败")
        }
    }

    /**
     * 清除用户会话（登出）
     */
    fun clearSession() {
        try {
            // 1. 解绑观测用户
            bindMonitorUser(null)

            // 2. 清除UserSession的会话信息（包含is_guide）
            getPrefs().clearAll()

            // 3. 清除用户会话相关的缓存（如果存在）
            try {
                val prefs = MmkvManager.getStore("user_session", false)
                prefs.clearAll()
            } catch (e: Exception) {
                // 忽略清除失败
            }

            // 4. 清除蓝牙 session key 存储（如果存在）
            try {
                val sessionKeyPrefs = MmkvManager.getStore("session_key_storage", false)
                sessionKeyPrefs.clearAll()
                SharedState.DEFAULT_KEY.info("蓝牙 session key 存储已清除")
            } catch (e: Exception) {
                // 忽略清除失败
            }

            // 5. 清除设备历史
            runCatching {
                // 清除最后连接的设备信息
                MmkvManager.removeKey("pen_last_device_id")
                MmkvManager.removeKey("pen_last_device_address")
                MmkvManager.removeKey("pen_last_device_name")
                MmkvManager.removeKey("pen_last_device_sn")
                MmkvManager.removeKey("pen_last_device_firmware")
                MmkvManager.removeKey("pen_last_device_model")
            }

            // 6. 清除当前 userId
            MmkvManager.setCurrentUser(null)

            SharedState.DEFAULT_KEY.info("用户会话已清除")
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "清除用户会话失败")
        }
    }

    /**
     * 获取用户目录路径
     */
    fun getUserDir(dirType: String): File? {
        val context = async.AppContextHolder.getAppContext()
        val imageDir = context.getExternalFilesDir(null)
        if (imageDir == null) {
            return null
        }
        val userIdd = getUserId()
        // Without a logged-in user, the directory falls under 0, so all logged-out use shares one
        // folder. User 42 with dirType images gives <external files dir>/42/images.
        val userId = userIdd?.toInt() ?: 0
        val userImageDir = File(imageDir, "$userId/$dirType")

        // 确保目录存在
        if (!userImageDir.exists()) {
            val success = userImageDir.mkdirs()
            // A failed mkdirs returns null rather than a path that does not exist. A null external
            // files dir also yields null, above.
            if (!success) {
                Log.e("MainUiViewModel", "Failed to create user directory: ${userImageDir.absolutePath}")
                return null
            }
        }
        // This is also reached right after creation, so the log line appears for new directories
        // too.
        if (userImageDir.exists()) {
            Log.d("MainUiViewModel", "User directory already exists: ${userImageDir.absolutePath}")
        }
        return userImageDir
    }

    /**
     * 把用户身份同步到观测客户端。
     */
    private fun bindMonitorUser(userId: String?) {
        runCatching {
            // The monitor client is looked up through the Hilt entry point on every call rather
            // than held in a field.
            val client = EntryPointAccessors.fromApplication(
                AppContextHolder.getAppContext(),
                `UserSessionManager$ObservabilityEntryPoint`::class.java,
            ).monitorClient()
            client.bindUser(userId)
            if (!userId.isNullOrBlank()) {
                // 绑定当前用户的 SessionID
                getSessionId()?.let { client.bindSession(it) }
            }
        }.onFailure { throwable ->
            SharedState.DEFAULT_KEY.warnWithCause(throwable, "同步观测用户信息失败")
        }
    }

}
