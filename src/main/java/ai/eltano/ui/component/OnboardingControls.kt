/*
 * Three controls for the speak step: a round microphone button, a hold-to-record button and the
 * header line above the step's text. Each is driven only by its parameters and keeps no state of
 * its own. All three take their colours from the app palette in LocalAppColors. The buttons fill
 * with accent and tint their icon with onAccent. The record button's size and colour follow
 * isRecording.
 */
package ai.eltano.ui.component

import ai.eltano.R
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.LocalAppColors

/** The round microphone button of the speak step's idle state; a tap calls [onClick]. */
@Composable
fun MicButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The same accent and onAccent pair is used by RecordButton, so both buttons look alike when
    // idle.
    val colors = LocalAppColors.current
    // Clipping comes before background and clickable, so the fill and the press ripple are drawn
    // as the 88 dp circle rather than a square.
    Box(
        modifier
            .size(88.dp)
            .clip(CircleShape)
            .background(colors.accent)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painterResource(R.drawable.ic_microphone),
            contentDescription = "Microphone",
            tint = colors.onAccent,
            modifier = Modifier.size(36.dp),
        )
    }
}

/**
 * The hold-to-record button: its gestures come with [modifier]. It grows and turns red while
 * [isRecording]; [disabled] dims it.
 */
@Composable
fun RecordButton(modifier: Modifier, disabled: Boolean, isRecording: Boolean) {
    val colors = LocalAppColors.current
    // The size animates between 80 dp and 96 dp whenever isRecording flips. Because it feeds
    // size() below, the layout grows with it rather than only the drawing.
    val size by animateDpAsState(if (isRecording) 96.dp else 80.dp, label = "recordButtonSize")
    // The caller's modifier comes first, so its gestures sit on the outer box and take the
    // animated size. A disabled button draws at 0.4 opacity, including the red fill while
    // recording.
    Box(
        modifier
            .size(size)
            .alpha(if (disabled) 0.4f else 1f)
            .clip(CircleShape)
            .background(if (isRecording) Color(0xFFFF4D4F) else colors.accent),
        contentAlignment = Alignment.Center,
    ) {
        // The description changes with the state, so accessibility services read the current
        // action.
        Icon(
            painterResource(R.drawable.ic_record),
            contentDescription = if (isRecording) "Recording" else "Hold to record",
            tint = colors.onAccent,
            modifier = Modifier.size(32.dp),
        )
    }
}

/**
 * The line above the speak step's text: highlighted while the text field [isFocused]; while
 * [isEditing] it offers "Done", which calls [onDone].
 */
@Composable
fun StepHeader(isFocused: Boolean, isEditing: Boolean = false, onDone: () -> Unit = {}) {
    val colors = LocalAppColors.current
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This line takes all the width that the Done button leaves. When focused it is 2 dp in
        // accent, otherwise 1 dp in the divider colour.
        Box(
            Modifier
                .weight(1f)
                .height(if (isFocused) 2.dp else 1.dp)
                .background(if (isFocused) colors.accent else colors.divider),
        )
        // The defaults (false, empty onDone) give callers that never edit a plain line with no
        // button.
        if (isEditing) {
            TextButton(onClick = onDone) {
                Text(stringResource(R.string.done), color = colors.accent, fontSize = 14.sp)
            }
        }
    }
}
