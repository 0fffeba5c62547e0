package d5;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;

import kotlin.jvm.functions.Function2;

/** Stands for androidx.compose.runtime.EffectsKt (R8-merged): d(c, key, block) = LaunchedEffect(key), f(k1, k2, block, c) = LaunchedEffect(k1, k2). */
public class l0_2 {
    protected l0_2() {
    }

    public static void d(Composer composer, Object key, Function2 block) {
        EffectsKt.LaunchedEffect(key, block, composer, 0);
    }

    public static void f(Object key1, Object key2, Function2 block, Composer composer) {
        EffectsKt.LaunchedEffect(key1, key2, block, composer, 0);
    }
}
