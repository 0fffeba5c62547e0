/*
 * Builds event packets with BluetoothProtocol.createCmdPacketRaw from an event id and parameter
 * bytes, and runs them through EventPacketParser.parsePacket, casting the result to the expected
 * event model. The first test also checks the framing directly: the checksum validates and the
 * header's opcode, masked to 16 bits, is the event id. A null result from parsePacket is how a
 * packet that fails framing is reported.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.BatChargeState
import ai.eltano.bluetooth.core.model.ChargeState
import ai.eltano.bluetooth.core.model.StorgeFreeSize
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Framing (header, checksum) and parameter parsing of device event packets. */
class EventPacketParserTest {

    private val parser = EventPacketParser()

    private fun eventPacket(eventId: EventId, parameter: ByteArray): ByteArray =
        BluetoothProtocol.createCmdPacketRaw(eventId.value, parameter)

    @Test
    fun framedPacketPassesChecksumAndParsesBatteryEvent() {
        // The parameter is the charge-state byte followed by the battery level byte, so 87 is read
        // back as 87 percent.
        val packet = eventPacket(EventId.EVENT_BAT_CHARGE_STATE, byteArrayOf(ChargeState.CHARGING.value, 87))

        assertTrue(BluetoothProtocol.validateChecksum(packet))
        val header = BluetoothProtocol.parseCmdPacket(packet)!!
        assertEquals(EventId.EVENT_BAT_CHARGE_STATE.value, header.opcode.toInt() and 0xFFFF)

        val event = parser.parsePacket(packet, null, "AA:BB:CC:DD:EE:FF") as BatChargeState
        assertEquals(ChargeState.CHARGING, event.chargeState)
        assertEquals(87, event.batteryLevelPercent)
        assertEquals(EventId.EVENT_BAT_CHARGE_STATE, event.eventId)
    }

    @Test
    fun freeSizeIsReadAsUnsigned32BitLittleEndian() {
        // Four 0xFF bytes would read as -1 as a signed int; the expected 4294967295 (2^32 - 1)
        // shows the parser widens them unsigned into a Long.
        val packet = eventPacket(EventId.EVENT_STORGE_FREE_SIZE, byteArrayOf(-1, -1, -1, -1))

        val event = parser.parsePacket(packet, null, null) as StorgeFreeSize
        assertEquals(4294967295L, event.freeSizeKBytes)
    }

    @Test
    fun corruptedPacketOrShortHeaderGivesNull() {
        val packet = eventPacket(EventId.EVENT_STORGE_FREE_SIZE, byteArrayOf(0x10, 0, 0, 0))
        // Bumping the final byte changes the frame after it was built, and the test expects
        // parsePacket to reject it as null.
        packet[packet.size - 1] = (packet[packet.size - 1] + 1).toByte()

        assertNull(parser.parsePacket(packet, null, null))
        // Three bytes are too short for a header, and this also gives null rather than an
        // exception.
        assertNull(parser.parsePacket(byteArrayOf(0x01, 0x02, 0x03), null, null))
    }
}
