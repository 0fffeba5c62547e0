@file:JvmName("MessageInputRowKt")

package ai.eltano.ui.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * DetailContent case 0 (the branch that DetailContent.2.java adds to DetailContent): a text field
 * with a placeholder in a full-width row, then the send button aligned to the end. The field's
 * text lives in [textState] and its focus in [focusedState] (ComposeStateAdapter kinds 3 and 4);
 * the button is enabled only while the text is not blank, and a tap hands the text to [onSend],
 * clears the field and calls [onSent].
 */
@Composable
fun MessageInputRow(
    focusRequester: FocusRequester,
    textState: MutableState<String>,
    focusedState: MutableState<Boolean>,
    placeholder: String,
    onSend: (String) -> Unit,
    onSent: () -> Unit,
) {
    Column(Modifier.padding(8.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
            val focusCallback = remember { ComposeStateAdapter(focusedState, 4) }
            val valueCallback = remember { ComposeStateAdapter(textState, 3) }
            TextField(
                value = textState.value,
                onValueChange = { valueCallback(it) },
                modifier = Modifier.weight(1f).focusRequester(focusRequester).onFocusChanged { focusCallback(it) },
                readOnly = false,
                // The text is always black, whatever colour the button ends up with.
                textStyle = TextStyle(color = Color.Black, fontSize = 16.sp),
                placeholder = { Text(placeholder) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Default),
                singleLine = false,
                maxLines = 4,
                shape = RoundedCornerShape(12.dp),
                // Only the indicator lines change (transparent); every other slot keeps the default.
                colors = TextFieldDefaults.colors().copy(
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent,
                    errorIndicatorColor = Color.Transparent,
                ),
            )
        }
        // The same spacing is used before the button row and after it.
        val spacing = 6.dp
        Spacer(Modifier.height(spacing))
        Row(Modifier.align(Alignment.End), verticalAlignment = Alignment.Top) {
            val hasText = textState.value.isNotBlank()
            val buttonColor = if (hasText) Color.Black else MaterialTheme.colorScheme.surfaceVariant
            val contentColor = contentColorFor(buttonColor)
            val sendCallback = remember(onSend, onSent) {
                {
                    onSend(textState.value)
                    textState.value = ""
                    onSent()
                }
            }
            FilledIconButton(
                onClick = sendCallback,
                modifier = Modifier.size(40.dp),
                enabled = hasText,
                colors = IconButtonDefaults.filledIconButtonColors().copy(containerColor = buttonColor, contentColor = contentColor),
            ) {
                Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null)
            }
        }
        Spacer(Modifier.height(spacing))
    }
}
