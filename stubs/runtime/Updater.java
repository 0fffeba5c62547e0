package runtime;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Same host as runtime.Updaters (androidx.compose.runtime.Updater, inlined): setValue = set, setHash = set(Int), runAction = reconcile. */
public class Updater extends Updaters {
    protected Updater() {
    }

    public static void setValue(Composer composer, Object value, Function2 setter) {
        D(composer, value, setter);
    }

    public static void setHash(Composer composer, int value, Function2 setter) {
        q(composer, value, setter);
    }

    public static void runAction(Composer composer, Function1 block) {
        z(composer, block);
    }
}
