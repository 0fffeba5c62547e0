/*
 * Event for EVENT_RECORD_MARK_DATA that holds a file identifier and its marks. Each mark is either
 * a Point at one millisecond offset or a Segment running from startMs to endMs.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

// 录音标记事件。
data class RecordMarkDataEvent(
    val fileIdentifier: Long,
    val marks: List<Mark>,
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_RECORD_MARK_DATA

    /**
     * The class is sealed, so a when over Point and Segment needs no else branch, and each
     * subclass passes its type up to the base class.
     */
    sealed class Mark(open val type: MarkType) {

        data class Point(
            override val type: MarkType,
            val offsetMs: Long,
        ) : Mark(type)

        data class Segment(
            override val type: MarkType,
            val startMs: Long,
            val endMs: Long,
        ) : Mark(type)
    }
}
