package z4;

import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

/** Stands for androidx.compose.material3.ColorSchemeKt: a = LocalColorScheme (other members: per-site). */
public class g0_2 {
    public static final ProvidableCompositionLocal a = ColorSchemeKt.getLocalColorScheme();

    protected g0_2() {
    }
}
