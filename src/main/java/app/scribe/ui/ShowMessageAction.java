/*
 * Composable callback that shows a confirmation dialog from a stored dismissible flag, title,
 * message and confirm and cancel callbacks. Both kinds pass the same values to showConfirmDialog,
 * so kind does not change the result.
 */
package app.scribe.ui;

import androidx.compose.runtime.Composer;
import compose.ComposeHelper;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ShowMessageAction implements Function2 {
    public final int kind;
    public final boolean dismissible;
    public final String title;
    public final String message;
    public final Function0 onConfirm;
    public final Function0 onCancel;

    /**
     * Only the last int becomes kind; the int before it is not kept.
     */
    public ShowMessageAction(boolean z, String str, String str2, Function0 function0, Function0 function02, int i, int i2) {
        this.kind = i2;
        this.dismissible = z;
        this.title = str;
        this.message = str2;
        this.onConfirm = function0;
        this.onCancel = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // The incoming argument must be an Integer but is not forwarded; a fixed value run
                // through updateChangedFlags goes to the dialog instead.
                int updateChangedFlags = ComposeHelper.updateChangedFlags(24577);
                ScribeComposables.showConfirmDialog(this.dismissible, this.title, message, this.onConfirm, this.onCancel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags2 = ComposeHelper.updateChangedFlags(24577);
                ScribeComposables.showConfirmDialog(this.dismissible, this.title, message, this.onConfirm, this.onCancel, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
