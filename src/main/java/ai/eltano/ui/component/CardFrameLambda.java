/*
 * Stores the arguments of one ComponentComposables.clickableIcon call so that the call can be run
 * again later as a Compose (Composer, Integer) function. The constructor captures an icon, three
 * actions, two colours, two dimensions, a modifier and two flag words. invoke passes all of them
 * back unchanged, together with the Composer it receives.
 */
package ai.eltano.ui.component;

public final class CardFrameLambda implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.graphics.vector.ImageVector icon;
    public final kotlin.jvm.functions.Function0 firstAction;
    public final kotlin.jvm.functions.Function0 secondAction;
    public final kotlin.jvm.functions.Function0 thirdAction;
    public final long firstColor;
    public final long secondColor;
    public final float firstDimension;
    public final float secondDimension;
    public final androidx.compose.ui.Modifier modifier;
    /**
     * Flag word from the captured call; invoke sets bit 0 on it before passing it on, and invoke
     * never reads the incoming changedArg for this purpose.
     */
    public final int changed;
    public final int defaults;

    public CardFrameLambda(androidx.compose.ui.graphics.vector.ImageVector icon, kotlin.jvm.functions.Function0 firstAction, kotlin.jvm.functions.Function0 secondAction, kotlin.jvm.functions.Function0 thirdAction, long firstColor,
            long secondColor, float firstDimension, float secondDimension, androidx.compose.ui.Modifier modifier, int changed, int defaults) {
        this.icon = icon;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.firstDimension = firstDimension;
        this.secondDimension = secondDimension;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Bit 0 is set on the stored flags, so 4 becomes 5 and 5 stays 5, and clickableIcon
        // receives d5.t_2.G of that value; defaults is passed through exactly as stored.
        int updatedChanged = d5.t_2.G(changed | 1);
        ComponentComposables.clickableIcon(icon, firstAction, secondAction, thirdAction, firstColor, secondColor,
                firstDimension, secondDimension, modifier, composer, updatedChanged, defaults);
        return kotlin.Unit.INSTANCE;
    }
}
