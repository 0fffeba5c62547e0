package runtime;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Stands for androidx.compose.runtime.Updater (inlined set/reconcile), under the first commit's names. */
public class Updaters extends ComposeHelper {
    protected Updaters() {
    }

    public static void updateInt(Composer composer, int value, Function2 setter) {
        q(composer, value, setter);
    }

    public static void invokeUpdate(Composer composer, Function1 block) {
        z(composer, block);
    }
}
