/*
 * Holds a BlockState and an action callback for a later call with a Composer. invoke ignores its
 * second argument and passes both fields, the Composer and the result of G(1) to j4_2.e.
 */
package ai.eltano.ui.markdown;

import com.google.android.gms.internal.measurement.j4_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class MarkdownLogoContent implements kotlin.jvm.functions.Function2 {
    public final BlockState blockState;
    public final Function1 onAction;

    public MarkdownLogoContent(BlockState blockState, Function1 function1, int i) {
        this.blockState = blockState;
        this.onAction = function1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int changed = d5.t_2.G(1);
        j4_2.e(this.blockState, this.onAction, composer, changed);
        return Unit.INSTANCE;
    }
}
