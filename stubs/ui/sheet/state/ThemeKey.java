package ui.sheet.state;

import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

/** Stands for material3 LocalTypography under the first commit's name: a / local. */
public class ThemeKey {
    public static final ProvidableCompositionLocal a = TypographyKt.getLocalTypography();
    public static final ProvidableCompositionLocal local = a;

    protected ThemeKey() {
    }
}
