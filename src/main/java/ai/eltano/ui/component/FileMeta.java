/*
 * Wraps a Function0 together with an int tag, so the object can be passed wherever a Function0 is
 * expected and forwards to the wrapped action.
 */
package ai.eltano.ui.component;

public final class FileMeta implements kotlin.jvm.functions.Function0 {
    public final int component;
    public final kotlin.jvm.functions.Function0 action;

    /**
     * The function comes first and the int second, the reverse of the field order.
     */
    public FileMeta(kotlin.jvm.functions.Function0 function0, int i) {
        this.component = i;
        this.action = function0;
    }

    /**
     * Every value of component, including unknown ones, runs the action exactly once and returns
     * kotlin.Unit.INSTANCE.
     */
    @Override
    public final Object invoke() {
        int i = this.component;
        // A null action throws NullPointerException in whichever branch runs.
        kotlin.jvm.functions.Function0 function0 = this.action;
        switch (i) {
            case 0:
                function0.invoke();
                break;
            case 1:
                function0.invoke();
                break;
            case 2:
                function0.invoke();
                break;
            case 3:
                function0.invoke();
                break;
            case 4:
                function0.invoke();
                break;
            default:
                function0.invoke();
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
