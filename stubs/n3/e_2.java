package n3;

import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.Easing;
import androidx.compose.animation.core.EasingKt;
import androidx.compose.animation.core.TweenSpec;

/**
 * Stands for androidx.compose.animation.core.AnimationSpecKt (R8-merged): s(duration, mask, easing) =
 * tween(duration, delay = 0, easing) (R8 dropped delayMillis, always 0; mask bit 4 keeps the default
 * FastOutSlowInEasing).
 */
public class e_2 {
    protected e_2() {
    }

    public static TweenSpec s(int durationMillis, int mask, Easing easing) {
        return AnimationSpecKt.tween(durationMillis, 0, (mask & 4) != 0 || easing == null ? EasingKt.getFastOutSlowInEasing() : easing);
    }
}
