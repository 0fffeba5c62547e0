/*
 * Forwards all arguments unchanged to the androidx BackHandler.
 */
package activity;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Stands for androidx.activity.compose.BackHandlerKt: BackHandler(enabled, onBack, composer, changed, defaultMask). */
public final class BackHandlerKt {
    private BackHandlerKt() {
    }

    @SuppressWarnings("unchecked")
    public static void BackHandler(boolean enabled, Function0 onBack, Composer composer, int changed, int mask) {
        androidx.activity.compose.BackHandlerKt.BackHandler(enabled, (Function0<Unit>) onBack, composer, changed, mask);
    }
}
