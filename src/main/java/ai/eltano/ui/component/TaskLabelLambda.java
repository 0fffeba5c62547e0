/*
 * Binds a string to a Function1, so that calling this Function0 passes the string to the callback;
 * every variant value makes the same call.
 */
package ai.eltano.ui.component;

import kotlin.jvm.functions.Function1;

public final class TaskLabelLambda implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final Function1 callback;
    public final String component;

    /**
     * The parameters come in the order int, String, Function1, unlike the field order;
     * SessionKeyManager builds this class with variants 0 and 1.
     */
    public TaskLabelLambda(int i, String str, Function1 function1) {
        this.variant = i;
        this.callback = function1;
        this.component = str;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        Function1 function1 = this.callback;
        String str = this.component;
        switch (i) {
            case 0:
                // A null callback throws NullPointerException here; the result of the callback is
                // discarded and Unit is returned.
                function1.invoke((String) str);
                break;
            case 1:
                function1.invoke((String) str);
                break;
            case 2:
                function1.invoke((String) str);
                break;
            default:
                function1.invoke((String) str);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
