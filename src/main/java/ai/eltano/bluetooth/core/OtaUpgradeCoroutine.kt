/*
 * Bridges a callback-based OTA start to a suspend call: each callback writes result before setting
 * finished, and runUpgrade returns result once the loop sees finished.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.ImgCtrlHeader
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import kotlinx.coroutines.delay

/**
 * Starts the MCU app OTA upgrade and suspends, checking every 100 ms,
 * until one of the callbacks marks it finished.
 */
class OtaUpgradeCoroutine(private val manager: BluetoothManager) {

    suspend fun runUpgrade(): Boolean? {
        var result: Boolean? = null
        var finished = false
        val imgCtrl = ImgCtrlHeader.createDefault(
            BluetoothProtocol.ImgId.IMG_MCUAPP,
            0u,
            false,
            true
        )

        manager.getRequestManager().startOtaUpgrade(
            imgCtrl,
            { event ->
                result = (event as? ai.eltano.bluetooth.core.model.OtaStart)?.dfuResult == BluetoothProtocol.DfuResult.DFU_ARV_SUCCESS
                finished = true
            },
            { _, _ ->
                result = false
                finished = true
            }
        )

        while (!finished) {
            // delay suspends instead of blocking the thread, and cancelling the caller ends the
            // loop with a CancellationException.
            delay(100L)
        }
        return result
    }
}
