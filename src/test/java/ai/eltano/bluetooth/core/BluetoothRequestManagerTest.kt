/*
 * Drives a BluetoothRequestManager whose Sender records every outgoing packet in a list, then
 * feeds ACK and event results in through handleEventResponse to check which registered callback
 * fires and when a request stops waiting. Sent packets are decoded back through
 * BluetoothProtocol.parseCmdPacket to check their opcode and checksum. The case-parser test works
 * on CaseEventParser alone and ages an entry by writing its lastAckTimes map directly instead of
 * waiting out the window.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.bluetooth.core.model.ParsedEventData
import ai.eltano.bluetooth.core.model.RecordFileCount
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdId
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdSetStatus
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Request / ACK matching of the Scribe command channel, and the case parser's ACK de-duplication. */
class BluetoothRequestManagerTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * list and a fresh manager; packets are kept in send order.
     */
    private val sent = mutableListOf<ByteArray>()
    private val manager = BluetoothRequestManager(object : Sender {
        override fun sendData(payload: ByteArray) {
            sent += payload
        }
    }, SessionKeyManager())

    @After
    fun tearDown() {
        manager.release()
    }

    /**
     * Masking with 0xFFFF keeps the low 16 bits as a non-negative int, so it can be compared with
     * CmdId.value; for example, an opcode whose toInt() is -1 becomes 65535.
     */
    private fun opcodeOf(packet: ByteArray): Int = BluetoothProtocol.parseCmdPacket(packet)!!.opcode.toInt() and 0xFFFF

    @Test
    fun ackOnlyCommandCompletesOnItsAckAndFailsOnAFailureStatus() {
        var success: EventAckResult? = null
        var error: Pair<Int, String>? = null
        // The success callback receives the ACK and the error callback receives a code and a
        // message; each is captured in a local so the test can see which one fired.
        manager.factoryReset({ success = it }, { code, msg -> error = code to msg })

        // The packet is already in sent when factoryReset returns, so the send happens
        // synchronously inside the call.
        assertEquals(1, sent.size)
        assertEquals(CmdId.CMD_FACTORY_RESET.value, opcodeOf(sent.single()))
        assertTrue(BluetoothProtocol.validateChecksum(sent.single()))

        val ack = EventAckResult(CmdId.CMD_FACTORY_RESET, CmdSetStatus.CMD_SET_STATUS_COMPLETE)
        // The success callback gets the very ACK object passed in, which assertSame checks by
        // identity.
        manager.handleEventResponse(ack)
        assertSame(ack, success)
        assertNull(error)

        success = null
        manager.factoryReset({ success = it }, { code, msg -> error = code to msg })
        // A BUSY status goes to the error callback, with the status's numeric value as the code,
        // and success stays null.
        manager.handleEventResponse(EventAckResult(CmdId.CMD_FACTORY_RESET, CmdSetStatus.CMD_SET_STATUS_BUSY))
        assertNull(success)
        assertEquals(CmdSetStatus.CMD_SET_STATUS_BUSY.value.toInt(), error!!.first)
    }

    @Test
    fun commandWithAResponseEventStaysRegisteredAfterItsAckUntilTheEvent() {
        val results = mutableListOf<ParsedEventData>()
        // Only a result callback is given, and it receives the ParsedEventData that answers the
        // request.
        manager.deleteRecordFile(7L, { results += it })

        // Without an own ACK handler the ACK reaches no callback, and the request keeps waiting.
        val ack = EventAckResult(CmdId.CMD_DELETE_RECORD_FILE, CmdSetStatus.CMD_SET_STATUS_COMPLETE)
        manager.handleEventResponse(ack)
        val count = RecordFileCount(3)
        // A RecordFileCount is the event that answers the delete, so it reaches the waiting
        // callback even though the ACK before it did not.
        manager.handleEventResponse(count)
        assertEquals(listOf<ParsedEventData>(count), results)

        // The event completed the request: a second file count goes nowhere.
        manager.handleEventResponse(RecordFileCount(4))
        assertEquals(1, results.size)
    }

    @Test
    fun caseParserSendsOneAckPerEventWithinTheDedupWindow() {
        val parser = CaseEventParser()
        val acked = mutableListOf<Any?>()
        val ack: (Any?) -> Unit = { acked += it }

        parser.sendAckIfNew(CaseProtocol.CaseEventId.EVENT_BLE_READY, ack)
        // A second call for the same event inside the window is suppressed, so the ack lambda has
        // run only once.
        parser.sendAckIfNew(CaseProtocol.CaseEventId.EVENT_BLE_READY, ack)
        assertEquals(listOf<Any?>(CaseProtocol.CaseEventId.EVENT_BLE_READY), acked)

        // Another event id has its own window.
        parser.sendAckIfNew(CaseProtocol.CaseEventId.EVENT_ACK, ack)
        assertEquals(2, acked.size)

        // Once the window has passed, the same event is acknowledged again.
        parser.lastAckTimes[CaseProtocol.CaseEventId.EVENT_BLE_READY] = System.currentTimeMillis() - parser.dedupWindowMillis
        parser.sendAckIfNew(CaseProtocol.CaseEventId.EVENT_BLE_READY, ack)
        assertEquals(3, acked.size)
    }
}
