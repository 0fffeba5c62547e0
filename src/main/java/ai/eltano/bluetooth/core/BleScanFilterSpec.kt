package ai.eltano.bluetooth.core

import java.util.UUID

/**
 * One BLE scan filter of BleManager.startScan: a service UUID, or, without one, a manufacturer
 * (company) id. ScanTargetUuids builds the list for each scan target.
 */
data class BleScanFilterSpec(val serviceUuid: UUID?, val manufacturerId: Int?) {

    /**
     * The (uuid, defaults-mask) form ScanTargetUuids calls: mask bit 1 = no service UUID, bit 2 = no
     * manufacturer id. A filter without a service UUID matches the charging case's company id.
     */
    constructor(serviceUuid: UUID?, mask: Int) : this(
        if (mask and 1 != 0) null else serviceUuid,
        if (mask and 2 != 0) null else CASE_MANUFACTURER_ID,
    )

    companion object {
        /** Company id in the charging case's advertisement (ProductIdentification's case config). */
        const val CASE_MANUFACTURER_ID = 0x005D
    }
}
