/*
 * Pairs an image id with its check result and maps the result to a Chinese label.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * 镜像检查结果结构体
 */
data class ImgCheckResult(
    val imgId: BluetoothProtocol.ImgId,
    val checkResult: BluetoothProtocol.CheckResult
) {
    /**
     * 获取镜像检查结果的描述
     */
    fun getCheckResultDescription(): String {
        // Both skip variants share one label; with no else branch, every CheckResult constant
        // needs a case.
        return when (checkResult) {
            BluetoothProtocol.CheckResult.WRITE -> "写入"
            BluetoothProtocol.CheckResult.COPY -> "复制"
            BluetoothProtocol.CheckResult.SKIP_1 -> "跳过"
            BluetoothProtocol.CheckResult.SKIP_3 -> "跳过"
        }
    }
}
