/*
 * Wraps a target in a four-argument callback (file, start time, end time, elapsed millis) and
 * routes each call by kind: 0 stores an interrupted recording into a Ref.ObjectRef target, and any
 * other value hands the arguments to the stop callback held as target.
 */
package ai.eltano.utils

import java.io.File

class SpeechRecordingCallbackAdapter(
    val target: Any,
    val kind: Int,
) : (File?, Long, Long, Long?) -> Unit {
    override fun invoke(
        p1: File?,
        p2: Long,
        p3: Long,
        p4: Long?,
    ) {
        // A target whose type does not fit its kind fails with ClassCastException when the call is
        // made.
        if (kind == 0) {
            SpeechRecordingManager.storeInterruptedRecording(
                receiver = target as kotlin.jvm.internal.Ref.ObjectRef<File?>,
                mp3File = p1,
                recordingStartTime = p2,
                recordingEndTime = p3,
                elapsedMillis = p4,
            )
        } else {
            SpeechRecordingManager.invokeStopCallback(
                receiver = target as (File?, Long, Long, Long?) -> Unit,
                mp3File = p1,
                recordingStartTime = p2,
                recordingEndTime = p3,
                elapsedMillis = p4,
            )
        }
    }
}
