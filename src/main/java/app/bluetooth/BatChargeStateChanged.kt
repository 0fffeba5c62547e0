/*
 * BleEvent carrying the case's charge state, which CasePacketCollector publishes for each parsed
 * charge-state event.
 */
package app.bluetooth

import ai.eltano.bluetooth.core.protocol.CaseProtocol

data class BatChargeStateChanged(val state: CaseProtocol.CaseBatChargeState) : BleEvent()
