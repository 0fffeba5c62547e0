/*
 * Runs a stored action and writes a Boolean MutableState around it, with the variant choosing the
 * order and the value written. Variants 3, 5, 7 and 8 set false before the action, so the action
 * already sees false. Variants 0 and 1 first pass false to ComponentComposables.updateState.
 * Variant 2 and the default run the action first and reset afterwards. Variant 4 writes true, and
 * variant 6 only reads the state.
 */
package ai.eltano.ui.component;

public final class LoginCallbackAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final androidx.compose.runtime.MutableState state;
    public final kotlin.jvm.functions.Function0 action;

    /**
     * The two constructors take the same three types in different orders; both take the variant
     * last and only assign fields.
     */
    public LoginCallbackAction(androidx.compose.runtime.MutableState showAlert, kotlin.jvm.functions.Function0 onCancel, int i) {
        this.variant = i;
        this.state = showAlert;
        this.action = onCancel;
    }

    public LoginCallbackAction(kotlin.jvm.functions.Function0 function0, androidx.compose.runtime.MutableState mutableState, int i) {
        this.variant = i;
        this.action = function0;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        kotlin.jvm.functions.Function0 function0 = this.action;
        androidx.compose.runtime.MutableState mutableState = this.state;
        switch (i) {
            case 0:
                ComponentComposables.updateState(mutableState, false);
                function0.invoke();
                break;
            case 1:
                ComponentComposables.updateState(mutableState, false);
                function0.invoke();
                break;
            case 2:
                function0.invoke();
                mutableState.setValue(Boolean.FALSE);
                break;
            case 3:
                mutableState.setValue(Boolean.FALSE);
                function0.invoke();
                break;
            case 4:
                mutableState.setValue(Boolean.TRUE);
                function0.invoke();
                break;
            case 5:
                mutableState.setValue(Boolean.FALSE);
                function0.invoke();
                break;
            case 6:
                // The state must hold a non-null Boolean here, or the cast or the unboxing throws.
                // While it is true, nothing runs and the state stays as it is.
                if (!((Boolean) mutableState.getValue()).booleanValue()) {
                    function0.invoke();
                }
                break;
            case 7:
                mutableState.setValue(Boolean.FALSE);
                function0.invoke();
                break;
            case 8:
                mutableState.setValue(Boolean.FALSE);
                function0.invoke();
                break;
            default:
                function0.invoke();
                mutableState.setValue(Boolean.FALSE);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
