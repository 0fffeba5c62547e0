package d5;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import kotlin.jvm.functions.Function2;

/**
 * Same as runtime.ComposeEffectHelpers (LaunchedEffect, DisposableEffect, SideEffect) under this package's
 * name; launchedEffectWithKeys(k1, k2, block, c) = LaunchedEffect(k1, k2, block).
 */
public class ComposeEffectHelpers extends runtime.ComposeEffectHelpers {
    protected ComposeEffectHelpers() {
    }

    public static void launchedEffectWithKeys(Object key1, Object key2, Function2 block, Composer composer) {
        EffectsKt.LaunchedEffect(key1, key2, block, composer, 0);
    }
}
