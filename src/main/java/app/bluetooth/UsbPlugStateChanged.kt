package app.bluetooth

import ai.eltano.bluetooth.core.protocol.CaseProtocol.CaseUsbPlugState

/** 事件：USB插拔状态改变 */
data class UsbPlugStateChanged(val state: CaseUsbPlugState) : BleEvent()
