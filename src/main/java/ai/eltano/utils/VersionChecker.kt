package ai.eltano.utils

/**
 * 版本检测工具
 * 
 * 用于检测应用版本是否满足最低要求
 */
object VersionChecker {
    
    /** 最低支持的版本号 */
    val minimumVersion = listOf(3, 14, 8, 21)
    
    /**
     * 检查版本号是否满足最低要求
     *
     * @param installedVersion 已安装的版本号字符串（如 "3.14.8.21"）
     * @return true 表示版本满足要求
     */
    fun isVersionAtLeast(installedVersion: String): Boolean =
        // 空字符串或空白字符串，直接返回 false 不用继续比较了
        !installedVersion.isBlank() && runCatching { installedVersion.split(".").map { it.toInt() } }
            .getOrNull()?.takeIf { it.isNotEmpty() }?.let { parts ->
                for (i in 0 until maxOf(parts.size, minimumVersion.size)) {
                    // Missing parts count as 0, so "3.14.8" fails and "3.14.8.21.0" passes.
                    val self = parts.getOrElse(i) { 0 }
                    val minimum = minimumVersion.getOrElse(i) { 0 }
                    // The first differing part decides, so "3.15" passes. A non-numeric part makes
                    // toInt throw, which gives false.
                    if (self != minimum) return@let self >= minimum
                }
                true
            } == true

    /** Firmware from the minimum version on understands CMD_OTA_FAILED (leaving OTA mode after a failed update). */
    fun supportsOtaFailedCommand(firmwareVersion: String): Boolean = isVersionAtLeast(firmwareVersion)
}
