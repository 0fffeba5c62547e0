package r6;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.platform.CompositionLocalsKt;

/**
 * Stands for androidx.compose.ui.platform.CompositionLocalsKt (fields in declaration order): h = LocalDensity,
 * n = LocalLayoutDirection, s = LocalViewConfiguration, t = LocalWindowInfo.
 */
public class h1_2 {
    public static final ProvidableCompositionLocal h = CompositionLocalsKt.getLocalDensity();
    public static final ProvidableCompositionLocal n = CompositionLocalsKt.getLocalLayoutDirection();
    public static final ProvidableCompositionLocal s = CompositionLocalsKt.getLocalViewConfiguration();
    public static final ProvidableCompositionLocal t = CompositionLocalsKt.getLocalWindowInfo();

    protected h1_2() {
    }
}
