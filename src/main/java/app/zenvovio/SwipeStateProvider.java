/*
 * Zero-argument function that reads one value from a SwipeScope, chosen by type. Type 0 gives the
 * task state, 1 the value the swipe currently stands on, 2 the progress between min and max as a
 * fraction, 3 the config, and any other type the config paired with max. Each call reads the scope
 * afresh.
 */
package app.zenvovio;

import ai.eltano.ui.task.ZenvoVioState;

import app.runtime.DismissState;
import app.runtime.DeferredJob;

import app.navigation.SwipeScope;

import kotlin.Pair;

import kotlin.jvm.functions.Function0;

public final class SwipeStateProvider implements Function0 {

    public final int type;
    public final SwipeScope state;

    public SwipeStateProvider(SwipeScope swipeScope, int i) {
        this.type = i;
        this.state = swipeScope;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return (ZenvoVioState) this.state.taskState.getValue();
            case 1:
                SwipeScope swipeScope = this.state;
                // Resolution order: a pending value wins. Otherwise a non-NaN dismiss offset is
                // mapped through config().toValue. If that yields null, or the offset is NaN, the
                // current task state is used.
                DismissState dismissToValue = swipeScope.dismissState;
                DeferredJob targetValue = swipeScope.pending;
                DeferredJob currentValue = swipeScope.taskState;
                Object value = targetValue.getValue();
                if (value == null) {
                    DismissState dismissState = dismissToValue;
                    if (!Float.isNaN(dismissState.offset())) {
                        value = swipeScope.config().toValue(dismissToValue.offset());
                        if (value == null) {
                            value = currentValue.getValue();
                        }
                    } else {
                        value = currentValue.getValue();
                    }
                }
                return value;
            case 2:
                SwipeScope swipeScope2 = this.state;
                float floatValue = swipeScope2.config().toFraction(swipeScope2.min.getValue());
                float floatValue2 = swipeScope2.config().toFraction(swipeScope2.max.getValue()) - floatValue;
                float abs = Math.abs(floatValue2);
                float fraction;
                // A span that is NaN or at most 1e-6 gives 1. For example, a min fraction of 0.2,
                // a max fraction of 0.8 and progress 0.5 give (0.5 - 0.2) / 0.6 = 0.5.
                if (!Float.isNaN(abs) && abs > 1.0E-6f) {
                    // Snapping also covers overshoot: negatives become 0 and anything above
                    // 0.999999 becomes 1, so the result stays within 0..1 unless progress is NaN.
                    fraction = (swipeScope2.progress() - floatValue) / floatValue2;
                    // Snap values close to either end onto 0 or 1
                    if (fraction < 1.0E-6f) {
                        fraction = 0.0f;
                    } else if (fraction > 0.999999f) {
                        fraction = 1.0f;
                    }
                } else {
                    fraction = 1.0f;
                }
                return Float.valueOf(fraction);
            case 3:
                return this.state.config();
            default:
                SwipeScope swipeScope3 = this.state;
                return new Pair(swipeScope3.config(), swipeScope3.max.getValue());
        }
    }
}
