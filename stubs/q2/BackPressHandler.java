package q2;

import androidx.activity.compose.BackHandlerKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;

/** Stands for androidx.activity.compose.BackHandler(enabled, onBack) (same parameters, changed and default mask). */
public final class BackPressHandler {
    private BackPressHandler() {
    }

    public static void handle(boolean enabled, Function0 onBack, Composer composer, int changed, int mask) {
        BackHandlerKt.BackHandler(enabled, onBack, composer, changed, mask);
    }
}
