package ai.eltano.bluetooth.core

import kotlin.jvm.internal.Ref
import state.SharedState

/**
 * Error side of the OTA preparation requests polled by OtaPollingCoroutine: marks the request failed
 * and finished so the polling loop returns false. kind 1 is the protocol-type request, 2 the
 * device-info request.
 */
internal class InitFailureHandler(
    private val success: Ref.BooleanRef,
    private val completed: Ref.BooleanRef,
    private val kind: Int
) : (Int, String) -> Unit {

    override fun invoke(code: Int, message: String) {
        val request = if (kind == 1) "协议类型" else "设备信息"
        SharedState.log.error("❌ 获取OTA$request 失败: $code $message")
        success.element = false
        completed.element = true
    }
}
