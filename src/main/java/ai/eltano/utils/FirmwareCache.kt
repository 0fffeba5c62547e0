/*
 * Finds and deletes firmware images stored in a firmware folder under the app cache directory. A
 * file counts as cached only when its name matches the device prefix and version and its length
 * equals the expected size. Deletion goes through the companion's clearAll, which logs failures
 * instead of throwing.
 */
package ai.eltano.utils

import ai.eltano.device.DeviceType
import android.content.Context
import java.io.File
import state.SharedState

/**
 * 本地固件文件缓存
 *
 * 缓存路径: context.cacheDir/firmware/{prefix}-{version}.bin
 * 缓存判定: 文件存在且大小与期望大小一致
 */
class FirmwareCache(context: Context) {

    /**
     * Created at construction so every lookup resolves against an existing folder.
     */
    private val firmwareDir = File(context.cacheDir, "firmware").also { it.mkdirs() }

    fun findCachedFirmware(deviceType: DeviceType, version: String, expectedSize: Long): File? {
        // 文件名 - {prefix}-{version}.bin
        val fileName = "${deviceType.prefix}-${version}.bin"
        val file = File(firmwareDir, fileName)

        // 校验文件大小与期望大小一致
        if (file.exists() && file.length() == expectedSize) {
            return file
        }
        return null
    }

    /** Removes a cached firmware image (after it was installed). */
    fun deleteFile(file: File) = clearAll(file)

    companion object {
        /**
         * 删除缓存文件
         */
        fun clearAll(file: File) {
            runCatching {
                if (file.exists()) {
                    file.delete()
                }
            }.onFailure { e ->
                SharedState.DEFAULT_KEY.warnWithCause(e, "clean cache failed: ${file.absolutePath}")
            }
        }
    }
}
