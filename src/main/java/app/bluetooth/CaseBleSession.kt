/*
 * Runs one BLE session with the case. sendCommand builds a packet and either writes it through the
 * peripheral's operation queue or holds it until the peripheral reports ready, and the ready
 * collector then flushes what was held. Incoming notifications pass through a CasePacketCollector,
 * which parses them and publishes BleEvents on eventFlow. startHandshake derives and stores
 * session keys and sends the handshake request. The outcome is published at most once per attempt
 * through emitHandshakeResult. After clear the scope is cancelled, so a session object is not
 * reused.
 */
package app.bluetooth

import ai.eltano.bluetooth.core.CaseDataParser
import ai.eltano.bluetooth.core.SessionKeyManager
import ai.eltano.bluetooth.core.`SessionKeyManager$DeviceType`
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import bluetooth.discovery.CryptoUtils
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import state.SharedState

class CaseBleSession(
    val service: BlePeripheralWrapper,
    val caseDataParser: CaseDataParser,
    val sessionKeyManager: SessionKeyManager,
) {
    /**
     * With a SupervisorJob, a failure in one collector does not cancel the others; clear cancels
     * this job.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Holds complete packets built while not ready, in order. sendCommand adds to it from any
     * caller thread, and either the ready collector or sendCommand drains it.
     */
    val pendingCommands = ConcurrentLinkedQueue<ByteArray>()
    /**
     * Written by the ready collector on a Default thread and read by sendCommand from whatever
     * thread calls it.
     */
    @Volatile
    var sessionReady = false
    /**
     * Reset by startHandshake and set by the first emitHandshakeResult, so a failing ACK and a
     * later handshake response cannot both publish a result.
     */
    var handshakeEmitted = false
    /**
     * tryEmit never suspends: an event emitted with no collector is lost, and so is one that finds
     * the 16 extra slots full.
     */
    val events = MutableSharedFlow<BleEvent>(extraBufferCapacity = 16)
    val eventFlow: SharedFlow<BleEvent> = events.asSharedFlow()

    init {
        scope.launch {
            service.ready.collect { ready ->
                sessionReady = ready
                // A false value only clears the flag; held packets stay queued until the next
                // true.
                if (!ready) {
                    return@collect
                }
                // Flush the commands queued while the characteristic was not ready
                while (true) {
                    val queued = pendingCommands.poll() ?: break
                    service.opQueue.offer(WriteCharacteristic(queued))
                    // Each flushed packet gets its own TimeoutTask, matching the direct path in
                    // sendCommand.
                    service.handler.post(TimeoutTask(service, 1))
                }
            }
        }
        // Listens from the start: the case's first notification (BLE_READY) may come as soon as the link opens.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            service.notifications.collect(CasePacketCollector(this@CaseBleSession))
        }
        scope.launch {
            service.batteryLevel.collect { }
        }
    }

    /** The session ends: its collectors stop and queued commands are dropped. */
    fun clear() {
        // Cancelling the job is permanent: none of the collectors restart, so a new CaseBleSession
        // is needed afterwards.
        scope.coroutineContext[kotlinx.coroutines.Job]?.cancel()
        pendingCommands.clear()
        sessionReady = false
    }

    /**
     * Called by the collector with a status code and false on a failed handshake ACK, or with
     * 0/true or -1/false after verifying a handshake response; later calls are only logged.
     */
    fun emitHandshakeResult(errorCode: Int, success: Boolean) {
        if (handshakeEmitted) {
            SharedState.m("CaseBleSession")
            SharedState.j("握手结果已 emit，忽略重复: success=$success, errorCode=$errorCode")
            return
        }
        handshakeEmitted = true
        events.tryEmit(HandshakeResult(success, errorCode))
    }

    fun startHandshake(vid: Int, version: Int, sn: String) {
        // Re-arms the one-result guard for this attempt.
        handshakeEmitted = false
        try {
            // The vid is used as its decimal text, e.g. 42 gives the bytes of "42".
            val vidBytes = vid.toString().toByteArray(Charsets.UTF_8)
            val snBytes = sn.toByteArray(Charsets.UTF_8)
            // Derive the session keys from the vid and the serial number
            val sA = ByteArray(16) { 0xFF.toByte() }
            // sessionKeyBase mixes the serial with sA; mkey, skey and skeyR2 each mix vid, serial
            // or mkey with that base, so mkey must exist before skeyR2.
            val sessionKeyBase = CryptoUtils.mix(snBytes, sA)
            val mkey = CryptoUtils.mix(vidBytes, sessionKeyBase)
            val skey = CryptoUtils.mix(snBytes, sessionKeyBase)
            val skeyR2 = CryptoUtils.mix(mkey, sessionKeyBase)
            // Keys are stored before sending so the collector's verifySessionKey can check the
            // case's response.
            sessionKeyManager.saveSessionKey(skeyR2, mkey, skey, `SessionKeyManager$DeviceType`.CASE)
            val parameter = mkey + skey
            val payload = parameter.copyOf(parameter.size + 1)
            // Payload is mkey, then skey, then one version byte; toByte keeps only the low 8 bits,
            // e.g. 258 becomes 2.
            payload[payload.size - 1] = version.toByte()
            sendCommand(CaseProtocol.CaseCmdId.CMD_HANDSHAKE_REQ, payload)
        } catch (e: Exception) {
            SharedState.m("CaseBleSession")
            SharedState.d(e, "构造握手请求失败")
            events.tryEmit(ErrorEvent("握手失败: " + e.message))
        }
    }

    fun sendCommand(cmdId: CaseProtocol.CaseCmdId, parameter: ByteArray) {
        // Built before the ready check, so queued entries are finished packets.
        val packet = BluetoothProtocol.createCmdPacketRaw(cmdId.value, parameter)
        if (sessionReady) {
            service.opQueue.offer(WriteCharacteristic(packet))
            service.handler.post(TimeoutTask(service, 1))
        } else {
            pendingCommands.add(packet)
            SharedState.m("CaseBleSession")
            SharedState.b("特征值未就绪，命令入队: ${cmdId.name} (队列长度=${pendingCommands.size})")
            // Re-check after adding: if ready turned true and the collector flushed between the
            // first check and add, this packet would otherwise wait for the next ready; draining
            // here sends it.
            if (sessionReady) {
                while (true) {
                    val queued = pendingCommands.poll() ?: break
                    service.opQueue.offer(WriteCharacteristic(queued))
                    service.handler.post(TimeoutTask(service, 1))
                }
            }
        }
    }
}
