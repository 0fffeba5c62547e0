/*
 * Runs one of five suspending jobs on the scan view model, picked by an integer. It can start a
 * scan after a 1000 ms or 3500 ms delay, collect Bluetooth state or navigation events, or promote
 * the next device after 400 ms.
 */
package app.pelvoro

import ai.eltano.ui.case_device.BluetoothStateCollector
import ai.eltano.ui.case_device.CaseScanEventCollector
import ai.eltano.ui.case_device.CaseScanViewModel
import kotlinx.coroutines.delay
import state.SharedState

suspend fun CaseScanCoroutine(switchingField: Int, viewModel: CaseScanViewModel) {
    when (switchingField) {
        0 -> {
            delay(1000L)
            viewModel.startScan()
        }
        1 -> {
            // These snapshot values feed only the log line below.
            val first = viewModel.bluetoothManager.bluetoothStateOn.value
            val second = viewModel.mutableState.value.hasBoundDevice
            SharedState.DEFAULT_KEY.debug("[CaseScan] 开始监听蓝牙状态，当前BT=" + first + " hasBoundDevice=" + second)
            // Collecting keeps this coroutine suspended while the flow emits, and each value goes
            // to BluetoothStateCollector.
            viewModel.bluetoothManager.bluetoothStateOn.collect(BluetoothStateCollector(viewModel))
        }
        2 -> {
            viewModel.caseBluetoothManager.navigationEventFlow.collect(CaseScanEventCollector(viewModel))
        }
        3 -> {
            delay(3500L)
            viewModel.startScan()
        }
        else -> {
            // Any selector other than 0 to 3, such as 7, lands here.
            delay(400L)
            viewModel.promoteNextDevice()
        }
    }
}
