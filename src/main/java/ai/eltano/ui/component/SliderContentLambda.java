/*
 * Recomposition lambda that calls circularProgress again with the angles, modifier, thickness and
 * two colors stored at construction, in the order they are stored. The changed flags are the
 * stored $$changed with the lowest bit ORed in, and the final argument is 0. The second invoke
 * argument is not read.
 */
package ai.eltano.ui.component;

import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;

public final class SliderContentLambda implements Function2 {
    public final float $inactiveThickness;
    public final Modifier $modifier;
    public final float $startAngle;
    public final float $sweepAngle;
    public final long $activeColor;
    public final int $$changed;
    public final long $inactiveColor;

    public SliderContentLambda(float startAngle, Modifier modifier2, float sweepAngle, float inactiveThickness, 
                                              long activeColor, long inactiveColor, int changed) {
        this.$startAngle = startAngle;
        this.$modifier = modifier2;
        this.$sweepAngle = sweepAngle;
        this.$inactiveThickness = inactiveThickness;
        this.$activeColor = activeColor;
        this.$inactiveColor = inactiveColor;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // Stored flags of 4, for example, become 5 before updateChangedFlags adjusts them.
        int j = ComposeHelper.updateChangedFlags(this.$$changed | 1);
        
        ComponentComposables.circularProgress(
            this.$startAngle,
            this.$modifier,
            this.$sweepAngle,
            this.$inactiveThickness,
            this.$activeColor,
            this.$inactiveColor,
            (Composer) object,
            j, 0
        );
        
        return Unit.INSTANCE;
    }
}
