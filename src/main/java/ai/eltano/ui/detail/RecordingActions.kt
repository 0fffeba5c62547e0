package ai.eltano.ui.detail

import ai.eltano.service.model.FlagData
import ai.eltano.bluetooth.RecordingSnapshot
import app.mapping.ScribeAttachment
import app.dispatch.MultiBodySuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import state.c_2
import app.cardlist.RecordingViewModel

/**
 * Kinds 0 and 6 return the session directory, and 7 and 8 build snapshots. Any other kind launches
 * a coroutine.
 */
class RecordingActions(
    val viewModel: RecordingViewModel,
    val kind: Int
) : () -> Any? {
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
                val l = vm.recordingManager.recordingTime.value as Long?
                vm.scribeFileId = l
                c_2.a.b("startFlagLongPress at $l")
                Unit
            }
            5 -> {
                vm.listenTogetherEnabled.value = false
                // Runs only if a start press stored a time in scribeFileId. Clearing it afterwards
                // means a repeated end press adds nothing.
                if (null != vm.scribeFileId) {
                    val longValue: Long = vm.scribeFileId as Long
                    val longValue1 = (vm.recordingManager.recordingTime.value as Number).toLong()
                    c_2.a.b("endFlagLongPress start=$longValue end=$longValue1")
                    // Presses shorter than 200 ms count as a single flag instead of a range
                    if (longValue1 - longValue < 200L) {
                        vm.addFlagToListenTogether()
                    } else {
                        // With start 1000 and end 1500 this stores FlagData(1000, 1500) and saves.
                        // An end of 1150 gives 150, which adds a single flag instead.
                        vm.updateFlagMarks(FlagData(longValue, longValue1))
                        vm.saveRecordingData()
                    }
                    vm.scribeFileId = null
                }
                Unit
            }
            6 -> { vm.recordingManager.activeSessionDir }
            7 -> {
                val value = vm.capturedImages.value
                val value1 = vm.flagMarks.value
                val value2 = vm.partialText.value
                // Arguments go in as partialText, capturedImages, flagMarks, not in the order they
                // are read.
                RecordingSnapshot(value2, value, value1)
            }
            8 -> {
                val value = vm.capturedImages.value
                val value1 = vm.flagMarks.value
                ScribeAttachment(value, value1)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                d9.n0_2.h(vm).launch(
                    block = MultiBodySuspendLambda(vm, null, 21) as suspend CoroutineScope.() -> Unit
                )
                Unit
            }
        }
    }

}
