package n3;

import androidx.compose.animation.core.Easing;
import androidx.compose.animation.core.EasingKt;

/**
 * Stands for androidx.compose.animation.core.EasingKt, fields in declaration order:
 * a = FastOutSlowInEasing, b = LinearOutSlowInEasing, c = FastOutLinearInEasing, d = LinearEasing
 * (d = LinearEasing as SpeakerSearchCoroutine reads it).
 */
public class z_2 {
    public static final Easing a = EasingKt.getFastOutSlowInEasing();
    public static final Easing b = EasingKt.getLinearOutSlowInEasing();
    public static final Easing c = EasingKt.getFastOutLinearInEasing();
    public static final Easing d = EasingKt.getLinearEasing();

    protected z_2() {
    }
}
