package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * Battery charge state event
 */
data class BatChargeState(
    /** Battery charge state */
    val chargeState: ChargeState,

    /** Battery level percentage */
    val batteryLevelPercent: Int
) : ParsedEventData {
    /**
     * Fixed per class, so every instance reports the battery charge-state event.
     */
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_BAT_CHARGE_STATE
}
