// Stands for foundation's androidx.compose.foundation.text.BasicTextFieldKt under its minified host name
// g4.w_2: b = BasicTextField(value: String, ...). Minified callers drive the composer by hand,
// so the caller's Composer comes in and the real composable runs in its composition.
package g4

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import composejoin.ComposableCall

object w_2 {
    /**
     * b(value, onValueChange, modifier, readOnly, textStyle, keyboardOptions, keyboardActions, singleLine,
     * maxLines, minLines, visualTransformation, onTextLayout, interactionSource, cursorBrush, decorationBox,
     * composer, changed, changed1, mask): R8 dropped `enabled` (always true here). Mask bits (the real
     * parameter positions) mark arguments left at their defaults: 16 readOnly, 512 maxLines, 1024 minLines,
     * 2048 visualTransformation, 4096 onTextLayout, 8192 interactionSource.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun b(
        value: String,
        onValueChange: Any?,
        modifier: Modifier,
        readOnly: Boolean,
        textStyle: TextStyle,
        keyboardOptions: KeyboardOptions,
        keyboardActions: KeyboardActions,
        singleLine: Boolean,
        maxLines: Int,
        minLines: Int,
        visualTransformation: VisualTransformation?,
        onTextLayout: Any?,
        interactionSource: MutableInteractionSource?,
        cursorBrush: Brush?,
        decorationBox: Any?,
        composer: Composer,
        changed: Int,
        changed1: Int,
        mask: Int,
    ) {
        ComposableCall.call(composer) {
            BasicTextField(
                value = value,
                onValueChange = onValueChange as (String) -> Unit,
                modifier = modifier,
                readOnly = if (mask and 16 != 0) false else readOnly,
                textStyle = textStyle,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = singleLine,
                maxLines = if (mask and 512 != 0) (if (singleLine) 1 else Int.MAX_VALUE) else maxLines,
                minLines = if (mask and 1024 != 0) 1 else minLines,
                visualTransformation = if (mask and 2048 != 0 || visualTransformation == null) VisualTransformation.None else visualTransformation,
                onTextLayout = if (mask and 4096 != 0 || onTextLayout == null) ({}) else onTextLayout as (TextLayoutResult) -> Unit,
                interactionSource = if (mask and 8192 != 0) null else interactionSource,
                cursorBrush = cursorBrush ?: SolidColor(Color.Black),
                decorationBox = if (decorationBox == null) ({ inner -> inner() })
                    else ({ inner -> decorate(decorationBox, inner, currentComposer) }),
            )
        }
    }

    /**
     * Runs a minified decoration box (a Function3 of the inner text field, the Composer and the change
     * bits). A ComposableLambda is called through its own interface: a cast to a Kotlin function type of
     * arity 3 would take it for a Function2 (the first FunctionN it implements) and fail.
     */
    @Suppress("UNCHECKED_CAST")
    private fun decorate(box: Any, inner: Any?, composer: Composer) {
        if (box is ComposableLambda) {
            box.invoke(inner, composer, 0)
        } else {
            (box as Function3<Any?, Composer, Int, Any?>).invoke(inner, composer, 0)
        }
    }
}
