/*
 * Stores the arguments of one ComponentComposables.volumeSlider call so that it can run again
 * later as a (Composer, Integer) function. invoke replays that call with the Composer it receives
 * and with the stored flags after bit 0 is set. The modifier, enabled flag, three floats and two
 * callbacks are passed through unchanged.
 */
package ai.eltano.ui.component;

import kotlin.jvm.functions.Function1;

public final class ModifierBoxLambda implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.Modifier modifier;
    public final boolean enabled;
    public final float firstValue;
    public final float secondValue;
    public final float thirdValue;
    public final Function1 onValueChange;
    public final kotlin.jvm.functions.Function0 onFinished;
    public final int changed;

    public ModifierBoxLambda(androidx.compose.ui.Modifier modifier, boolean enabled, float firstValue, float secondValue, float thirdValue,
            Function1 onValueChange, kotlin.jvm.functions.Function0 onFinished, int changed) {
        this.modifier = modifier;
        this.enabled = enabled;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.onValueChange = onValueChange;
        this.onFinished = onFinished;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Bit 0 is set on the stored flags, so 0 becomes 1 and 6 becomes 7, before the value goes
        // through d5.t_2.G to volumeSlider.
        int updatedChanged = d5.t_2.G(changed | 1);
        ComponentComposables.volumeSlider(modifier, enabled, this.firstValue, secondValue, thirdValue, onValueChange,
                onFinished, composer, updatedChanged);
        return kotlin.Unit.INSTANCE;
    }
}
