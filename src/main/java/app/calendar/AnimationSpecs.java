package app.calendar;

public abstract class AnimationSpecs {
    public static final n3.w1_2 fadeInSpec;
    public static final n3.w1_2 fadeOutSpec;
    public static final n3.w1_2 slideSpec;

    static {
        // The slide and fade-out specs share this curve; fade-in uses `FastOutSlowInEasing` instead.
        n3.t_2 easing = new n3.t_2(0.4f, 0.0f, 0.6f, 1.0f);
        fadeInSpec = new n3.w1_2(120, 0, androidx.compose.animation.core.EasingKt.getFastOutSlowInEasing());
        // The slide spec lasts 150, longer than the 120 of both fades.
        slideSpec = new n3.w1_2(150, 0, easing);
        fadeOutSpec = new n3.w1_2(120, 0, easing);
    }
}
