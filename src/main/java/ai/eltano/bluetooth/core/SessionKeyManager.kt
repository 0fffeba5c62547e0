/*
 * Stores a session key together with an account id, a device serial number and the save time in
 * millisecond epoch form, all in a key-value store that is created on first use. It can also check
 * a presented key against the stored one and wipe the store. Entry names start with the device
 * type's prefix, or with an empty prefix when no type is given. Verification needs a device type,
 * so it reads only that type's slot. Storage errors are logged and swallowed, so callers get no
 * failure signal.
 */
package ai.eltano.bluetooth.core

import state.SharedState
import bluetooth.discovery.KeyValueEditor

/**
 * Session Key 管理器
 *
 * 管理 Session Key 的存储、验证和清除
 */
class SessionKeyManager {

    // 延迟创建的键值存储
    val sessionStore by lazy { KeyValueEditor() }

    /**
     * 保存 Session Key
     *
     * 按设备类型独立保存，互不覆盖
     *
     * @param sessionKey Session Key
     * @param accountId 用户账号ID
     * @param deviceSn 设备序列号
     * @param deviceType 设备类型（可选，null 表示全局 Key）
     */
    fun saveSessionKey(
        sessionKey: ByteArray,
        accountId: ByteArray,
        deviceSn: ByteArray,
        deviceType: `SessionKeyManager$DeviceType`? = null
    ) {
        try {
            val now = System.currentTimeMillis()
            // Entry names are prefix plus suffix, so a save with no device type writes plain
            // "session_key_bytes", "account_id", "device_sn" and "timestamp".
            val prefix = deviceType?.prefix ?: ""

            // 保存为原始字节数组
            sessionStore.store.putBytes("${prefix}session_key_bytes", sessionKey)
            sessionStore.store.putBytes("${prefix}account_id", accountId)
            sessionStore.store.putBytes("${prefix}device_sn", deviceSn)
            // Here the value comes before the entry name, the reverse of the putBytes calls above.
            sessionStore.store.putLong(now, "${prefix}timestamp")

            SharedState.logger.debug("✅ Session Key 存储成功 [${deviceType?.name ?: "GLOBAL"}]:")
            // The key is always masked in logs, while the account id and serial are logged in full
            // as hex.
            SharedState.logger.debug("   session_key (16字节): 0x******")
            SharedState.logger.debug("   account_id (${accountId.size}字节): 0x${accountId.joinToString("") { "%02X".format(it) }}")
            SharedState.logger.debug("   device_sn (${deviceSn.size}字节): 0x${deviceSn.joinToString("") { "%02X".format(it) }}")

        } catch (e: Exception) {
            // Entries written before a failure are kept, so a partial record can remain.
            SharedState.logger.error(e, "❌ Session Key 存储失败 [${deviceType?.name ?: "GLOBAL"}]")
        }
    }

    /**
     * 验证 Session Key 是否有效
     *
     * @param sessionKey Session Key
     * @param deviceType 设备类型
     * @return 是否有效
     */
    fun verifySessionKey(sessionKey: ByteArray, deviceType: `SessionKeyManager$DeviceType`): Boolean {
        // 获取当前存储的 Session Key（仅依赖显式传入的设备类型）
        val currentKey = try {
            val key = sessionStore.store.getBytes("${deviceType.prefix}session_key_bytes")
            // A stored key that is not exactly 16 bytes is treated as missing, so verification
            // returns false.
            if (key?.size == 16) key else null
        } catch (e: Exception) {
            SharedState.logger.error(e, "❌ 获取 Session Key Bytes 失败 [${deviceType.name}]")
            // A read error counts the same as having no key.
            null
        }

        if (currentKey == null) {
            SharedState.logger.warn("⚠️ 没有存储的 Session Key [${deviceType.name}]")
            return false
        }

        // contentEquals compares the bytes, so a presented key of a different length or with any
        // differing byte fails.
        val isValid = currentKey.contentEquals(sessionKey)
        SharedState.logger.debug("🔍 Session Key 验证 [${deviceType.name}]: ${if (isValid) "✅ 有效" else "❌ 无效"}")
        SharedState.logger.debug("   存储的: 0x******")
        SharedState.logger.debug("   验证的: 0x******")

        return isValid
    }

    /**
     * 清除存储中的所有键
     */
    fun clearAllSessionKeys() {
        try {
            // This takes every name in the store, not just session entries, so all device types'
            // keys, ids, serials and timestamps go.
            val allKeys = sessionStore.allKeys()
            for (key in allKeys) {
                sessionStore.remove(key)
            }
            // The count is how many names were listed before removal began.
            SharedState.logger.debug("🗑️ 所有会话密钥已清除，共清除 ${allKeys.size} 个键")
        } catch (e: Exception) {
            SharedState.logger.error(e, "❌ 清除所有会话密钥失败")
        }
    }
}
