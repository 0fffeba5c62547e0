package app.bluetooth

import ai.eltano.bluetooth.core.model.PelvoRoInfoSend

/** 事件：收到设备信息 */
data class DeviceInfoReceived(val deviceInfo: PelvoRoInfoSend) : BleEvent()
