/*
 * Hands out MMKV stores whose IDs carry the bound user's ID as a suffix, so each user's data sits
 * in its own store, while unbound calls fall back to the plain ID. Call initialize before opening
 * any store. setCurrentUser sets the shared userId that scopeKey reads, and records or clears the
 * last user in a fixed global store. The string and long helpers go through defaultStore, so they
 * follow whichever user is bound at call time.
 */
package app.util

import android.content.Context
import com.tencent.mmkv.MMKV
import state.SharedState

object MmkvManager {
    /** Set by [initialize]; read as a plain static field by Java callers. */
    @JvmField @Volatile var initialized: Boolean = false
    @Volatile private var userId: String? = null

    /**
     * Re-resolved on every access, so it moves to the new user's store after setCurrentUser.
     */
    val defaultStore: MMKV
        get() {
            check(initialized) { "MMKV is not initialized, call initialize() first." }
            return MMKV.mmkvWithID(scopeKey("default"))
        }

    fun getStore(id: String, useUserScope: Boolean = true): MMKV {
        check(initialized) { "MMKV is not initialized, call initialize() first." }
        // For example, id "cache" with user 42 gives "cache_user_42"; with useUserScope false the
        // raw id is used even when a user is bound.
        val key = if (useUserScope) scopeKey(id) else id
        return MMKV.mmkvWithID(key)
    }

    /** 绑定当前用户，后续 MMKVManager 操作都只操作该用户的 MMKV；id 为空或不大于 0 时解除绑定 */
    fun setCurrentUser(id: Int?) {
        // Null, zero and negative IDs become null and unbind, e.g. -3; 7 becomes "7".
        val newId = id?.takeIf { it > 0 }?.toString()
        userId = newId
        SharedState.logInfo("MMKVManager 绑定用户: $newId")
        // userId is already updated before this check, so scopeKey sees the new binding even if it
        // throws.
        check(initialized) { "MMKV is not initialized, call initialize() first." }
        // 在全局 MMKV 中记录最后一个用户，解绑时清除该记录
        val global = MMKV.mmkvWithID("global_common")
        if (newId.isNullOrEmpty()) global.removeValueForKey("last_user_id")
        else global.encode("last_user_id", newId)
    }

    /** Initializes MMKV for the process (once) before the first store is opened. */
    @Synchronized
    fun initialize(context: Context) {
        // @Synchronized ensures concurrent callers run MMKV.initialize at most once.
        if (initialized) return
        MMKV.initialize(context.applicationContext ?: context)
        initialized = true
    }

    @JvmStatic
    fun scopeKey(id: String): String {
        val uid = userId
        if (uid.isNullOrEmpty()) {
            SharedState.logWarn("MMKVManager 未绑定用户，使用全局存储: $id")
            return id
        }
        return "${id}_user_$uid"
    }

    // ========== 委托到 defaultStore（已按用户作用域）==========
    fun getString(key: String): String = this.defaultStore.decodeString(key, "") ?: ""
    fun putString(key: String, value: String) {
        this.defaultStore.encode(key, value)
    }
    /**
     * The value comes before the key here, unlike putString.
     */
    fun putLong(value: Long, key: String) {
        this.defaultStore.encode(key, value)
    }
    fun removeKey(key: String) {
        this.defaultStore.removeValueForKey(key)
    }
}
