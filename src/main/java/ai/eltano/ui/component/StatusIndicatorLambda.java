/*
 * Draws ComponentComposables.displayStatusText for the stored DisplayStatus each time it is
 * invoked with a Composer. The int argument only has its type checked, and its value has no effect
 * on the output.
 */
package ai.eltano.ui.component;

import ai.eltano.service.model.DisplayStatus;

/**
 * Both kinds make the same call with androidx.compose.ui.Modifier.Companion and flags 1, so kind never changes the result. value2
 * is not stored.
 */
public final class StatusIndicatorLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final DisplayStatus status;

    /**
     * event becomes status and kind is the last parameter.
     */
    public StatusIndicatorLambda(DisplayStatus event, int value2, int kind) {
        this.kind = kind;
        this.status = event;
    }

    @Override
    public final Object invoke(Object flags, Object lifInLatches) {
        int kind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) flags;
        ((Integer) lifInLatches).getClass();
        switch (kind) {
            case 0:
                int validFloatRef = d5.t_2.G(1);
                ComponentComposables.displayStatusText(this.status, androidx.compose.ui.Modifier.Companion, composer, validFloatRef, 0);
                break;
            default:
                int cksum = d5.t_2.G(1);
                ComponentComposables.displayStatusText(this.status, androidx.compose.ui.Modifier.Companion, composer, cksum, 0);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
