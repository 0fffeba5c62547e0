/*
 * A Compose content lambda that keeps a label, a click callback and flags. Kind 0 renders
 * ObviLiaKt.AddDeviceButton, and any other kind renders FeedbackComposables.AddItemButton. The
 * Integer argument is read only for a null check.
 */
package app.obvilia;

import app.feedback.FeedbackComposables;

import d5.ComposeHelper;
import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ButtonContentLambda implements Function2 {
    public final int flags;
    public final String label;
    public final Function0 onClick;
    public final int kind;

    public ButtonContentLambda(String str, Function0 function0, int i, int kind) {
        this.kind = kind;
        this.label = str;
        this.onClick = function0;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = kind;
        Composer composer = (Composer) obj;
        Integer num = (Integer) obj2;
        switch (mode) {
            case 0:
                num.intValue();
                // Setting bit 0 before passing the flags on turns stored flags of 6 into 7. The
                // default branch does the same.
                int i = ComposeHelper.updateChangedFlags(this.flags | 1);
                ObviLiaKt.AddDeviceButton(this.label, this.onClick, composer, i);
                return Unit.INSTANCE;
            default:
                num.getClass();
                int i2 = ComposeHelper.updateChangedFlags(this.flags | 1);
                FeedbackComposables.AddItemButton(this.label, this.onClick, composer, i2);
                return Unit.INSTANCE;
        }
    }
}
