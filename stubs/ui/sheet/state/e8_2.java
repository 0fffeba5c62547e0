/*
 * Same local object as ThemeKey.a.
 */
package ui.sheet.state;

import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

/** Stands for androidx.compose.material3.TypographyKt: a = LocalTypography. */
public class e8_2 {
    public static final ProvidableCompositionLocal a = TypographyKt.getLocalTypography();

    protected e8_2() {
    }
}
