/*
 * Draws the recording screen's overlay: an optional top button, a bottom panel fading from
 * transparent to white, and a bottom bar drawn last so it sits above both. Its behaviour is driven
 * by the State and MutableState holders the caller passes in. The composable reads them to choose
 * what to show, writes flags such as dismissState and onDismiss back to the caller, and passes
 * pendingState, onStart and onStop on to the click helpers. The panel picks one of three contents
 * in order: the BriraLiaPanel when recordingState holds askParams; otherwise, outside preview and
 * while neither paused nor processing, the add and record buttons with a running timer; otherwise
 * a blank spacer. Clicks go to onRecordButtonClick, onRecordingTimerClick and openRecorder, which
 * all receive the same shared holders.
 */
package app.cardlist

import ai.eltano.R
import ai.eltano.utils.noRippleClickable
import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.briralia.BriraLiaPanel
import app.briralia.BriraLiaViewModel
import app.bottombar.DiscussBottomBar
import org.koin.androidx.compose.koinViewModel
import java.util.concurrent.TimeUnit

/**
 * Reading a holder's value here subscribes this composition to it, so when the caller changes any
 * of them the overlay recomposes. isEnabled and isPreview are plain values and only change when
 * the caller recomposes with new ones.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun AnimatedVisibilityScope.RecordingControlsContent(viewModel: RecordingViewModel, isExpanded: State<Boolean>,
                                                     listener: DiscussViewModel,
                                                     isPreview: Boolean,
                                                     recordingState : MutableState<UiState>,
                                                     isPaused: MutableState<Boolean>,
                                                     isActive: MutableState<Boolean>,
                                                     isEnabled: Boolean,
                                                     pendingState: MutableState<Boolean>,
                                                     context: Context,
                                                     navController: SortState,
                                                     dismissState : MutableState<Boolean>,
                                                     onStart: MutableState<Boolean>,
                                                     onStop: MutableState<Boolean>,
                                                     isLocked : State<Boolean>,
                                                     elapsedMillis: State<Long>,
                                                     onDismiss: MutableState<Boolean>,
                                                     sheetState: SharedTransitionScope,
                                                     animationScope: AnimatedVisibilityScope,
                                                     isSyncing: State<Boolean>
) {
    Box(Modifier.fillMaxSize()) {
        // The top button appears only while isExpanded is true, pushed below the status bar by
        // TopBarHeight; tapping it calls setBusy(false) on the recording view model.
        if (isExpanded.value) {
            ScribeIcons.Button(Modifier.statusBarsPadding().padding(top = TopBarHeight), { viewModel.setBusy(false) })
        }

        // Six colour stops are spread evenly over five intervals. The fade from transparent to 90%
        // white takes the top fifth of the column, full white is reached after two fifths, and the
        // lower three fifths are solid white.
        Column(
            Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            Color.White.copy(alpha = 0.9f),
                            Color.White,
                            Color.White,
                            Color.White,
                            Color.White
                        )
                    )
                )
                .noRippleClickable { }
        ) {
            // hideControls removes the whole controls area, but the trailing 26dp spacer below
            // still applies.
            if (!recordingState.value.hideControls) {
                // The assistant panel takes priority over the record controls whenever askParams
                // is set, even if recording is paused or processing.
                if (recordingState.value.askParams != null) {
                    val askViewModel = if (!recordingState.value.isProcessing && !isPaused.value && recordingState.value.askParams == null) {
                        null
                    } else {
                        // The BriraLiaViewModel is resolved from Koin through koinViewModel and
                        // handed to the panel along with the recording view model and its state.
                        koinViewModel<BriraLiaViewModel>()
                    }
                    // The non-null assertion leans on the askParams check that guards this branch;
                    // recordingState.value is read again here within the same composition pass.
                    BriraLiaPanel(recordingState.value.askParams!!, viewModel.state, viewModel, listener, askViewModel)
                } else if (!isPreview && !isPaused.value && !recordingState.value.isProcessing) {
                    // The fixed-height box hosts the button row and, layered over it, the timer
                    // pill.
                    Box(Modifier.fillMaxWidth().bottomBarInsets().height(BottomPanelHeight)) {
                        Row(
                            Modifier.fillMaxWidth().padding(top = panelTopPadding(52.dp)),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Add button: tapping it only sets dismissState to true, leaving the
                            // reaction to whoever observes that holder.
                            Box(
                                Modifier
                                    .size(52.dp)
                                    .shadow(7.dp, CircleShape, ambientColor = Color.Black.copy(alpha = 0.2f), spotColor = Color.Black.copy(alpha = 0.2f))
                                    .background(Color.White, CircleShape)
                                    .padding(12.dp)
                                    .noRippleClickable { dismissState.value = true },
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(painterResource(R.drawable.ic_add), "add", tint = Color.Black)
                            }
                            // SpaceEvenly treats this 80dp gap as a third child, which keeps the
                            // add and record slots apart.
                            Spacer(Modifier.size(80.dp))
                            // The slot stays 52dp even when the record button is hidden, so the
                            // add button keeps its position when isActive flips.
                            Box(Modifier.size(52.dp), contentAlignment = Alignment.Center) {
                                // The record button shows only while isActive is false; once
                                // recording is active the timer pill takes over as the tap target.
                                if (!isActive.value) {
                                    Box(
                                        Modifier
                                            .size(52.dp)
                                            .shadow(7.dp, CircleShape, ambientColor = Color.Black.copy(alpha = 0.2f), spotColor = Color.Black.copy(alpha = 0.2f))
                                            .background(Color.White, CircleShape)
                                            .padding(12.dp)
                                            .noRippleClickable {
                                                // All nine arguments, including the shared holders,
                                                // are passed through unchanged, so
                                                // onRecordButtonClick works on the same holders this
                                                // overlay renders from.
                                                onRecordButtonClick(isEnabled, isActive, pendingState, listener, viewModel, context, navController, onStart, onStop)
                                            },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Icon(painterResource(R.drawable.ic_record_home), "listener", tint = Color.Black)
                                    }
                                }
                            }
                        }

                        // Recording timer, shown while recording and not locked
                        if (isActive.value && !isLocked.value) {
                            val scribeRecording = viewModel.recorder.isScribeRecording()
                            // Aligned to the centre-right of the panel box and drawn over the
                            // button row. The 26dp corner radius is half the 52dp height, giving a
                            // pill with fully round ends.
                            Box(
                                Modifier
                                    .align(Alignment.CenterEnd)
                                    .padding(end = 4.dp)
                                    .size(116.dp, 52.dp)
                                    .shadow(7.dp, RoundedCornerShape(26.dp), ambientColor = Color.Black.copy(alpha = 0.2f), spotColor = Color.Black.copy(alpha = 0.2f))
                                    .background(Color.White, RoundedCornerShape(26.dp))
                                    .padding(4.dp)
                                    .noRippleClickable {
                                        // Tapping the pill goes to onRecordingTimerClick with the
                                        // same arguments the record button uses.
                                        onRecordingTimerClick(isEnabled, isActive, pendingState, listener, viewModel, context, navController, onStart, onStop)
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Row(
                                    Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The scribe icon prefixes the time only when the recorder
                                    // reports a scribe recording, as read during this composition.
                                    if (scribeRecording) {
                                        Icon(painterResource(R.drawable.ic_scribe), "", Modifier.size(20.dp), tint = Color.Black)
                                        Spacer(Modifier.size(4.dp))
                                    }
                                    val elapsed = elapsedMillis.value

                                    // Hours are unbounded while minutes and seconds wrap at 60.
                                    // For example, 3,725,000 ms gives 1 h, 62 % 60 = 2 min and
                                    // 3,725 % 60 = 5 s, shown as 01:02:05; 125,000 ms has no hours
                                    // and shows as 02:05.
                                    val hours = TimeUnit.MILLISECONDS.toHours(elapsed)
                                    val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed) % 60
                                    val seconds = TimeUnit.MILLISECONDS.toSeconds(elapsed) % 60

                                    val timeText = if (hours > 0) {
                                        String.format("%02d:%02d:%02d", hours, minutes, seconds)
                                    } else {
                                        String.format("%02d:%02d", minutes, seconds)
                                    }
                                    // Red dot in the same colour as the time text.
                                    Box(Modifier.size(8.dp).background(Color(0xFFFF565E), CircleShape))
                                    Spacer(Modifier.size(6.dp))
                                    Text(timeText, color = Color(0xFFFF565E), fontSize = 15.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                    }
                } else {
                    // With the controls unavailable, this keeps a 52dp gap in the column in place
                    // of the button row.
                    Spacer(Modifier.size(52.dp))
                }
            }
            // Bottom margin of the column, present in every branch.
            Spacer(Modifier.size(26.dp))
        }

        // After each placement, onDismiss is set to whether this box's layout coordinates are
        // attached. The box exists even when the bar inside it is hidden.
        Box(Modifier.onGloballyPositioned { onDismiss.value = it.isAttached }) {
            // The bottom bar is left out while syncing or when the UI state asks to hide it.
            if (!isSyncing.value && !recordingState.value.hideBottomBar) {
                // The third argument opens the recorder with the same start and stop holders used
                // by the click helpers, and the fourth calls dismiss on the discuss view model.
                DiscussBottomBar(
                    listener,
                    viewModel,
                    { openRecorder(context, navController, onStart, onStop) },
                    { listener.dismiss() },
                    sheetState,
                    animationScope
                )
            }
        }
    }
}
