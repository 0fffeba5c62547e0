/*
 * Draws the body of one voice step, picked by the TranscriptionResult variant: an idle mic, a busy
 * spinner, a flickering listening label, a review screen with edit, send and cancel, or a
 * typed-input or hold-to-record area. The caller owns all text: inputText and onInputChange for
 * review edits, typedText for typed mode. Only the editing and focus flags are kept locally. The
 * record area passes presses to handleRecordPress through rememberUpdatedState holders.
 * formatElapsed turns elapsedMillis into the clock shown while recording.
 */
package app.onboarding

import ai.eltano.R
import ai.eltano.ui.component.MicButton
import ai.eltano.ui.component.RecordButton
import ai.eltano.ui.component.StepHeader
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import theme.LocalAppColors
import app.onboarding2.TranscriptionResult

/**
 * 语音步骤内容。
 */
@Composable
fun ColumnScope.VoiceStepContent(
    state: TranscriptionResult,
    title: String,
    showToggle: Boolean,
    context: Context,
    inputText: String,
    onInputChange: (String) -> Unit,
    onRetry: () -> Unit,
    onCancel: () -> Unit,
    onSend: (String) -> Unit,
    placeholder: String,
    typedText: MutableState<String>,
    onTypedSubmit: (String) -> Unit,
    elapsedMillis: Long,
    onStartRecording: () -> Unit,
    onStop: () -> Unit,
    errorState: MutableState<Boolean>,
) {
    // TextReady and TranscribeError share one branch. Every variant not named here, Recording
    // among them, falls into else, which is why the record area tests for Recording itself.
    when (state) {
        is TranscriptionResult.Idle -> {
            // Equal-weight spacers above and below split the leftover column height evenly, which
            // centres the content vertically. weight here comes from the ColumnScope receiver.
            Spacer(Modifier.weight(1f))
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                MicButton({})
            }
            Spacer(Modifier.weight(1f))
        }

        is TranscriptionResult.Busy -> {
            Spacer(Modifier.weight(1f))
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp).align(Alignment.CenterHorizontally),
                color = LocalAppColors.current.accent,
                strokeWidth = 3.dp,
            )
            Spacer(Modifier.weight(1f))
        }

        is TranscriptionResult.Listening -> {
            Text(
                text = title,
                modifier = Modifier.padding(start = 32.dp, top = 44.dp, end = 32.dp),
                color = LocalAppColors.current.textSecondary,
                fontSize = 16.sp,
                textAlign = TextAlign.Start,
            )
            Spacer(Modifier.weight(1f))
            // The transition lives only while this branch is composed. Alpha moves from 1 to 0.2
            // over 400 ms and back, so one full flicker takes 800 ms.
            val flicker = rememberInfiniteTransition(label = "flicker")
            val flickerAlpha by flicker.animateFloat(
                initialValue = 1f,
                targetValue = 0.2f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 400, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "flickerAlpha",
            )
            Text(
                text = "Listening...",
                modifier = Modifier.alpha(flickerAlpha).padding(horizontal = 32.dp),
                color = LocalAppColors.current.textSecondary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(Modifier.weight(1f))
        }

        is TranscriptionResult.TextReady, is TranscriptionResult.TranscribeError -> {
            Spacer(Modifier.height(16.dp))
            // This flag also turns off the Edit button and swaps the transcript for the error
            // message and retry button.
            val isError = state is TranscriptionResult.TranscribeError
            // These flags are remembered at this branch's place in the composition. Moving between
            // TextReady and TranscribeError keeps them, but leaving the branch drops them, so a
            // later return starts outside edit mode.
            var isEditing by remember { mutableStateOf(false) }
            val focusRequester = remember { FocusRequester() }
            var isFocused by remember { mutableStateOf(false) }
            // The trailing lambda passed to StepHeader sets isEditing back to false.
            StepHeader(isFocused, isEditing) { isEditing = false }
            // 进入编辑模式时让输入框获得焦点
            LaunchedEffect(isEditing) {
                // Focus is requested here, not in the Edit click handler. The field holding
                // focusRequester only exists after a recomposition with isEditing true, and
                // requesting focus before it is attached would fail.
                if (isEditing) focusRequester.requestFocus()
            }
            // weight(1f) gives the text area all the remaining height. The scroll lets a long
            // transcript scroll inside it instead of pushing the button row off screen.
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                if (isEditing) {
                    // The field is controlled by the caller. Each keystroke goes out through
                    // onInputChange, and the field shows only what comes back as inputText.
                    BasicTextField(
                        value = inputText,
                        onValueChange = onInputChange,
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester)
                            .onFocusChanged { isFocused = it.isFocused },
                        textStyle = TextStyle(
                            color = LocalAppColors.current.textPrimary,
                            fontSize = 16.sp,
                            lineHeight = 24.sp,
                        ),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { isEditing = false }),
                    )
                } else if (isError) {
                    // The cast cannot fail, because isError was derived from this same state.
                    Column {
                        Text(
                            text = (state as TranscriptionResult.TranscribeError).message,
                            color = Color(0xFFFF6B6B),
                            fontSize = 14.sp,
                        )
                        Spacer(Modifier.height(12.dp))
                        // The retry button calls onRetry.
                        IconButton(onClick = onRetry, content = RetryButtonContent)
                    }
                } else {
                    Text(
                        text = inputText,
                        color = LocalAppColors.current.textPrimary,
                        fontSize = 16.sp,
                        lineHeight = 24.sp,
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 48.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The arguments are icon, size, click handler, an optional enabled flag and the
                // content description. Cancel leaves the enabled flag at its default.
                CircleIconButton(R.drawable.ic_xmark_thin, 44.dp, onCancel, contentDescription = "Cancel")
                // Send reads inputText at click time, so any edits are included. It is disabled
                // for blank text, so "   " cannot be sent.
                CircleIconButton(R.drawable.ic_arrow_up, 64.dp, { onSend(inputText) }, !inputText.isBlank(), "Send")
                // Editing is offered only for a successful transcript, not for an error.
                CircleIconButton(R.drawable.ic_edit, 44.dp, { isEditing = true }, !isError, "Edit")
            }
            Spacer(Modifier.height(24.dp))
        }

        else -> {
            Text(
                text = title,
                modifier = Modifier.padding(start = 32.dp, top = 44.dp, end = 32.dp),
                color = LocalAppColors.current.textSecondary,
                fontSize = 16.sp,
                textAlign = TextAlign.Start,
            )
            Spacer(Modifier.weight(1f))
            // showToggle chooses the typed-input box over the record button. Only one of the two
            // is ever shown.
            if (showToggle) {
                // This focus flag is separate from the review branch's flag and only feeds
                // StepHeader here.
                var isFocused by remember { mutableStateOf(false) }
                StepHeader(isFocused)
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                ) {
                    // BasicTextField has no placeholder of its own. The hint is drawn underneath
                    // it in the same Box, and only while typedText is empty.
                    if (typedText.value.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = LocalAppColors.current.textHint,
                            fontSize = 16.sp,
                        )
                    }
                    // The typed text is written straight into the caller's MutableState. Done
                    // submits the current value without clearing it.
                    BasicTextField(
                        value = typedText.value,
                        onValueChange = { typedText.value = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .onFocusChanged { isFocused = it.isFocused },
                        textStyle = TextStyle(
                            color = LocalAppColors.current.textPrimary,
                            fontSize = 16.sp,
                        ),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { onTypedSubmit(typedText.value) }),
                        maxLines = 3,
                    )
                }
                Spacer(Modifier.height(26.dp))
            } else {
                // The permission is checked on every recomposition of this branch, so a grant made
                // while the screen is open is seen on the next recomposition.
                val permGranted = ContextCompat.checkSelfPermission(
                    context,
                    "android.permission.RECORD_AUDIO"
                ) == PackageManager.PERMISSION_GRANTED
                val isRecording = state is TranscriptionResult.Recording
                // pointerInput(Unit) never restarts, so its gesture block keeps its first
                // captures. Reading these delegated holders at each press gives it the newest
                // permission result and callbacks.
                val currentPermGranted by rememberUpdatedState(permGranted)
                val currentOnStartRecording by rememberUpdatedState(onStartRecording)
                val currentOnStop by rememberUpdatedState(onStop)
                val currentOnCancel by rememberUpdatedState(onCancel)
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // While recording, the elapsed clock replaces the tips text above the button.
                    if (isRecording) {
                        Text(
                            text = formatElapsed(elapsedMillis),
                            color = LocalAppColors.current.textPrimary,
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center,
                        )
                    } else {
                        TipsText(stringResource(R.string.guide_step3_tips))
                    }
                    Spacer(Modifier.height(14.dp))
                    // 按住录音：按下开始，松开结束
                    RecordButton(
                        Modifier.pointerInput(Unit) {
                            // onPress suspends inside handleRecordPress until the finger lifts or
                            // the gesture is cancelled. Each press therefore yields one start,
                            // then stop or cancel, or only the permission error.
                            detectTapGestures(onPress = {
                                handleRecordPress(currentPermGranted, context, currentOnStartRecording, currentOnStop, currentOnCancel, errorState)
                            })
                        },
                        false,
                        isRecording,
                    )
                }
                Spacer(Modifier.height(26.dp))
            }
        }
    }
}

/**
 * Cuts the time down to whole seconds and adds an hours field only from one hour up. For example,
 * 65400 ms gives 65 s and "01:05", and 3725000 ms gives 1 h 2 min 5 s and "1:02:05".
 */
private fun formatElapsed(millis: Long): String {
    val total = millis / 1000
    val hours = total / 3600
    // % and / have the same precedence and group left to right, so this is (total % 3600) / 60,
    // the minutes within the current hour.
    val minutes = total % 3600 / 60
    val secs = total % 60
    return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, secs)
    else String.format("%02d:%02d", minutes, secs)
}
