/*
 * Turns one pointer gesture into a tap, a double tap or a press-to-record session for the voice
 * UI. A release within 100 ms counts as a tap, and two close taps form a double tap. A hold past
 * about 200 ms checks permissions and starts either scribe or normal listening, then follows
 * vertical drag to toggle a cancel state. Release ends the recording through `stopScribeRecording`
 * or `finishRecording`, while pointer cancellation resets everything. All shared UI state lives in
 * the `State` objects passed in, which are mutated here and read by the composable.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.main.composable

import ai.eltano.R
import ai.eltano.service.model.ImageUri
import ai.eltano.utils.MainServiceController
import ai.eltano.utils.checkPermissions
import ai.eltano.utils.UiUtils
import android.content.Context
import android.os.SystemClock
import android.widget.Toast
import androidx.camera.core.ImageCapture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import timber.log.Timber
import app.cardlist.DiscussViewModel
import app.cardlist.RecordingViewModel

/**
 * 长按录音处理器
 */
class LongPressRecordHandler(
    private val doubleTapSlop: Float,
    private val viewModel: RecordingViewModel,
    private val context: Context,
    private val onDoubleTap: () -> Unit,
    private val onPermissionDenied: () -> Unit,
    private val discussViewModel: DiscussViewModel,
    private val lastClickTime: MutableLongState,
    private val lastClickPosition: MutableState<Offset>,
    private val lastVibrantTime: MutableLongState,
    private val isRecording: MutableState<Boolean>,
    private val hapticFeedbackEnabled: Boolean,
    private val dragOffset: MutableFloatState,
    private val cancelThreshold: MutableFloatState,
    private val isInCardDetail: State<Boolean>,
    private val isCameraActive: State<Boolean>,
    private val isCancelling: MutableState<Boolean>,
    private val attachedImages: State<List<ImageUri>>,
    private val imageCaptureState: State<ImageCapture?>,
    private val onImageUploaded: State<(ImageUri) -> Unit>,
    private val resumeOnCancel: State<Boolean>,
) {
    /**
     * Handles exactly one gesture per call and must run inside a `pointerInput` block's
     * `awaitPointerEventScope`.
     */
    suspend fun AwaitPointerEventScope.onLongPressStart() {
        // Skips downs already consumed by another handler, and consumes this one so other handlers
        // ignore it.
        val down = awaitFirstDown(requireUnconsumed = true)
        down.consume()
        val touchPos = down.position

        // 100ms 内抬起视为一次点击
        val released = withTimeoutOrNull(100L) { waitForUpOrCancellation() } != null
        // A release in the first 100 ms is a tap; `lastClickTime` and `lastClickPosition` carry
        // the previous tap across calls.
        if (released) {
            val now = SystemClock.elapsedRealtime()
            // Calculate time/distance to previous tap
            val timeSinceLastClick = now - lastClickTime.longValue
            val positionDiff = (touchPos - lastClickPosition.value).getDistance()

            // Detect double-tap: interval 0-300ms AND position within doubleTapSlop
            val isDoubleClick = timeSinceLastClick > 0L &&
                                timeSinceLastClick < 300L &&
                                positionDiff < doubleTapSlop

            // Example: a previous tap at 1000 ms and this one at 1250 ms within `doubleTapSlop`
            // gives 250 < 300, so it counts as a double tap. A reset time of 0 makes the interval
            // large, so the check fails.
            if (isDoubleClick) {
                Timber.d("检测到双击: timeSinceLastClick=${timeSinceLastClick}ms, distance=${positionDiff}px")
                viewModel.trackGesture("double_tap")
                UiUtils.performHaptic(context, 6)
                onDoubleTap()
                // The stored tap is cleared so a third quick tap cannot pair with the second.
                lastClickTime.longValue = 0L
                lastClickPosition.value = Offset.Zero
                return
            }

            // Stored as a first tap; a later tap within 300 ms will complete the pair.
            lastClickTime.longValue = now
            lastClickPosition.value = touchPos

            Timber.d("记录第一次点击，等待可能的第二次点击")
            return
        }

        // A release between 100 and 200 ms ends the gesture with no action, neither tap nor long
        // press.
        if (withTimeoutOrNull(100L) { waitForUpOrCancellation() } != null) {
            return
        }

        // The tap memory is cleared so a tap right after a long press is not read as a double tap.
        lastClickTime.longValue = 0L
        lastClickPosition.value = Offset.Zero

        Timber.d("onDragStart")

        val currentTime = SystemClock.elapsedRealtime()
        // Prevent 400ms rapid-fire long-press
        if (currentTime - lastVibrantTime.longValue < 400L) {
            Timber.d("长按触发过快，忽略本次 start: delta=" + (currentTime - lastVibrantTime.longValue) + "ms")
            return
        }
        lastVibrantTime.longValue = currentTime

        val recordingManager = viewModel.speechRecordingManager
        // Ordinary microphone listening blocks the gesture; only an ongoing scribe session may
        // continue.
        if (viewModel.isListening.value && !recordingManager.isScribeRecording()) {
            Timber.d("Microphone recording in progress, long press blocked")
            Toast.makeText(context, R.string.has_recording_toast, Toast.LENGTH_SHORT).show()
            return
        }

        val isRecording1 = recordingManager.isScribeRecording()
        // True only when a scribe session is already listening. This flag picks the start call
        // below and the stop path on release and cancel.
        this@LongPressRecordHandler.isRecording.value = viewModel.isListening.value && isRecording1

        viewModel.trackGesture("long_press")
        UiUtils.performHaptic(context, 6)

        // Mandatory permission check before voice recording
        val hasPermission = checkPermissions(
            context,
            mapOf(
                "android.permission.RECORD_AUDIO" to 0,
                "android.permission.CAMERA" to 0,
                "android.permission.FOREGROUND_SERVICE_MICROPHONE" to 34,
                "android.permission.POST_NOTIFICATIONS" to 33,
            ).toList()
        )

        // A denied check returns before any recording or press-state change.
        if (!hasPermission) {
            Timber.e("长按录音权限检查失败")
            onPermissionDenied()
            return
        }

        Timber.d("准备开始语音识别...")

        // The press flag is set before starting, so the failure branch at 211 must clear it again.
        discussViewModel.setRecordingLocked(false)
        discussViewModel.setPressRecording(true)

        try {
            if (isRecording.value) {
                viewModel.startScribeListening()
            } else {
                viewModel.startListening()
            }

            Timber.d("语音识别启动完成，isListening应该为true")
        } catch (e: Exception) {
            Timber.e(e, "启动语音识别失败")
            Toast.makeText(context, "failure: ${e.message}", Toast.LENGTH_SHORT).show()
            discussViewModel.setPressRecording(false)
            return
        }

        Timber.d("录音服务已启动")

        // 拖动期间更新偏移与取消状态；正常抬起返回 true
        val completed = drag(down.id) { change ->
            change.consume()
            // Drag deltas accumulate. Upward motion is negative, so with a threshold of 150 a
            // total of -160 enters the cancel state.
            dragOffset.floatValue += change.positionChange().y
            val shouldCancel = dragOffset.floatValue < -cancelThreshold.floatValue
            // Haptic feedback fires only when the cancel state flips, not on every move.
            if (shouldCancel != isCancelling.value) {
                isCancelling.value = shouldCancel
                if (hapticFeedbackEnabled) UiUtils.performHaptic(context, 6)
            }
            discussViewModel.setShowCancelHint(shouldCancel)
        }

        // `drag` returns true when the pointer is lifted and false when the gesture is cancelled,
        // which falls through to the reset below.
        if (completed) {
            val images = attachedImages.value
            // Card-detail recordings pass no images and a capture lambda that yields null.
            if (isInCardDetail.value) {
                if (isRecording.value) {
                    // The cancel flag is copied before `isCancelling` is reset, because the
                    // launched stop runs later.
                    val cancelled = isCancelling.value
                    // Here the UI state resets immediately after launching, while in the
                    // non-detail scribe path at 259 the reset waits for the stop callback.
                    viewModel.viewModelScope.launch {
                        viewModel.stopScribeRecording(cancelled) { discussViewModel.setRecordingLocked(false) }
                    }
                    dragOffset.floatValue = 0f
                    discussViewModel.setPressRecording(false)
                    isCancelling.value = false
                    discussViewModel.setShowCancelHint(false)
                    isRecording.value = false
                    return
                }

                // The card id is read at release, so the refresh after completion targets the card
                // shown at that moment.
                val currentCard = discussViewModel.uiState.value.currentCard
                val cardId = currentCard?.let { it.id.toString() }
                viewModel.finishRecording(isCancelling.value, emptyList(), { null }) {
                    dragOffset.floatValue = 0f
                    discussViewModel.setPressRecording(false)
                    isCancelling.value = false
                    isRecording.value = false
                    discussViewModel.refreshCard(cardId)
                }
                return
            }

            if (isRecording.value) {
                val cancelled = isCancelling.value
                viewModel.viewModelScope.launch {
                    viewModel.stopScribeRecording(cancelled) {
                        dragOffset.floatValue = 0f
                        discussViewModel.setPressRecording(false)
                        isCancelling.value = false
                        isRecording.value = false
                    }
                }
                return
            }

            // Attached images and a photo-capturing lambda are handed over; `finishRecording`
            // decides whether and when the lambda runs.
            viewModel.finishRecording(
                isCancelling.value,
                images,
                { captureImage(isCameraActive, imageCaptureState, context, onImageUploaded) }
            ) {
                dragOffset.floatValue = 0f
                discussViewModel.setPressRecording(false)
                isCancelling.value = false
                isRecording.value = false
            }
            return
        }

        // Pointer cancellation clears the drag, hints and active flag, and optionally resumes
        // playback.
        Timber.d("onDragCancel - 开始处理拖拽取消事件")
        dragOffset.floatValue = 0f
        discussViewModel.setPressRecording(false)
        discussViewModel.setShowLockHint(false)
        discussViewModel.setShowCancelHint(false)
        isCancelling.value = false
        viewModel.setRecordingActive(false)
        if (resumeOnCancel.value) {
            viewModel.resumePlayback()
        }
        // `stopRecording` and the keep-alive service shutdown run only for non-scribe recordings.
        if (!isRecording.value) {
            recordingManager.stopRecording { _, _, _, _ -> viewModel.onRecordingCancelled() }
            MainServiceController.getInstance().stopKeepAliveService()
        }
        // Cleared last because the check at 293 reads it.
        isRecording.value = false
    }

}
