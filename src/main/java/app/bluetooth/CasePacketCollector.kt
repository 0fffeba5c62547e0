/*
 * Turns each notification from the case into an action. A packet must parse, pass its checksum and
 * carry a known 16-bit event id. Its parameter then goes to caseDataParser along with a callback
 * that sends an ACK for an event id. The parsed result decides what happens next: publish a
 * BleEvent on the session's flow, send a follow-up command, or settle the handshake. A bad
 * checksum, an unknown id, a parse exception or a null result drops the notification after
 * logging, where a log call exists.
 */
package app.bluetooth

import ai.eltano.bluetooth.core.`SessionKeyManager$DeviceType`
import ai.eltano.bluetooth.core.model.CaseBatChargeStateEvent
import ai.eltano.bluetooth.core.model.CaseBleReady
import ai.eltano.bluetooth.core.model.PelvoRoInfoSend
import ai.eltano.bluetooth.core.model.CaseEventAckResult
import ai.eltano.bluetooth.core.model.CaseFindMyPairStateEvent
import ai.eltano.bluetooth.core.model.CaseHandshakeResponse
import ai.eltano.bluetooth.core.model.CaseParsedEventData
import ai.eltano.bluetooth.core.model.CaseSystemParamEvent
import ai.eltano.bluetooth.core.model.CaseUnbindingAck
import ai.eltano.bluetooth.core.model.CaseUnbindingStatus
import ai.eltano.bluetooth.core.model.CaseUsbPlugStateEvent
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.flow.FlowCollector
import state.SharedState

class CasePacketCollector(val session: CaseBleSession) : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        // ACK of a case event: the event id (16-bit little endian) and a zero status byte.
        val callback: (Any?) -> Unit = { id ->
            val eventId = id as CaseProtocol.CaseEventId
            val ackData = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN).putShort(eventId.value.toShort()).put(0.toByte()).array()
            session.sendCommand(CaseProtocol.CaseCmdId.CMD_ACK, ackData)
        }
        val parsed: CaseParsedEventData? = try {
            BluetoothProtocol.parseCmdPacket(value)?.let { packet ->
                if (!BluetoothProtocol.validateChecksum(value)) {
                    SharedState.c("[Case] 校验和验证失败")
                    return@let null
                }
                // Masks to the low 16 bits, so a sign-extended value such as -32767 becomes 0x8001
                // before lookup.
                val eventId = CaseProtocol.eventIdFromValue(packet.opcode.toInt() and 0xFFFF) ?: run {
                    SharedState.j("[Case] 未知的 CaseEventId: 0x%04X", packet.opcode.toInt())
                    return@let null
                }
                session.caseDataParser.parseEvent(eventId, packet.parameter, callback)
            }
        } catch (e: Exception) {
            SharedState.d(e, "[Case] 解析数据包时发生异常")
            null
        }

        when (parsed) {
            is CaseEventAckResult -> {
                session.events.tryEmit(CommandAck(parsed.caseCmdId, parsed.status))
                // Only a non-complete status settles the handshake here, as a failure carrying the
                // status code; a complete status waits for CaseHandshakeResponse.
                if (parsed.caseCmdId == CaseProtocol.CaseCmdId.CMD_HANDSHAKE_REQ &&
                    parsed.status != BluetoothProtocol.CmdSetStatus.CMD_SET_STATUS_COMPLETE
                ) {
                    session.emitHandshakeResult(parsed.status.value.toInt(), success = false)
                }
            }
            is CaseBleReady -> session.sendCommand(CaseProtocol.CaseCmdId.CMD_QUERY_DEVICE_INFO, byteArrayOf())
            is CaseSystemParamEvent -> session.events.tryEmit(SystemParamReceived(parsed.systemParam))
            is CaseBatChargeStateEvent -> {
                session.events.tryEmit(BatChargeStateChanged(parsed.chargeState))
                // A battery level event is published only when the parser supplies a level.
                parsed.batteryLevel?.let { session.events.tryEmit(BatteryLevelChanged(it.toInt())) }
            }
            is CaseUsbPlugStateEvent -> session.events.tryEmit(UsbPlugStateChanged(parsed.plugState))
            is CaseFindMyPairStateEvent -> session.events.tryEmit(FindMyPairStateChanged(parsed.pairState))
            is PelvoRoInfoSend -> session.events.tryEmit(DeviceInfoReceived(parsed))
            is CaseHandshakeResponse -> {
                // Checked against the keys startHandshake stored. If a result was already emitted
                // for this attempt, this one is ignored.
                val isValid = session.sessionKeyManager.verifySessionKey(parsed.sessionKey, `SessionKeyManager$DeviceType`.CASE)
                session.emitHandshakeResult(if (isValid) 0 else -1, isValid)
            }
            is CaseUnbindingAck -> session.events.tryEmit(UnbindingResult(parsed.status == CaseUnbindingStatus.SUCCESS))
            // Every rejection path above ends here, so nothing further is done.
            null -> {}
            else -> {
                // Other parsed event types are logged but not acted on.
                SharedState.m("CaseBleSession")
                SharedState.j("未处理的 Case 事件: ${parsed.caseEventId}")
            }
        }
    }
}
