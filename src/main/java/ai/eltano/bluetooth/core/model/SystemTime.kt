/*
 * Device clock payload: epoch seconds plus a UTC offset split into direction, hours and minutes,
 * with derived sign, text and ISO-8601 forms.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

data class SystemTime(
    val timestampSeconds: Long,
    val offsetDirection: Byte, // 0: +, 1: -
    val offsetHour: Int,
    val offsetMinute: Int
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_SYSTEM_TIME

    /**
     * Only direction 1 is negative; any other byte, not just 0, gives '+'.
     */
    val offsetSign: Char
        get() = if (offsetDirection.toInt() == 1) '-' else '+'

    val offsetString: String
        get() = String.format("%c%02d:%02d", offsetSign, offsetHour, offsetMinute)

    /**
     * The sign covers the whole offset, e.g. direction 1, 5h 30m gives -330.
     */
    val offsetTotalMinutes: Int
        get() = (offsetHour * 60 + offsetMinute).let { if (offsetSign == '-') -it else it }

    val iso8601String: String
        get() = try {
            // Offsets beyond ±18 hours make this throw, so they fall back to a form like "120s
            // (+19:00)".
            val zoneOffset = ZoneOffset.ofTotalSeconds(offsetTotalMinutes * 60)
            val instant = java.time.Instant.ofEpochSecond(timestampSeconds)
            val offsetDateTime = instant.atOffset(zoneOffset)
            DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(offsetDateTime)
        } catch (e: Throwable) {
            "$timestampSeconds" + "s (${offsetString})"
        }
}
