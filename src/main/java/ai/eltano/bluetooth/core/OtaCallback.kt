/*
 * Handles the results of two OTA queries, picked by kind: kind 0 checks a protocol type, and any
 * other kind stores device info. Both branches write to the manager and to the shared Ref holders,
 * which the caller reads once finished is true.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.OtaDeviceInfo
import ai.eltano.bluetooth.core.model.OtaProtocolType
import kotlin.jvm.internal.Ref
import state.SharedState

internal class OtaCallback(
    private val manager: BluetoothManager,
    private val protocolResult: Ref.BooleanRef,
    private val finished: Ref.BooleanRef,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(r: Any?) {

        when (kind) {
            0 -> {
                // The cast throws ClassCastException when kind and result type disagree; the same
                // holds for OtaDeviceInfo below.
                r as OtaProtocolType
                SharedState.log.info("✅ 协议类型检查成功")
                // The type is stored before it is checked, so the manager keeps it even when it is
                // incompatible.
                manager.currentProtocolType=r
                if (!r.isValidProtocolInfo() || !r.isValidOtaVersion() ) {
                    SharedState.log.error("❌ 协议类型不兼容")
                    protocolResult.element = false
                } else {
                    protocolResult.element = true
                }
                // finished is set whichever way the check went.
                finished.element = true
            }

            else -> {
                r as OtaDeviceInfo
                SharedState.log.info("✅ 获取设备信息成功")
                manager.currentDeviceInfo= r
                protocolResult.element = true
                finished.element = true
            }
        }
    }
}
