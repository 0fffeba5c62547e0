package backhandler;

import androidx.activity.compose.BackHandlerKt;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;

/** Stands for androidx.activity.compose.BackHandlerKt: lockBack(enabled, onBack, composer, changed, default) = BackHandler. */
public class BreadcrumbFactory {
    protected BreadcrumbFactory() {
    }

    public static void lockBack(boolean enabled, Function0 onBack, Composer composer, int changed, int defaults) {
        BackHandlerKt.BackHandler(enabled, onBack, composer, changed, defaults);
    }
}
