package m3;

import androidx.compose.animation.EnterExitTransitionKt;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.animation.core.FiniteAnimationSpec;

/**
 * Stands for androidx.compose.animation.EnterExitTransitionKt (R8-merged): b(spec, mask) = fadeIn(spec),
 * c(spec, mask) = fadeOut(spec) (initial/target alpha 0, dropped by R8; mask bit 1 keeps the default spec).
 */
public class w0_2 {
    protected w0_2() {
    }

    /** fadeIn/fadeOut's default spec: spring(stiffness = Spring.StiffnessMediumLow). */
    private static FiniteAnimationSpec defaultSpec() {
        return androidx.compose.animation.core.AnimationSpecKt.spring(androidx.compose.animation.core.Spring.DampingRatioNoBouncy,
                androidx.compose.animation.core.Spring.StiffnessMediumLow, null);
    }

    public static EnterTransition b(FiniteAnimationSpec animationSpec, int mask) {
        return (mask & 1) != 0 || animationSpec == null
                ? EnterExitTransitionKt.fadeIn(defaultSpec(), 0f)
                : EnterExitTransitionKt.fadeIn(animationSpec, 0f);
    }

    public static ExitTransition c(FiniteAnimationSpec animationSpec, int mask) {
        return (mask & 1) != 0 || animationSpec == null
                ? EnterExitTransitionKt.fadeOut(defaultSpec(), 0f)
                : EnterExitTransitionKt.fadeOut(animationSpec, 0f);
    }

    /**
     * h(initialOffsetY, spec) = slideInVertically(spec, initialOffsetY), k(targetOffsetY, spec) =
     * slideOutVertically(spec, targetOffsetY) (R8 put the offset lambda first).
     */
    public static EnterTransition h(kotlin.jvm.functions.Function1 initialOffsetY, FiniteAnimationSpec animationSpec) {
        return EnterExitTransitionKt.slideInVertically(animationSpec, initialOffsetY);
    }

    public static ExitTransition k(kotlin.jvm.functions.Function1 targetOffsetY, FiniteAnimationSpec animationSpec) {
        return EnterExitTransitionKt.slideOutVertically(animationSpec, targetOffsetY);
    }
}
