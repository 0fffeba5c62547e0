package ai.eltano.ui.main.composable

import ai.eltano.server.model.CardItem
import ai.eltano.service.model.UploadTaskType
import androidx.compose.runtime.MutableState
import app.briralia.BriraLiaParams
import app.briralia.RecordingResult
import app.briralia.ReminderDetector
import b7.s0_2
import b7.u0_2
import app.cardlist.DiscussViewModel
import cardlist.MessageSender
import app.cardlist.RecordingViewModel
import app.cardlist.UiState
import com.google.android.gms.internal.measurement.c4_2
import androidx.compose.runtime.MutableFloatState
import ui.text.keyboard.b2_2
import ui.text.keyboard.h1_2
import ui.text.keyboard.j0_2
import ui.text.keyboard.x0_2
import r6.s2_2
import r6.t1_2
import reply.ReplySender
import state.StateUpdates
import u4.n0_2

/**
 * Field names fit kind 0 only. Kind 1 reuses the same slots for text-field layout objects, and
 * other kinds use them for reply sending.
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
                val result = value as RecordingResult?

                ts.c_2.a.b("onFinished result = ${result?.recordingFile?.name}")

                // A null result closes the long-press recorder without asking for confirmation.
                if (result != null) {
                    // A card is created directly only when dataSource is true and at least one
                    // image was captured. Audio-only results, or a false dataSource, go to the
                    // confirmation step.
                    if (dataSource && result.capturedImages.isNotEmpty()) {
                        ts.c_2.a.b("看着记模式：直接建卡，capturedImages=${result.capturedImages.size}")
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
                        discussViewModel.setBriraLiaParams(
                            BriraLiaParams(
                                audioFile = result.recordingFile,
                                capturedFrames = result.capturedImages,
                                duration = result.recordingDuration,
                                timestamp = result.recordingStartTime,
                                fileSize = result.recordingFileSize,
                                existingText = null
                            )
                        )
                    }
                } else {
                    discussViewModel.setShowRecordLongPress(false)
                }

                // This cleanup runs for every outcome: progress goes back to 0, both flags are
                // cleared and loading is turned off.
                StateUpdates.setFloatValue(0f, progressState)
                StateUpdates.setFalse(firstState)
                discussViewModel.setLoading(false)
                StateUpdates.setBooleanValue(secondState, false)
            }
            1 -> {
                val textState = directCreate as h1_2
                val handleState = textState.o
                val windowInfo = navigator as s2_2
                val selectionManager = flagState as n0_2
                val textValue = selectionState as androidx.compose.ui.text.input.TextFieldValue
                val offsetMapping = stateHolder as g7.q_2
                val coordinates = value as o6.d0_2
                // The coordinates are saved on the state and on any current layout state before
                // any later step reads them.
                textState.h = coordinates
                val layoutState: b2_2? = textState.d()
                if (layoutState != null) {
                    layoutState.b = coordinates
                }

                // When dataSource is false, the handler only stores the coordinates.
                if(dataSource)
                {
                    if(textState.a() == x0_2.Selection) {
                        // r() runs only when the l flag and the window check both hold. Otherwise
                        // o() runs.
                        if ((textState.l.value as Boolean) && (windowInfo as t1_2).a()) {
                            selectionManager.r()
                        } else {
                            selectionManager.o()
                        }
                        textState.m.value = c4_2.D(selectionManager, true)
                        textState.n.value = c4_2.D(selectionManager, false)
                        handleState.value = u0_2.d(textValue.b)
                    } else if(textState.a() == x0_2.Cursor) {
                        handleState.value = c4_2.D(selectionManager, true)
                    }
                    // This runs for both Selection and Cursor states after the handles are set.
                    j0_2.x(textState, textValue, offsetMapping)

                    val currentLayout = textState.d()
                    if (currentLayout != null) {
                        val session = textState.e
                        // Bounds are pushed only when a session exists, b() holds, the inner
                        // coordinates pass g() and decoration coordinates exist.
                        if (session != null && textState.b()) {
                            val innerCoordinates = currentLayout.b
                            if (innerCoordinates != null && innerCoordinates.g()) {
                                val decorationCoordinates = currentLayout.c
                                if (decorationCoordinates != null) {
                                    val textLayout: s0_2 = currentLayout.a
                                    val matrixUpdate = d5.e_2(innerCoordinates, 1)
                                    val visibleBounds = a.b_2.D(innerCoordinates)
                                    val decorationBounds = innerCoordinates.G(decorationCoordinates, false)
                                    // A session that is no longer the one held in session.a.b is
                                    // skipped, so stale sessions get no updates.
                                    if ((session.a.b.get() as g7.d0_2?) == session) {
                                        session.b.d(textValue, offsetMapping, textLayout, matrixUpdate, visibleBounds, decorationBounds)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                val replySender = directCreate as ReplySender
                val discussViewModel = navigator as DiscussViewModel
                val messageSender = flagState as MessageSender
                val detailOpen = selectionState as MutableState<Boolean>
                val uiState = stateHolder as MutableState<UiState>
                val text = value as String
                // Priority order: an open detail card first, then a visible discuss view, then
                // quick create.
                if(detailOpen.value)
                {
                    val detailCard: CardItem? = uiState.value.showDetailCard
                    // The reply is tied to the detail card id, or to null when no card is set.
                    replySender.reply(text, if (detailCard != null) detailCard.id.toString() else null)
                }
                else if(uiState.value.showDiscussComposable)
                {
                    replySender.reply(text, null)
                }
                else
                {
                    // Reminder text always goes through messageSender. The discuss text is hidden
                    // only when dataSource is false.
                    if (ReminderDetector.isReminderText(text)) {
                        if(!dataSource)
                        {
                            discussViewModel.setShowDiscussText(false)
                        }
                        messageSender.submitMessage(text)
                    }
                    else if(dataSource)
                    {
                        // Non-reminder text with dataSource set is sent as a reply, and the
                        // discuss view opens with close-on-quick-create enabled.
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
