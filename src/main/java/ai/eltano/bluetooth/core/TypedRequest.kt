package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * 带类型信息的请求
 * 用于一问一答的请求-响应模式
 * 
 * @param cmdId 命令ID
 * @param eventId 事件ID
 * @param expectACK 是否期望ACK
 * @param responseType 期望的响应类型
 * @param callback 请求回调
 */
class TypedRequest<T>(
    cmdId: BluetoothProtocol.CmdId,
    eventId: BluetoothProtocol.EventId?,
    expectResponse: Boolean,
    val responseType: Class<*>,
    val callback: RequestCallback<T>
) : BluetoothCommand(cmdId, expectResponse, eventId)
