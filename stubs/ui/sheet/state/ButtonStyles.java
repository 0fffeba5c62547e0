package ui.sheet.state;

import androidx.compose.material3.ButtonColors;
import androidx.compose.runtime.Composer;

/**
 * Stands for material3 ButtonDefaults.buttonColors(containerColor, contentColor, disabledContainerColor,
 * disabledContentColor) (packed colors; a set mask bit takes the default), via composejoin.M3Colors.
 */
public final class ButtonStyles {
    private ButtonStyles() {
    }

    public static ButtonColors colors(long containerColor, long contentColor, long disabledContainerColor,
            long disabledContentColor, Composer composer, int mask) {
        return composejoin.M3Colors.buttonColors(containerColor, contentColor, disabledContainerColor,
                disabledContentColor, mask, composer, 0);
    }
}
