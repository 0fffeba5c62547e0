/*
 * Forwards the seven-value calls to u4_2.n and the nine-value calls to u4_2.b with changed and
 * mask untouched. The IconButtonColors form calls material3 IconButton itself, and alertDialog
 * leaves material3 for composejoin.DialogBridges.
 */
package ui.sheet.state;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.ButtonColors;
import androidx.compose.material3.ButtonElevation;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.Typography;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * Same host as u4_2 (material3 buttons) under the first commit's names. The shape of the call tells which
 * button: 7 values + mask = TextButton (u4_2.n), 9 values + mask = Button (u4_2.b), whatever the name
 * (Button / button / b / n / textButton / iconButton). colorScheme / typography(c) = MaterialTheme's.
 */
public class ButtonCompose extends u4_2 {
    protected ButtonCompose() {
    }

    public static ColorScheme colorScheme(Composer composer) {
        return s(composer);
    }

    public static Typography typography(Composer composer) {
        return t(composer);
    }

    public static void Button(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors,
            PaddingValues contentPadding, Function3 content, Composer composer, int changed, int mask) {
        n(onClick, modifier, enabled, shape, colors, contentPadding, content, composer, changed, mask);
    }

    public static void textButton(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors,
            PaddingValues contentPadding, Function3 content, Composer composer, int changed, int mask) {
        n(onClick, modifier, enabled, shape, colors, contentPadding, content, composer, changed, mask);
    }

    public static void iconButton(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors,
            PaddingValues contentPadding, Function3 content, Composer composer, int changed, int mask) {
        n(onClick, modifier, enabled, shape, colors, contentPadding, content, composer, changed, mask);
    }

    public static void button(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors,
            PaddingValues contentPadding, Function3 content, Composer composer, int changed, int mask) {
        n(onClick, modifier, enabled, shape, colors, contentPadding, content, composer, changed, mask);
    }

    public static void Button(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors,
            ButtonElevation elevation, BorderStroke border, PaddingValues contentPadding, Function3 content, Composer composer,
            int changed, int mask) {
        b(onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, content, composer, changed, mask);
    }

    public static void button(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors,
            ButtonElevation elevation, BorderStroke border, PaddingValues contentPadding, Function3 content, Composer composer,
            int changed, int mask) {
        b(onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, content, composer, changed, mask);
    }

    /**
     * material3 IconButton(onClick, modifier, enabled, colors, interactionSource, shape, content): the minified call
     * omits shape, whose default-mask bit (5) it sets.
     */
    public static void iconButton(Function0 onClick, Modifier modifier, boolean enabled,
            androidx.compose.material3.IconButtonColors colors,
            androidx.compose.foundation.interaction.MutableInteractionSource interactionSource,
            kotlin.jvm.functions.Function2 content, Composer composer, int changed, int mask) {
        androidx.compose.material3.IconButtonKt.IconButton(onClick, modifier, enabled, colors, interactionSource, null,
                content, composer, changed, mask | 32);
    }

    /**
     * material3 AlertDialog(onDismissRequest, confirmButton, modifier, dismissButton, title, text, shape,
     * containerColor, iconContentColor, titleContentColor, textContentColor, tonalElevation, properties), via
     * composejoin.DialogBridges.
     */
    public static void alertDialog(Function0 onDismissRequest, Object confirmButton, Modifier modifier, Object dismissButton,
            Object title, Object text, Shape shape, long containerColor, long iconContentColor, long titleContentColor,
            long textContentColor, float tonalElevation, androidx.compose.ui.window.DialogProperties properties,
            Composer composer, int changed, int changed1, int mask) {
        // changed and changed1 stop here and only mask is passed on, so the caller's stability
        // bits have no say in how the dialog recomposes.
        composejoin.DialogBridges.alertDialog(onDismissRequest, confirmButton, modifier, dismissButton, title, text, shape,
                containerColor, iconContentColor, titleContentColor, textContentColor, tonalElevation, properties,
                composer, mask);
    }
}
