package app.onboarding;

import ai.eltano.ui.language.SpeakLanguageEnum;

import app.onboarding2.TranscriptionResult;

import d5.s_2;
import d5.t_2;

import numeric.b0_2;

import kotlin.jvm.functions.Function1;

/**
 * Keeps every argument of drawSpeakTestStep so the step can be drawn again with the same state and
 * callbacks.
 */
public final class ComposeScreenWrapper implements wl.d_2 {
    public final SpeakLanguageEnum language;
    public final TranscriptionResult state;
    public final long durationMillis;
    public final String title;
    public final wl.a_2 onFirst;
    public final wl.a_2 onSecond;
    public final wl.a_2 onThird;
    public final Function1 onLanguageChange;
    public final Function1 onSpeedChange;
    public final Function1 onDismiss;
    public final wl.a_2 onSubmit;
    public final wl.a_2 onCancel;
    public final wl.a_2 onRetry;
    public final boolean isExpanded;
    public final wl.a_2 onClose;

    /**
     * The trailing flags argument is not stored. Invoke always passes t_2.G(1) in its place,
     * whatever flags was given here.
     */
    public ComposeScreenWrapper(SpeakLanguageEnum language,
                                TranscriptionResult state,
                                long durationMillis,
                                String title,
                                wl.a_2 onFirst,
                                wl.a_2 onSecond,
                                wl.a_2 onThird,
                                Function1 onLanguageChange,
                                Function1 onSpeedChange,
                                Function1 onDismiss,
                                wl.a_2 onSubmit,
                                wl.a_2 onCancel,
                                wl.a_2 onRetry,
                                boolean isExpanded,
                                wl.a_2 onClose,
                                int flags) {
        this.language = language;
        this.state = state;
        this.durationMillis = durationMillis;
        this.title = title;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
        this.onLanguageChange = onLanguageChange;
        this.onSpeedChange = onSpeedChange;
        this.onDismiss = onDismiss;
        this.onSubmit = onSubmit;
        this.onCancel = onCancel;
        this.onRetry = onRetry;
        this.isExpanded = isExpanded;
        this.onClose = onClose;
    }

    /**
     * The first argument must be an s_2 composer and the second an Integer. Any other type throws
     * ClassCastException before anything is drawn.
     */
    @Override public final Object invoke(Object obj, Object obj2) {
        s_2 composer = (s_2) obj;
        ((Integer) obj2).intValue();
        int changed = t_2.G(1);
        OnboardingScreensKt.drawSpeakTestStep(this.language, this.state, this.durationMillis, this.title, this.onFirst, this.onSecond, this.onThird, this.onLanguageChange, this.onSpeedChange, this.onDismiss, this.onSubmit, this.onCancel, this.onRetry, this.isExpanded, this.onClose, composer, changed);
        return b0_2.a;
    }
}
