/*
 * Checks BluetoothDataParser on the standard battery-level characteristic, on a characteristic it
 * does not know, and on manufacturer data given as hex text.
 */
package ai.eltano.bluetooth.core.protocol

import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BluetoothDataParserTest {

    @Test
    fun batteryLevelIsReadUnsignedAndUnknownCharacteristicsStayRaw() {
        val battery = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB")
        // 0xC8 is -56 as a signed byte, so reading 200 shows the level is taken unsigned.
        assertEquals(BleParsedResult.BatteryLevel(200), BluetoothDataParser.parse(battery, byteArrayOf(0xC8.toByte())))
        // An empty payload yields level 0 instead of throwing.
        assertEquals(BleParsedResult.BatteryLevel(0), BluetoothDataParser.parse(battery, ByteArray(0)))

        val other = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")
        val raw = BluetoothDataParser.parse(other, byteArrayOf(1, 2))
        assertTrue(raw is BleParsedResult.Raw)
        assertEquals(BleParsedResult.Raw(other, byteArrayOf(1, 2)), raw)
    }

    @Test
    fun manufacturerDataIsDecodedAndTrimmed() {
        // " Scribe\n" in hex, with spaces between the bytes
        assertEquals("Scribe", BluetoothDataParser.parseManufacturerData("20 53 63 72 69 62 65 0A"))
        assertEquals("", BluetoothDataParser.parseManufacturerData("2020"))
        // Three hex digits cannot form whole bytes; the catch takes only IllegalArgumentException,
        // so the AssertionError below still fails the test if the call returns.
        try {
            BluetoothDataParser.parseManufacturerData("ABC")
            throw AssertionError("odd length accepted")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
