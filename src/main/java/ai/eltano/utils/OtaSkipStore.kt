package ai.eltano.utils

import com.tencent.mmkv.MMKV

/**
 * OTA 跳过版本存储
 * 管理跳过的固件版本，按设备 MAC 地址隔离，存储在 MMKV 中。
 */
class OtaSkipStore {

    private val mmkvLazy = lazy { com.tencent.mmkv.MMKV.mmkvWithID("economics") }
    val mmkv: com.tencent.mmkv.MMKV get() = mmkvLazy.value

    /**
     * 添加跳过的版本
     * @param macAddress 设备 MAC 地址
     * @param version 要跳过的版本号
     */
    /** "Remind me later" for the device [macAddress]: the time of the dismissal (key ota_later_<mac>). */
    fun markDismissed(macAddress: String) {
        mmkv.encode("ota_later_$macAddress", System.currentTimeMillis())
    }

    fun addSkippedVersion(macAddress: String, version: String) {
        // Each device MAC has its own key, so skips for one device do not apply to another.
        val key = "ota_skip_$macAddress"
        val existing = mmkv.decodeStringSet(key, emptySet<String>()) ?: emptySet()
        // The set is copied before adding. Adding a version that is already skipped leaves the set
        // unchanged.
        val skipped = existing.toMutableSet()
        skipped.add(version)
        mmkv.encode(key, skipped)
    }

}
