/*
 * Acts as a single-argument callback bound to a RecordingViewModel, with kind choosing what the
 * argument means. Kind 0 removes captured images by URI string and kind 1 removes flag marks by
 * their start and end. Both removals rewrite the state list and then persist through
 * saveRecordingData. Any other kind stores an ImageCapture as the pending flag.
 */
package app.navigation.routes

import ai.eltano.service.model.FlagData
import app.cardlist.RecordingViewModel
import state.SharedState
import androidx.camera.core.ImageCapture as ImageCaptureResult

class ListenTogetherInvoker(
    val viewModel: RecordingViewModel,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> { // removePictureFromListenTogether: arg is the image URI to drop
                val capturedTime = value as String
                viewModel.mutableCapturedImages.value =
                    viewModel.mutableCapturedImages.value.filter { it.uri != capturedTime }
                SharedState.d("removePictureFromListenTogether: remaining=${viewModel.mutableCapturedImages.value.size}")
                viewModel.saveRecordingData()
            }
            1 -> { // removeFlagFromListenTogether: arg is the FlagData to drop
                val flag = value as FlagData
                viewModel.mutableFlagMarks.value =
                    viewModel.mutableFlagMarks.value.filter {
                        // Flags match on start and end only, so every mark sharing that span is
                        // dropped whatever its other fields hold.
                        !(it.start == flag.start && it.end == flag.end)
                    }
                SharedState.d("removeFlagFromListenTogether: remaining=${viewModel.mutableFlagMarks.value.size}")
                viewModel.saveRecordingData()
            }
            else -> { // onImageCaptureReady
                val result = value as ImageCaptureResult
                SharedState.d("onImageCaptureReady $result")
                // Only the pending flag is set here. Nothing is saved, unlike the two removal
                // branches.
                viewModel.mutablePendingFlag.value = result
            }
        }
    }
}
