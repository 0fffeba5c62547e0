package z4;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.AndroidMenu_androidKt;
import androidx.compose.material3.MenuItemColors;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Stands for androidx.compose.material3.AndroidMenu_androidKt: b(text, onClick, modifier, leadingIcon,
 * trailingIcon, enabled, colors, contentPadding, c, changed, mask) = DropdownMenuItem (R8 dropped
 * interactionSource, always null; changed and mask are numbered by the real parameters).
 */
public class m_2 {
    protected m_2() {
    }

    public static void b(Function2 text, Function0 onClick, Modifier modifier, Function2 leadingIcon, Function2 trailingIcon,
            boolean enabled, MenuItemColors colors, PaddingValues contentPadding, Composer composer, int changed, int mask) {
        AndroidMenu_androidKt.DropdownMenuItem(text, onClick, modifier, leadingIcon, trailingIcon, enabled, colors,
                contentPadding, null, composer, changed, mask | (1 << 8));
    }
}
