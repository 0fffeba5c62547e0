package app.pelvoro

/**
 * Any nonzero switchingField collects navigation events. Both branches suspend while collecting.
 */
suspend fun ScanStateCollector(switchingField: Int, viewModel: ScanViewModel) {
    when (switchingField) {
        0 -> viewModel.bluetoothManager.bluetoothStateOn.collect(ConnectionFlagCollector(viewModel))
        else -> viewModel.caseBluetoothManager.navigationEventFlow.collect(ScanEventCollector(viewModel))
    }
}
