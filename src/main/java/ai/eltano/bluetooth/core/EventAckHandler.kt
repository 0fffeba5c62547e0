package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.utils.SpeechRecordingManager
import androidx.compose.animation.core.Animatable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import session.ConnectionSession
import ui.style.LayoutParams
import ui.style.LayoutResult
import ui.style.TableStyle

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

            // Packing puts x in the high 32 bits and y in the low 32 bits. For example,
            // 0x0000000300000005 unpacks to IntOffset(3, 5), which is then added to the animated
            // offset.
            2 -> with(captured as ConnectionSession) {
                // longValue holds the base offset in its packed form
                updateOffset(
                    ((value as Animatable<*, *>).value as IntOffset) +
                        IntOffset((longValue shr 32).toInt(), longValue.toInt())
                )
                // Runs after updateOffset so the listener sees the new offset.
                onOffsetChanged.invoke()
                Unit
            }

            else -> {
                val style = captured as TableStyle
                val result = value as LayoutResult
                with(style) {
                    // borderColor must be non-null here, or !! throws. longValue carries raw Color
                    // bits for the fallback.
                    val color = borderColor!!
                    Modifier.drawBehind(
                        LayoutParams(result.columns, result.rows,
                            // An unspecified border color falls back to the captured one
                            if (color == Color.Unspecified) Color(longValue.toULong()) else color, borderStrokeWidth)
                    )
                }
            }
        }
    }
}
