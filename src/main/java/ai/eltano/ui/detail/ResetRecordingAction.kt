/*
 * Runs one of two fixed sequences on the recording and panel view models and always returns Unit;
 * only mode 2 starts anything, while 0, 1, 3 and any unknown value take the same cancel path.
 */
package ai.eltano.ui.detail

import ai.eltano.ui.main.composable.RecordingStartCallback
import ai.eltano.utils.SessionType
import androidx.lifecycle.viewModelScope
import home.RecordingPanelViewModel
import app.cardlist.RecordingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 录音相关操作：[mode] 为 2 时清空已采集的图片并开始一起听录音，其余情况取消录音并收起录音面板。
 */
class ResetRecordingAction(
    val recordingViewModel: RecordingViewModel,
    val panelViewModel: RecordingPanelViewModel,
    val mode: Int
) : () -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                // Cancellation comes first, then the pending panel action is cleared before the
                // panel is hidden.
                recordingViewModel.cancelRecording()
                val panel = panelViewModel
                panel.setPendingAction(null)
                panel.setPanelVisible(false)
            }

            1 -> {
                recordingViewModel.cancelRecording()
                val panel = panelViewModel
                panel.setPendingAction(null)
                panel.setPanelVisible(false)
            }

            2 -> {
                // The callback built from panelViewModel and 1 is handed to startRecording below.
                val callback = RecordingStartCallback(panelViewModel, 1)
                ts.c_2.a.b("startListenTogetherRecording: reset captured images & flags")
                val viewModel = recordingViewModel
                // The image lists and capture flags are cleared before the recorder starts, so the
                // new session begins with none.
                viewModel.capturedImages.value = emptyList()
                viewModel.capturedImageUris.value = emptyList()
                viewModel.resetCaptureFlags()
                // 开始一起听录音
                viewModel.recorder.startRecording(SessionType.LISTEN_TOGETHER, callback)
                // Launched only after startRecording returns, in viewModelScope, so it is
                // cancelled if the view model is cleared.
                viewModel.viewModelScope.launch(
                    block = RecordingLaunchCoroutine(viewModel, null, 3) as suspend CoroutineScope.() -> Unit
                )
            }

            3 -> {
                recordingViewModel.cancelRecording()
                val panel = panelViewModel
                panel.setPendingAction(null)
                panel.setPanelVisible(false)
            }

            else -> {
                recordingViewModel.cancelRecording()
                val panel = panelViewModel
                panel.setPendingAction(null)
                panel.setPanelVisible(false)
            }
        }
        return Unit
    }
}
