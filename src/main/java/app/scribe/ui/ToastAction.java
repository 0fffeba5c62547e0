/*
 * Shows the stored message as a short Android toast in the stored context when invoked, then
 * returns Unit.
 */
package app.scribe.ui;

import android.content.Context;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToastAction implements Function0 {
    public final int kind;
    public final Context context;
    public final String message;

    public ToastAction(int kind, String message, Context context) {
        this.kind = kind;
        this.context = context;
        this.message = message;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Duration 0 is Toast.LENGTH_SHORT. Both kinds show the same toast, so kind has no
                // effect on the result.
                Toast.makeText(this.context, this.message, 0).show();
                return Unit.INSTANCE;
            default:
                Toast.makeText(this.context, this.message, 0).show();
                return Unit.INSTANCE;
        }
    }
}
