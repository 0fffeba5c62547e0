/*
 * Captures every input of the speak-test onboarding step, fifteen values and callbacks, so
 * drawSpeakTestStep can be called again with exactly the same values whenever this function is
 * asked to draw. invoke takes the Composer from its first argument and forwards the stored fields
 * in constructor order. It passes t_2.G(1) as the int right after the Composer and t_2.G(0) as the
 * last argument. Nothing is derived here, and all fields are final, so a changed value needs a new
 * instance.
 */
package app.onboarding;

import ai.eltano.ui.language.SpeakLanguageEnum;

import app.onboarding2.TranscriptionResult;

import androidx.compose.runtime.Composer;
import d5.t_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ComposeScreenWrapper implements kotlin.jvm.functions.Function2 {
    public final SpeakLanguageEnum language;
    public final TranscriptionResult state;
    public final long durationMillis;
    public final String title;
    /**
     * onFirst, onSecond and onThird are three separate no-argument callbacks, passed through
     * unchanged and in this order.
     */
    public final kotlin.jvm.functions.Function0 onFirst;
    public final kotlin.jvm.functions.Function0 onSecond;
    public final kotlin.jvm.functions.Function0 onThird;
    public final Function1 onLanguageChange;
    public final Function1 onSpeedChange;
    public final Function1 onDismiss;
    public final kotlin.jvm.functions.Function0 onSubmit;
    public final kotlin.jvm.functions.Function0 onCancel;
    public final kotlin.jvm.functions.Function0 onRetry;
    public final boolean isExpanded;
    public final kotlin.jvm.functions.Function0 onClose;

    /**
     * The trailing flags parameter is not kept; only the fifteen values before it reach
     * drawSpeakTestStep.
     */
    public ComposeScreenWrapper(SpeakLanguageEnum language,
                                TranscriptionResult state,
                                long durationMillis,
                                String title,
                                kotlin.jvm.functions.Function0 onFirst,
                                kotlin.jvm.functions.Function0 onSecond,
                                kotlin.jvm.functions.Function0 onThird,
                                Function1 onLanguageChange,
                                Function1 onSpeedChange,
                                Function1 onDismiss,
                                kotlin.jvm.functions.Function0 onSubmit,
                                kotlin.jvm.functions.Function0 onCancel,
                                kotlin.jvm.functions.Function0 onRetry,
                                boolean isExpanded,
                                kotlin.jvm.functions.Function0 onClose,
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
     * The first argument must be an Composer composer and the second an Integer. Any other type throws
     * ClassCastException before anything is drawn.
     */
    @Override public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Computed on every call rather than stored, and passed as the int that follows the
        // Composer.
        int changed = t_2.G(1);
        // The arguments follow the constructor's order, so adding or moving a field means changing
        // the constructor, the fields and this call together.
        OnboardingScreensKt.drawSpeakTestStep(this.language, this.state, this.durationMillis, this.title, this.onFirst, this.onSecond, this.onThird, this.onLanguageChange, this.onSpeedChange, this.onDismiss, this.onSubmit, this.onCancel, this.onRetry, this.isExpanded, this.onClose, composer, changed, t_2.G(0));
        return Unit.INSTANCE;
    }
}
