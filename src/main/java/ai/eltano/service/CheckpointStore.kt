package ai.eltano.service

import com.tencent.mmkv.MMKV
import org.json.JSONObject

/**
 * Every failure, from MMKV to a missing key or bad JSON, gives null instead of throwing.
 */
class CheckpointStore {
    // 延迟获取 MMKV 实例，确保 MMKV 已经初始化
    private val mmkvProvider: () -> MMKV? = {
        runCatching { MMKV.mmkvWithID("default") }.getOrNull()
    }

    /** The MMKV store that holds the checkpoints, or null when MMKV can't be opened. */
    fun cache(): MMKV? = mmkvProvider()

    fun loadCheckpoint(decodedDeviceFileId: Long): ScribeRecordingRecoveryCheckpoint? {
        val mmkv = mmkvProvider() ?: return null
        // Key example: device file 42 is read from "scribe_recording_42".
        val json = mmkv.decodeString("scribe_recording_$decodedDeviceFileId", null) ?: return null
        return runCatching {
            val obj = JSONObject(json)
            // Missing fields fall back: deviceFileId to the requested ID, persistedPath to an
            // empty path, updatedAt to 0.
            ScribeRecordingRecoveryCheckpoint(
                deviceFileId = obj.optLong("deviceFileId", decodedDeviceFileId),
                persistedPath = obj.optString("persistedPath"),
                updatedAt = obj.optLong("updatedAt")
            )
        }.getOrNull()
    }
}
