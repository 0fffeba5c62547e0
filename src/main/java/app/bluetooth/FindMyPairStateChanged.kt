package app.bluetooth

import ai.eltano.bluetooth.core.protocol.CaseProtocol.CaseFindMyPairState

/** 事件：Find My 配对状态改变 */
data class FindMyPairStateChanged(val state: CaseFindMyPairState) : BleEvent()
