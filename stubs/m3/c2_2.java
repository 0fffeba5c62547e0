package m3;

import androidx.compose.animation.SharedTransitionScopeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function3;

/**
 * R8 merge host (minified name m3.c2_2): a(modifier, content, composer, changed) =
 * androidx.compose.animation.SharedTransitionLayout(modifier, content); a null modifier takes the default.
 */
public final class c2_2 {
    private c2_2() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void a(Modifier modifier, Function3 content, Composer composer, int changed) {
        SharedTransitionScopeKt.SharedTransitionLayout(modifier, content, composer, changed, modifier == null ? 1 : 0);
    }
}
