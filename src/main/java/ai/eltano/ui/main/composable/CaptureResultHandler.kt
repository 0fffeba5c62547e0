/*
 * Routes one callback value to view-model calls, and kind picks the path: kind 0 takes a finished
 * recording result, and every other kind takes a text string. The constructor slots are untyped
 * and are cast inside invoke, so a slot holding the wrong type fails only when the callback fires.
 * A recording result either creates a card at once or is handed on as BriraLiaParams, and then the
 * progress value, both flags and loading are reset. For text, the open detail card, the discuss
 * panel, reminder detection and dataSource decide between replying and submitting a message.
 */
package ai.eltano.ui.main.composable

import ai.eltano.server.model.CardItem
import ai.eltano.service.model.UploadTaskType
import androidx.compose.runtime.MutableState
import app.briralia.BriraLiaParams
import app.briralia.RecordingResult
import app.briralia.ReminderDetector
import app.cardlist.DiscussViewModel
import cardlist.MessageSender
import app.cardlist.RecordingViewModel
import app.cardlist.UiState
import androidx.compose.runtime.MutableFloatState
import reply.ReplySender

/**
 * Field names fit kind 0 only; the text kind (2) uses the same slots for reply sending. Kind 1, a
 * copy of Compose text-field internals, is left out: the served library runs its own.
 */
class CaptureResultHandler(
    private val directCreate: Any?,
    private val dataSource: Boolean,
    private val navigator: Any?,
    private val flagState: Any?,
    private val selectionState: Any?,
    private val stateHolder: Any?,
    private val kind: Int,
) : Function1<Any?, Unit> {
    /**
     * Builds the recording-result handler with kind fixed at 0; text handlers must use the primary
     * constructor and pass their own kind.
     */
    public constructor(
        dataSource: Boolean,
        directCreate: RecordingViewModel,
        navigator: DiscussViewModel,
        flagState: MutableFloatState,
        selectionState: MutableState<Boolean>,
        stateHolder: MutableState<Boolean>, ) : this(directCreate, dataSource, navigator, flagState, selectionState, stateHolder, 0)

    override fun invoke(value: Any?)
    {
        when(kind) {
            0 -> {
                val viewModel = directCreate as RecordingViewModel
                val discussViewModel = navigator as DiscussViewModel
                val progressState = flagState as MutableFloatState
                val firstState = selectionState as MutableState<Boolean>
                val secondState = stateHolder as MutableState<Boolean>
                // A null value means no recording was kept, and its only effect is to hide the
                // long-press recorder before the shared reset below.
                val result = value as RecordingResult?

                ts.c_2.a.b("onFinished result = ${result?.recordingFile?.name}")

                if (result != null) {
                    // The direct path needs dataSource to be true and at least one image; a null
                    // or empty image list falls through to BriraLiaParams even when dataSource is
                    // true.
                    if (dataSource && !result.capturedImages.isNullOrEmpty()) {
                        ts.c_2.a.b("看着记模式：直接建卡，capturedImages=${result.capturedImages?.size}")
                        viewModel.createCardFromLongPress(
                            recordedAudioFile = result.recordingFile,
                            capturedImages = result.capturedImages,
                            startTime = result.recordingStartTime,
                            duration = result.recordingDuration,
                            transcribedText = "",
                            actionType = UploadTaskType.CREATE_CARD_IMAGE
                        )
                        discussViewModel.setShowRecordLongPress(false)
                    } else {
                        // The long-press view stays shown on this path; only the params are set,
                        // with no card id yet.
                        discussViewModel.setBriraLiaParams(
                            BriraLiaParams(
                                recordingFile = result.recordingFile,
                                capturedImages = result.capturedImages,
                                recordingDuration = result.recordingDuration,
                                recordingStartTime = result.recordingStartTime,
                                recordingFileSize = result.recordingFileSize,
                                cardId = null
                            )
                        )
                    }
                } else {
                    discussViewModel.setShowRecordLongPress(false)
                }

                // Runs on every path, a null result included, so the progress and both flags never
                // stay set after a recording ends.
                progressState.floatValue = 0f
                firstState.value = false
                discussViewModel.setLoading(false)
                secondState.value = false
            }
            else -> {
                val replySender = directCreate as ReplySender
                val discussViewModel = navigator as DiscussViewModel
                val messageSender = flagState as MessageSender
                val detailOpen = selectionState as MutableState<Boolean>
                val uiState = stateHolder as MutableState<UiState>
                val text = value as String
                // Checked in this order: an open detail card gets the reply first, with the card
                // id as a string or null when no card is set; then an open discuss panel; then the
                // quick-create paths.
                if(detailOpen.value)
                {
                    val detailCard: CardItem? = uiState.value.showDetailCard
                    replySender.reply(text, if (detailCard != null) detailCard.id.toString() else null)
                }
                else if(uiState.value.showDiscussComposable)
                {
                    replySender.reply(text, null)
                }
                else
                {
                    // Reminder text is always submitted as a message, and the discuss text is
                    // hidden first only when dataSource is false.
                    if (ReminderDetector.isReminderText(text)) {
                        if(!dataSource)
                        {
                            discussViewModel.setShowDiscussText(false)
                        }
                        messageSender.submitMessage(text)
                    }
                    else if(dataSource)
                    {
                        // Non-reminder text with dataSource true goes out as a reply, then closing
                        // on quick create is enabled and the discuss panel is opened.
                        replySender.reply(text, null)
                        discussViewModel.enableCloseDiscussOnQuickCreate()
                        discussViewModel.setShowDiscussComposable(true)
                    }
                    else
                    {
                        discussViewModel.setShowDiscussText(false)
                        messageSender.submitMessage(text)
                    }
                }
            }
        }
    }
}
