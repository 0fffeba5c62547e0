package app.pelvoro

import ai.eltano.bluetooth.core.model.PelvoRoInfoSend
import ai.eltano.bluetooth.core.protocol.CaseProtocol

/**
 * State of the charging-case (PelvoRo) device screen kept by PelvoRoController: the case's info and
 * status, scan / link flags and the unbind and rename results. Null fields are not known yet.
 */
data class CaseUiState(
    val deviceInfo: PelvoRoInfoSend? = null,
    val batteryPercent: Int? = null,
    val chargeState: CaseProtocol.CaseBatChargeState? = null,
    val firmwareVersion: String? = null,
    val displayNameOverride: String? = null,
    val isUnbinding: Boolean = false,
    val unbindSuccess: Boolean? = null,
    val isScanning: Boolean = false,
    val isConnected: Boolean = false,
    val errorMessage: String? = null,
    /** USB plug and Find My pairing state / network switch from the case's system parameters. */
    val usbPlugState: CaseProtocol.CaseUsbPlugState? = null,
    val findMyPairState: CaseProtocol.CaseFindMyPairState? = null,
    val findMyNetworkEnabled: Boolean = false,
)
