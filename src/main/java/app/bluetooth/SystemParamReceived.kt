package app.bluetooth

import ai.eltano.bluetooth.core.protocol.CaseProtocol.CaseSystemParam

/** 事件：收到系统参数 */
data class SystemParamReceived(val param: CaseSystemParam) : BleEvent()
