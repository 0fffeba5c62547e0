package app.bluetooth

import ai.eltano.bluetooth.core.protocol.CaseProtocol

/** What the connected charging case last reported: battery level (0-100) and charge state. */
data class CaseLinkStatus(
    val batteryLevel: Int? = null,
    val chargeState: CaseProtocol.CaseBatChargeState? = null,
)
