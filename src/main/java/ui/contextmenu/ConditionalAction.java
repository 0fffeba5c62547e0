package ui.contextmenu;

import functions.Function0;

import kotlin.Unit;

public final class ConditionalAction implements Function0 {
    public final int mode;
    public final boolean flag;
    public final Function0 action;

    public ConditionalAction(boolean flag, Function0 action, int mode) {
        this.mode = mode;
        this.flag = flag;
        this.action = action;
    }

    /**
     * Mode 0 runs action only when flag is true; mode 1 and every other mode run it only when flag
     * is false. Always returns Unit.INSTANCE.
     */
    @Override
    public final Object invoke() {
        int mode = this.mode;
        boolean flag = this.flag;
        Function0 action = this.action;
        switch (mode) {
            case 0:
                if (flag) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            case 1:
                if (!flag) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            default:
                if (!flag) {
                    action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
