/*
 * Collects Bluetooth state for selector 0 or navigation events for any other value. It passes each
 * emission to its collector and stays suspended while the flow emits.
 */
package app.pelvoro

import ai.eltano.ui.case_device.BluetoothStateCollector
import ai.eltano.ui.case_device.CaseScanEventCollector
import ai.eltano.ui.case_device.CaseScanViewModel

suspend fun ScanStateCollector(switchingField: Int, viewModel: CaseScanViewModel) {
    when (switchingField) {
        0 -> viewModel.bluetoothManager.bluetoothStateOn.collect(BluetoothStateCollector(viewModel))
        else -> viewModel.caseBluetoothManager.navigationEventFlow.collect(CaseScanEventCollector(viewModel))
    }
}
