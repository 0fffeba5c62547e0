/*
 * Collects the per-image results of an OTA SHA256 check, each pairing an ImgId with a CheckResult.
 * The helpers sort images into three actions: write, copy and skip. Both SKIP_1 and SKIP_3 count
 * as skip. Each helper scans checkResults again on every call, and the derived properties are
 * recomputed on each access rather than cached.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * OTA SHA256校验结果事件数据
 * 表示固件镜像SHA256校验结果
 *
 * @property checkResults 校验结果列表
 */
data class OtaCheckSha256(
    val checkResults: List<ImgCheckResult>
) : ParsedEventData {
    override fun getEventId(): BluetoothProtocol.EventId = BluetoothProtocol.EventId.EVENT_OTA_CHECK_SHA256

    /**
     * 获取所有镜像ID
     */
    val allImgIds: List<BluetoothProtocol.ImgId>
        get() = checkResults.map { it.imgId }

    /**
     * 获取所有校验结果类型
     */
    val allCheckResults: List<BluetoothProtocol.CheckResult>
        get() = checkResults.map { it.checkResult }

    /**
     * 获取校验结果数量
     */
    val resultCount: Int
        get() = checkResults.size

    /**
     * 检查是否所有镜像都需要写入
     */
    fun areAllWrite(): Boolean {
        // all is true for an empty list, so with no results areAllWrite, areAllCopy and areAllSkip
        // all return true at once.
        return checkResults.all { it.checkResult == BluetoothProtocol.CheckResult.WRITE }
    }

    /**
     * 检查是否所有镜像都可以复制
     */
    fun areAllCopy(): Boolean {
        return checkResults.all { it.checkResult == BluetoothProtocol.CheckResult.COPY }
    }

    /**
     * 检查是否所有镜像都可以跳过
     */
    fun areAllSkip(): Boolean {
        // Either skip variant counts, so a mix of SKIP_1 and SKIP_3 results still returns true.
        return checkResults.all {
            it.checkResult == BluetoothProtocol.CheckResult.SKIP_1 ||
            it.checkResult == BluetoothProtocol.CheckResult.SKIP_3
        }
    }

    /**
     * 获取需要写入的镜像ID
     */
    fun getWriteImages(): List<BluetoothProtocol.ImgId> {
        // Filtering keeps the original order, so results [(X, WRITE), (Y, COPY), (Z, WRITE)] give
        // [X, Z].
        return checkResults.filter { it.checkResult == BluetoothProtocol.CheckResult.WRITE }
            .map { it.imgId }
    }

    /**
     * 获取可以复制的镜像ID
     */
    fun getCopyImages(): List<BluetoothProtocol.ImgId> {
        return checkResults.filter { it.checkResult == BluetoothProtocol.CheckResult.COPY }
            .map { it.imgId }
    }

    /**
     * 获取可以跳过的镜像ID
     */
    fun getSkipImages(): List<BluetoothProtocol.ImgId> {
        // This uses the same skip rule as areAllSkip. Any result that is not WRITE, COPY, SKIP_1
        // or SKIP_3 appears in none of the three image lists.
        return checkResults.filter {
            it.checkResult == BluetoothProtocol.CheckResult.SKIP_1 ||
            it.checkResult == BluetoothProtocol.CheckResult.SKIP_3
        }.map { it.imgId }
    }
}
