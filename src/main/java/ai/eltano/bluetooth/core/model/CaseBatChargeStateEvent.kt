/*
 * Decodes a case battery-charge event payload: byte 0 is the charge state, and byte 1, when
 * present, is the battery level.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.CaseProtocol

data class CaseBatChargeStateEvent(
    val chargeState: CaseProtocol.CaseBatChargeState,
    val batteryLevel: Int? = null,
) : CaseParsedEventData {
    override fun getCaseEventId() = CaseProtocol.CaseEventId.EVENT_BAT_CHARGE_STATE

    companion object {
        fun fromBytes(parameter: ByteArray): CaseBatChargeStateEvent? {
            // An empty payload yields null, while a one-byte payload leaves batteryLevel null.
            if (parameter.isEmpty()) return null
            val stateValue = parameter[0]
            val state = CaseProtocol.CaseBatChargeState.fromValue(stateValue)
            val level = if (parameter.size >= 2) {
                // Masking reads the byte as unsigned, so 0xC8 gives 200 rather than -56.
                parameter[1].toInt() and 0xFF
            } else {
                null
            }
            return CaseBatChargeStateEvent(state, level)
        }
    }
}
