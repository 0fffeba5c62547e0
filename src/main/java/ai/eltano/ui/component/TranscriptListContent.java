/*
 * Captures all fifteen arguments of ComposeComponentsKt.textInputField plus a changed mask, and
 * replays the call with whatever Composer it is invoked with.
 */
package ai.eltano.ui.component;

import kotlin.jvm.functions.Function1;

public final class TranscriptListContent implements kotlin.jvm.functions.Function2 {
    public final String value;
    public final Function1 onValueChange;
    public final androidx.compose.ui.Modifier modifier;
    public final boolean enabled;
    public final androidx.compose.ui.text.TextStyle textStyle;
    /**
     * label holds the VisualTransformation and goes out sixth, between textStyle and
     * keyboardOptions.
     */
    public final androidx.compose.ui.text.input.VisualTransformation label;
    public final androidx.compose.foundation.text.KeyboardOptions keyboardOptions;
    public final androidx.compose.foundation.text.KeyboardActions keyboardActions;
    public final boolean singleLine;
    public final int maxLines;
    /**
     * collectedState holds the MutableInteractionSource and goes out eleventh, after maxLines.
     */
    public final androidx.compose.foundation.interaction.MutableInteractionSource collectedState;
    public final String placeholder;
    public final long color;
    public final Function1 onAction;
    public final androidx.compose.ui.graphics.Brush brush;
    public final int changed;

    /**
     * The parameter order matches both the field order and the forwarded call, so a new argument
     * must go in at the same position in all three places.
     */
    public TranscriptListContent(String value, Function1 onValueChange, androidx.compose.ui.Modifier modifier, boolean enabled, androidx.compose.ui.text.TextStyle textStyle, androidx.compose.ui.text.input.VisualTransformation label, androidx.compose.foundation.text.KeyboardOptions keyboardOptions, androidx.compose.foundation.text.KeyboardActions keyboardActions, boolean singleLine, int maxLines, androidx.compose.foundation.interaction.MutableInteractionSource collectedState, String placeholder, long color, Function1 onAction, androidx.compose.ui.graphics.Brush brush, int changed) {
        this.value = value;
        this.onValueChange = onValueChange;
        this.modifier = modifier;
        this.enabled = enabled;
        this.textStyle = textStyle;
        this.label = label;
        this.keyboardOptions = keyboardOptions;
        this.keyboardActions = keyboardActions;
        this.singleLine = singleLine;
        this.maxLines = maxLines;
        this.collectedState = collectedState;
        this.placeholder = placeholder;
        this.color = color;
        this.onAction = onAction;
        this.brush = brush;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // changed gains its lowest bit (8 becomes 9) before G, and no separate defaults mask is
        // passed. The int argument only has to unbox; its value is unused.
        ComposeComponentsKt.textInputField(this.value, this.onValueChange, this.modifier, this.enabled, this.textStyle, this.label, this.keyboardOptions, this.keyboardActions, this.singleLine, this.maxLines, this.collectedState, this.placeholder, this.color, this.onAction, this.brush, composer, d5.t_2.G(this.changed | 1));
        return kotlin.Unit.INSTANCE;
    }
}
