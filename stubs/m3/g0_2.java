package m3;

import androidx.compose.animation.AnimationModifierKt;
import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.ui.Modifier;

/**
 * Stands for androidx.compose.animation.AnimationModifierKt: a(modifier, spec) =
 * Modifier.animateContentSize(spec) (R8 dropped the finishedListener, always null).
 */
public class g0_2 {
    protected g0_2() {
    }

    public static Modifier a(Modifier modifier, FiniteAnimationSpec spec) {
        return AnimationModifierKt.animateContentSize(modifier, spec, null);
    }
}
