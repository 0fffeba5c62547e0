/*
 * Zero-argument action whose index picks one of four updates to two MutableStates; the constructor
 * takes flagState first, then countState, then index.
 */
package ai.eltano.ui.detail;

public final class DetailActionHandler implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final androidx.compose.runtime.MutableState countState;
    public final androidx.compose.runtime.MutableState flagState;

    public DetailActionHandler(androidx.compose.runtime.MutableState flagState, androidx.compose.runtime.MutableState countState, int index) {
        this.index = index;
        this.flagState = flagState;
        this.countState = countState;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // Indexes 0 and 1 go through screen helper setters, while 2 and the default write
                // both states directly with identical values.
                DetailScreenKt.setFlag(this.flagState, false);
                this.countState.setValue(Boolean.TRUE);
                break;
            case 1:
                DetailV2ScreenKt.setExpanded(this.flagState, false);
                DetailV2ScreenKt.setVisible(this.countState, false);
                break;
            case 2:
                this.flagState.setValue(Boolean.FALSE);
                this.countState.setValue(Boolean.TRUE);
                break;
            case 3:
                this.flagState.setValue(Boolean.TRUE);
                // Here countState has to hold a Number: a stored 2 becomes 3, while a stored
                // Boolean throws ClassCastException.
                this.countState.setValue(((Number) this.countState.getValue()).intValue() + 1);
                break;
            default:
                this.flagState.setValue(Boolean.FALSE);
                this.countState.setValue(Boolean.TRUE);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
