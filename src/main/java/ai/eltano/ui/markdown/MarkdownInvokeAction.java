/*
 * Adapts one of three wrapped functions to a no-argument Function0, chosen by kind. Kind 0 defers
 * its Function0 by 150 ms through MarkdownDelayedRunnable kind 2. Kind 1 logs completion and runs
 * its Function0 if it is not null. Any other kind passes the close-keyboard drawable id to a
 * Function1.
 */
package ai.eltano.ui.markdown;

import ai.eltano.R;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.Function;

import kotlin.jvm.functions.Function1;

public final class MarkdownInvokeAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Function source;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) source;
                // Posting to the main looper makes the wrapped action run on the main thread,
                // whatever thread invoke is called on.
                new Handler(Looper.getMainLooper()).postDelayed(new MarkdownDelayedRunnable(action, 2), 150L);
                break;
            }
            case 1: {
                kotlin.jvm.functions.Function0 callback = (kotlin.jvm.functions.Function0) source;
                ts.c_2.a.b("setHeaderImagesWithURL: JS evaluation completed");
                if (callback != null) {
                    callback.invoke();
                }
                return Unit.INSTANCE;
            }
            default:
                ((Function1) source).invoke(R.drawable.ic_close_keyboard);
                break;
        }
        return Unit.INSTANCE;
    }

    public MarkdownInvokeAction(Function source, int i) {
        this.kind = i;
        this.source = source;
    }
}
