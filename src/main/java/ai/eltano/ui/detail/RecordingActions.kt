/*
 * Runs one recording action per instance, chosen by kind, against a RecordingViewModel. The
 * actions are reading the active session directory, pausing or resuming, adding a flag, starting
 * or ending a long press on the flag, or bundling images and flag marks into a ScribeAttachment.
 * Kinds 4 and 5 work as a pair through vm.scribeFileId, which holds the recordingTime read by kind
 * 4 until kind 5 uses and clears it.
 */
package ai.eltano.ui.detail

import ai.eltano.service.model.FlagData
import app.mapping.ScribeAttachment
import state.c_2
import app.cardlist.RecordingViewModel

class RecordingActions(
    val viewModel: RecordingViewModel,
    val kind: Int
) : () -> Any? {
    /**
     * Returns Unit for the command kinds and a value for kinds 0, 6 and 8; kind 7 and any kind
     * outside 0 to 8 throw IllegalStateException.
     */
    override fun invoke(): Any? {
        val vm = viewModel
        return when (kind) {
            0 -> { vm.recordingManager.activeSessionDir }
            1 -> {
                vm.recordingManager.pauseRecording()
                Unit
            }
            2 -> {
                vm.recordingManager.resumeRecording()
                Unit
            }
            3 -> {
                vm.addFlagToListenTogether()
                Unit
            }
            4 -> {
                vm.listenTogetherEnabled.value = true
                // A null recordingTime leaves scribeFileId null, so the matching kind 5 call only
                // turns listenTogetherEnabled off.
                val l = vm.recordingManager.recordingTime.value as Long?
                vm.scribeFileId = l
                c_2.a.b("startFlagLongPress at $l")
                Unit
            }
            5 -> {
                vm.listenTogetherEnabled.value = false
                // Without a prior kind 4, this is skipped. Example: start 1000 and end 1150 give
                // 150, below 200, so a single flag is added; end 1500 gives 500 and stores
                // FlagData(1000, 1500) before saving.
                if (null != vm.scribeFileId) {
                    val longValue: Long = vm.scribeFileId as Long
                    val longValue1 = (vm.recordingManager.recordingTime.value as Number).toLong()
                    c_2.a.b("endFlagLongPress start=$longValue end=$longValue1")
                    // Presses shorter than 200 ms count as a single flag instead of a range
                    if (longValue1 - longValue < 200L) {
                        vm.addFlagToListenTogether()
                    } else {
                        vm.updateFlagMarks(FlagData(longValue, longValue1))
                        vm.saveRecordingData()
                    }
                    vm.scribeFileId = null
                }
                Unit
            }
            6 -> { vm.recordingManager.activeSessionDir }
            // Kind 7's snapshot (partialText, images, flags) is not the in-tree RecordingSnapshot (images of ImageInfo,
            // flags as text): no file builds kind 7.
            7 -> throw IllegalStateException("RecordingActions kind 7: its RecordingSnapshot is not in the build")
            8 -> {
                val value = vm.capturedImages.value
                val value1 = vm.flagMarks.value
                // Both lists are read at call time, so the attachment reflects the view model's
                // state at that moment.
                ScribeAttachment(value, value1)
            }
            // MultiBodySuspendLambda (pending) with a body over members RecordingViewModel lacks; no file builds it.
            else -> throw IllegalStateException("RecordingActions kind $kind: MultiBodySuspendLambda is not in the build")
        }
    }

}
