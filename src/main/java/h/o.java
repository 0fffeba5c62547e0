package h;

import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * R8 outline helpers: short code sequences that several composables shared, pulled into one place.
 */
public final class o {
    private o() {
    }

    /** The compound key hash set on the node, then the per-pass node check (Updater.set + Updater.reconcile). */
    public static void l(int hash, Composer composer, Function2 setHash, Composer composer2, Function1 apply) {
        d5.t_2.q(composer, hash, setHash);
        d5.t_2.z(composer2, apply);
    }

    /** A Spacer of the given height, then the string resource. */
    public static String i(Modifier modifier, Number height, Composer composer, int resId, Composer composer2) {
        SpacerKt.Spacer(x3.DpBridges.height(modifier, height.floatValue()), composer, 0);
        return StringResources_androidKt.stringResource(resId, composer2, 0);
    }

    /** The exhausted `when` of a composable: an empty group with the branch key, then the exception to throw. */
    public static NoWhenBranchMatchedException b(int key, Composer composer, boolean isNode) {
        composer.startReplaceGroup(key);
        if (isNode) {
            composer.endNode();
        } else {
            composer.endReplaceGroup();
        }
        return new NoWhenBranchMatchedException();
    }

    /** value followed by suffix. */
    public static String e(int value, String suffix) {
        return value + suffix;
    }

    /** prefix, first, middle, second, suffix in a StringBuilder (data-class toString). */
    public static StringBuilder j(int first, String prefix, int second, String middle, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(first);
        sb.append(middle);
        sb.append(second);
        sb.append(suffix);
        return sb;
    }

    /** Appends first, middle, second, suffix to the builder. */
    public static void r(StringBuilder sb, boolean first, String middle, boolean second, String suffix) {
        sb.append(first);
        sb.append(middle);
        sb.append(second);
        sb.append(suffix);
    }
}
