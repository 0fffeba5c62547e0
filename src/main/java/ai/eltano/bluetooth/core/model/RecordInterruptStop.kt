/*
 * Event with no payload, reporting EVENT_RECORD_INTERRUPT_STOP.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * A data class needs at least one constructor parameter, so this Unit default fills that slot.
 */
data class RecordInterruptStop(val placeholder: Unit = Unit) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_RECORD_INTERRUPT_STOP
}
