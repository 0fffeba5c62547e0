package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.utils.SpeechRecordingManager

/**
 * One function object serves several callbacks, and kind picks which one. captured and longValue
 * are cast per kind, so pairing a kind with the wrong captured type throws ClassCastException.
 */
class EventAckHandler(@JvmField val captured: Any, @JvmField val longValue: Long, @JvmField val kind: Int) : (Any?) -> Any? {

    /**
     * Always builds kind 0, the missing-frames ack, with the frame list as captured.
     */
    constructor(longValue: Long, captured: List<Long>) : this(captured, longValue, 0)


    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> BluetoothManager.onMissingFramesAcked(
                longValue,
                captured as List<Long>,
                value as EventAckResult
            )

            1 -> SpeechRecordingManager.maybeSyncDeviceTimeAck(
                captured as SpeechRecordingManager,
                longValue,
                value as EventAckResult
            )

            // Kinds 2 (foundation's lazy item placement animation) and 3 (compose-richtext's table
            // border) were R8-merged library lambdas: the served libraries run their own, and no
            // caller builds them here.
            else -> throw IllegalStateException("EventAckHandler has no kind $kind")
        }
    }
}
