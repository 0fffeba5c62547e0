package ui.sheet.state;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.ButtonColors;
import androidx.compose.material3.ButtonElevation;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.IconButtonColors;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Stands for androidx.compose.material3 ButtonKt / IconButtonKt. R8 dropped parameters that were always
 * passed as their default (null); changed and mask refer to the real parameter positions, so they pass on as is.
 * b = Button, n = TextButton, h = IconButton.
 */
public class u4_2 {
    protected u4_2() {
    }

    /** MaterialTheme.colorScheme. */
    public static androidx.compose.material3.ColorScheme s(Composer composer) {
        return androidx.compose.material3.MaterialTheme.INSTANCE.getColorScheme(composer, 6);
    }

    /** MaterialTheme.typography. */
    public static androidx.compose.material3.Typography t(Composer composer) {
        return androidx.compose.material3.MaterialTheme.INSTANCE.getTypography(composer, 6);
    }

    /** Button(onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, interactionSource = null, content). */
    public static void b(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors,
            ButtonElevation elevation, BorderStroke border, PaddingValues contentPadding, Function3 content, Composer composer,
            int changed, int mask) {
        ButtonKt.Button(onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, null, content, composer,
                changed, mask | (1 << 8));
    }

    /** TextButton(onClick, modifier, enabled, shape, colors, elevation = null, border = null, contentPadding, interactionSource = null, content). */
    public static void n(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors,
            PaddingValues contentPadding, Function3 content, Composer composer, int changed, int mask) {
        ButtonKt.TextButton(onClick, modifier, enabled, shape, colors, null, null, contentPadding, null, content, composer,
                changed, mask | (1 << 5) | (1 << 6) | (1 << 8));
    }

    /** IconButton(onClick, modifier, enabled, colors, interactionSource, shape = default, content). */
    public static void h(Function0 onClick, Modifier modifier, boolean enabled, IconButtonColors colors,
            androidx.compose.foundation.interaction.MutableInteractionSource interactionSource, Function2 content,
            Composer composer, int changed, int mask) {
        IconButtonKt.IconButton(onClick, modifier, enabled, colors, interactionSource, null, content, composer, changed, mask | (1 << 5));
    }

    /** SwitchDefaults.colors(checkedThumb, checkedTrack, checkedBorder, uncheckedThumb, uncheckedTrack, uncheckedBorder) (composejoin.M3Colors.switchColors; mask at the real positions). */
    public static androidx.compose.material3.SwitchColors q(long checkedThumb, long checkedTrack, long checkedBorder,
            long uncheckedThumb, long uncheckedTrack, long uncheckedBorder, Composer composer, int mask) {
        return composejoin.M3Colors.switchColors(checkedThumb, checkedTrack, checkedBorder, uncheckedThumb, uncheckedTrack,
                uncheckedBorder, mask, composer, 0);
    }
}
