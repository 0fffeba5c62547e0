/*
 * Renders one of two sheet bodies from a single class whose constructor fields are untyped slots
 * shared by both variants. Each public constructor fixes kind and places its arguments into the
 * same seven slots in a set order, and the matching body casts those slots back to their real
 * types. invoke picks the body by kind and casts the caller's scope to the receiver that body
 * expects. The modal body edits a numeric-keyboard text held in caller-owned state and hands it to
 * a confirm callback; the animated body shows either an active card or the live result text taken
 * from shared UI state.
 */
package app.speaker

import ai.eltano.R
import ai.eltano.utils.clickableWithoutRipple
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.internal.measurement.DiscussCardContent
import listentogether.ListenTogetherController
import listentogether.ListenTogetherUiState
import listentogether.ListenTogetherViewModel
import listentogether.TopBarHeight
import theme.LocalAppColors
import timber.log.Timber

/**
 * Content of two sheets sharing one class. [kind] 0 is the modal sheet body
 * for changing the speaker count, any other value is the animated visibility body.
 */
internal class DetailSheetContent private constructor(
    private val kind: Int,
    private val target: Any?,
    private val showRecordLongPress: Boolean,
    private val handler: Any?,
    private val source: Any?,
    private val valueState: MutableState<*>,
    private val holder: Any?,
) {
    /**
     * Builds the modal variant with kind 0: onConfirm goes to target, onDismiss to handler,
     * focusRequester to source, textState to valueState and focusedState to holder. ModalBody
     * casts them back from exactly these slots, so reordering the arguments here makes those casts
     * fail at runtime.
     */
    constructor(
        onConfirm: (String) -> Unit,
        showRecordLongPress: Boolean,
        onDismiss: () -> Unit,
        focusRequester: FocusRequester,
        textState: MutableState<String>,
        focusedState: MutableState<Boolean>,
    ) : this(0, onConfirm, showRecordLongPress, onDismiss, focusRequester, textState, focusedState)

    /**
     * Builds the animated variant with kind 1. realtimeResult goes to source and uiState to
     * valueState, the reverse of their parameter order, because AnimatedBody reads the live text
     * from source and the UI state from valueState.
     */
    constructor(
        showRecordLongPress: Boolean,
        detailVisibleState: MutableTransitionState<Boolean>,
        viewModel: ListenTogetherViewModel,
        uiState: MutableState<ListenTogetherUiState>,
        realtimeResult: State<String>,
        controller: ListenTogetherController,
    ) : this(1, detailVisibleState, showRecordLongPress, viewModel, realtimeResult, uiState, controller)

    @Composable
    operator fun invoke(scope: Any) = when (kind) {
        0 -> ModalBody(scope as ColumnScope)
        else -> AnimatedBody(scope as AnimatedVisibilityScope)
    }

    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    @Composable
    private fun ModalBody(scope: ColumnScope) {
        // Casts to generic types check only the raw type, so a wrongly filled slot holding, say, a
        // MutableState of another type surfaces only when its value is used, while a wrong
        // FocusRequester fails right here.
        val onConfirm = target as (String) -> Unit
        val onDismiss = handler as () -> Unit
        val focusRequester = source as FocusRequester
        val textState = valueState as MutableState<String>
        val focusedState = holder as MutableState<Boolean>
        Column(modifier = Modifier.fillMaxWidth()) {
            // Fixed 45 dp header row that holds only the close button, pinned to the top-end
            // corner.
            Box(modifier = Modifier.fillMaxWidth().height(45.dp)) {
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 15.dp, end = 15.dp)
                        .size(30.dp),
                ) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = stringResource(R.string.details_change_speaker_count_title),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                color = LocalAppColors.current.textPrimary,
                fontSize = 26.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(15.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .height(52.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(LocalAppColors.current.fieldBackground),
                contentAlignment = Alignment.CenterStart,
            ) {
                // Every keystroke is written straight into textState, so the text outlives
                // recomposition and is read back on confirm. Focus changes are mirrored into
                // focusedState for the caller. The number keyboard type only picks the soft
                // keyboard layout and does not filter input, so onConfirm may receive any string,
                // including an empty one.
                BasicTextField(
                    value = textState.value,
                    onValueChange = { textState.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .focusRequester(focusRequester)
                        .onFocusChanged { focusedState.value = it.isFocused },
                    textStyle = TextStyle(color = LocalAppColors.current.textPrimary, fontSize = 16.sp),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    cursorBrush = SolidColor(LocalAppColors.current.textPrimary),
                    decorationBox = { innerTextField -> innerTextField() },
                )
            }
            Spacer(modifier = Modifier.height(80.dp))
            // Enabled only while showRecordLongPress is true; it passes the current text unparsed
            // to onConfirm. When disabled, the container is black at 20 percent alpha.
            Button(
                onClick = { onConfirm(textState.value) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).height(56.dp),
                enabled = showRecordLongPress,
                shape = RoundedCornerShape(18.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Black,
                    disabledContainerColor = Color.Black.copy(alpha = 0.2f),
                ),
            ) {
                Text(text = stringResource(android.R.string.ok))
            }
        }
    }

    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    @Composable
    private fun AnimatedBody(scope: AnimatedVisibilityScope) {
        // Slots are read in the order set by the second constructor. uiState is only read here, so
        // it is cast to State even though a MutableState was stored.
        val detailVisibleState = target as MutableTransitionState<Boolean>
        val viewModel = handler as ListenTogetherViewModel
        val realtimeResult = source as State<String>
        val uiState = valueState as State<ListenTogetherUiState>
        val controller = holder as ListenTogetherController
        Box(modifier = Modifier.fillMaxSize()) {
            // These logs run during composition, so they repeat on every recomposition of this
            // body, for example each time realtimeResult changes.
            Timber.d(
                "showRecordLongPress=$showRecordLongPress detailVisibleState.targetState=${detailVisibleState.targetState}" +
                    " uiState.showDiscussComposable=${uiState.value.showDiscussComposable}"
            )
            Timber.d("realtimeResult = ${realtimeResult.value}")
            // The result area sits below the status bar and the top bar height. A tap anywhere in
            // it goes to the view model, with no ripple.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .padding(top = TopBarHeight)
                    .clickableWithoutRipple { viewModel.onResultAreaClick() },
            ) {
                // An active card in the UI state takes priority over the live text. When
                // activeCard becomes null, the text view is shown again.
                val card = uiState.value.activeCard
                if (card != null) {
                    // The card gets the controller's card state and playback. It opens through the
                    // view model with the controller and closes through the controller itself.
                    DiscussCardContent(
                        card,
                        controller.cardState,
                        Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        { viewModel.openCard(controller) },
                        controller.playback,
                        { controller.closeCard() },
                    )
                } else {
                    val result = realtimeResult.value
                    // An empty result shows the tip string resource in gray. Any non-empty result
                    // is shown as is in black: "" gives the gray tip, while "hi" gives a black
                    // "hi".
                    val text = if (result.isEmpty()) stringResource(R.string.listen_together_tell_you_tips) else result
                    Text(
                        text = text,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                        color = if (realtimeResult.value.isNotEmpty()) Color.Black else Color.Gray,
                        fontSize = 16.sp,
                        lineHeight = 24.sp,
                    )
                }
            }
        }
    }
}
