/*
 * Acts as a coroutine body that keeps a Boolean MutableState in step with three flags and fires a
 * callback when the third flag goes from set to cleared. Each run sets the state true while
 * visible, enabled and tooltipEnabled all hold, and false when visible or enabled is off. In the
 * remaining case it invokes the callback and resets the state, but only if the state was true.
 * create copies the captured values into a new instance for each launch, and invoke runs that copy
 * straight through.
 */
package ai.eltano.ui.component;

import com.google.android.gms.internal.measurement.j4_2;

import kotlinx.coroutines.CoroutineScope;

public final class ToggleStateEffect extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final boolean $visible;
    public final boolean $enabled;
    public final boolean $tooltipEnabled;
    public final kotlin.jvm.functions.Function0 $dismissTimeoutSeconds;
    /**
     * state is shared with the caller and must hold a non-null Boolean, because its value is
     * unboxed in invokeSuspend and null would throw NullPointerException.
     */
    public final androidx.compose.runtime.MutableState state;

    public ToggleStateEffect(boolean theEvent,
                             boolean dateHelper,
                             boolean callbackActionRef,
                             kotlin.jvm.functions.Function0 colorDateTimeLambdaRefRef,
                             androidx.compose.runtime.MutableState freshState,
                             kotlin.coroutines.Continuation validParsedLongWithInfo) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, validParsedLongWithInfo);
        this.$visible = theEvent;
        this.$enabled = dateHelper;
        this.$tooltipEnabled = callbackActionRef;
        this.$dismissTimeoutSeconds = colorDateTimeLambdaRefRef;
        this.state = freshState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation descriptorRef) {
        kotlin.jvm.functions.Function0 listener = this.$dismissTimeoutSeconds;
        androidx.compose.runtime.MutableState viewRef = this.state;
        return new ToggleStateEffect(this.$visible, this.$enabled, this.$tooltipEnabled, listener, viewRef,
                descriptorRef);
    }

    @Override
    public final Object invoke(Object value, Object handValue) {
        // invokeSuspend never returns the suspension marker, so its result is dropped and Unit is
        // returned directly.
        ToggleStateEffect sbText = (ToggleStateEffect) this.create((CoroutineScope) value, (kotlin.coroutines.Continuation) handValue);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        sbText.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L(value);
        boolean $visibleRef = this.$visible;
        androidx.compose.runtime.MutableState state2 = this.state;
        if ($visibleRef) {
            boolean enabledRef = this.$enabled;
            if (enabledRef) {
                boolean tooltipEnabledRef = this.$tooltipEnabled;
                if (tooltipEnabledRef) {
                    state2.setValue(Boolean.TRUE);
                } else {
                    // The flag was set earlier and has now cleared: run the callback once and reset
                    boolean currentVal = (Boolean) state2.getValue();
                    // Inside this branch enabledRef and $visibleRef are true and tooltipEnabledRef
                    // is false, so currentVal alone decides. If the state is true, the callback
                    // runs and the state becomes false; if it is false, nothing happens. The
                    // callback therefore fires once for each true-to-false change of
                    // tooltipEnabled.
                    if (enabledRef && $visibleRef && !tooltipEnabledRef && currentVal) {
                        this.$dismissTimeoutSeconds.invoke();
                        state2.setValue(Boolean.FALSE);
                    }
                }
            } else {
                // When enabled is off, the state is cleared whatever tooltipEnabled is, and the
                // callback is not invoked.
                state2.setValue(Boolean.FALSE);
            }
        } else {
            state2.setValue(Boolean.FALSE);
        }
        return kotlin.Unit.INSTANCE;
    }
}
