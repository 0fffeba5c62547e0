package z4;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.ButtonColors;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.runtime.Composer;

/**
 * Stands for androidx.compose.material3.ButtonDefaults: field a = ContentPadding; a(container, content,
 * disabledContainer, disabledContent, c, mask) = buttonColors(..) (R8 dropped $changed; a set mask bit keeps
 * the theme default). Colors are packed longs.
 */
public class w_2 {
    public static final PaddingValues a = ButtonDefaults.INSTANCE.getContentPadding();

    protected w_2() {
    }

    public static ButtonColors a(long containerColor, long contentColor, long disabledContainerColor, long disabledContentColor,
            Composer composer, int mask) {
        return composejoin.M3Colors.buttonColors(containerColor, contentColor, disabledContainerColor, disabledContentColor, mask, composer, 0);
    }
}
