/*
 * Filters Android BLE scan results by the scan target currently set on BleManager and forwards
 * only matching devices. Each result is tested against the primary and secondary service UUIDs in
 * ScanTargetUuids and against a manufacturer id read from the raw record bytes. A match is sent
 * two ways, in order: first as a DiscoveredDevice on the manager's _deviceFound flow, then to the
 * optional bleCallback listener. Non-matches are logged and dropped. Scan failures are passed
 * straight to the listener.
 */
package ai.eltano.bluetooth.core

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import timber.log.Timber

internal class BleScanCallback(private val manager: BleManager) : ScanCallback() {
    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        manager.bleCallback?.onScanFailed(errorCode)
    }

    @Suppress("MissingPermission")
    override fun onScanResult(callbackType: Int, result: ScanResult) {
        super.onScanResult(callbackType, result)
        Timber.tag("BleManager")
        Timber.i("onScanResult: $callbackType result=$result")

        // A record with no scan record or no service UUIDs gives an empty list, so only the
        // company id can still match in CASE_ONLY or BOTH.
        val serviceUuids = result.scanRecord?.serviceUuids.orEmpty().map { it.uuid }
        val companyId = manager.extractManufacturerId(result.scanRecord?.bytes)

        val scribeServiceUuid = ScanTargetUuids.primaryServiceUuid
        val caseSecondaryServiceUuid = ScanTargetUuids.secondaryServiceUuid

        // Each branch yields true when the device should be skipped. For example, in CASE_ONLY a
        // record with no UUIDs but company id 0x5D passes, while one carrying the primary UUID is
        // skipped even with 0x5D.
        if (
            when (manager.currentScanTarget) {
                BleManager.ScanTarget.SCRIBE_ONLY -> {
                    val lacks = serviceUuids.isEmpty() || !serviceUuids.contains(scribeServiceUuid)
                    lacks
                }
                BleManager.ScanTarget.CASE_ONLY -> {
                    // The primary UUID always excludes a device here. Otherwise it needs the
                    // secondary UUID or company id 0x5D.
                    val lacks = serviceUuids.contains(scribeServiceUuid) ||
                            (!serviceUuids.contains(caseSecondaryServiceUuid) && (companyId == null || companyId != 0x5D))
                    lacks
                }
                BleManager.ScanTarget.BOTH -> {
                    val lacksScribe = !serviceUuids.contains(scribeServiceUuid)
                    // BOTH skips a device only when it matches neither the primary test nor the
                    // secondary test.
                    val lacksCase = !(serviceUuids.contains(caseSecondaryServiceUuid) || (companyId == 0x5D))
                    lacksScribe && lacksCase
                }
            }
        ) {
            Timber.tag("BleManager")
            Timber.i("跳过非目标设备: ${result.device.address}")
            return
        } else {
            Timber.tag("BleManager")
            Timber.i("🎯 命中目标设备: ${result.device.name} (${result.device.address}) deviceName=${result.scanRecord?.deviceName}")
            if (serviceUuids.isNotEmpty()) {
                Timber.tag("BleManager")
                Timber.i("设备UUID集合: ${serviceUuids.joinToString { it.toString() }}")
            }
            if (companyId != null) {
                Timber.tag("BleManager")
                Timber.i("命中 Company ID: 0x%04X".format(companyId))
            }
            // tryEmit does not suspend on this callback thread, and its result is not checked, so
            // the listener below is called whether or not the emit succeeded.
            manager._deviceFound.tryEmit(
                DiscoveredDevice(
                    device = result.device,
                    rssi = result.rssi,
                    scanRecord = result.scanRecord?.bytes
                )
            )
            manager.bleCallback?.onDeviceFound(
                device = result.device,
                rssi = result.rssi,
                scanRecord = result.scanRecord?.bytes
            )
        }
    }
}
