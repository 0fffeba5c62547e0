/*
 * Recomposition lambda that calls PageIndicator again with the values stored at construction. It
 * passes changed flags built from the constant 1 and a final argument of 0, and does not read the
 * incoming second argument.
 */
package ai.eltano.ui.component;

import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;

public final class GradientBoxLambda implements Function2 {
    public final int $$dirty;
    public final int $colors;
    public final long $modifier;
    public final int $height;
    public final long color1;
    public final Modifier modifier;

    /**
     * Field names do not follow roles: the first int goes to $colors, the second to $$dirty, and
     * the two longs to $modifier and then color1. PageIndicator receives them in the order i, i2,
     * modifier, j, j2, i3.
     */
    public GradientBoxLambda(int i, int i2, Modifier modifier, long j, long j2, int i3, int i4) {
        this.$modifier = j;
        this.color1 = j2;
        this.$height = i3;
        this.modifier = modifier;
        this.$$dirty = i2;
        this.$colors = i;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        int i = ComposeHelper.updateChangedFlags(1);
        ComposeComponentsKt.PageIndicator(this.$colors, this.$$dirty, this.modifier, this.$modifier, this.color1, this.$height, composer, i, 0);
        return Unit.INSTANCE;
    }
}
