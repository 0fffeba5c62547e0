/*
 * A zero-argument action over one MutableState, with the behaviour chosen by classId. Ids 0 and 1
 * read a Function0 from the state and invoke it. Ids 2, 3, 5 and 6 call
 * ComponentComposables.updateState with false, and id 4 calls it with true. Ids 9 and 10 flip a
 * Boolean. Ids 7, 11, 13, 14 and 18 set TRUE, while 8, 12, 15 to 17, 19 and any other value set
 * FALSE. Several ids do the same thing; the id only picks the branch.
 */
package ai.eltano.ui.component;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlagToggleAction implements Function0 {
    public final int classId;
    /**
     * Read as a Function0 for ids 0 and 1, and as a Boolean for ids 9 and 10. A value of another
     * type there throws ClassCastException when invoked.
     */
    public final MutableState $showModeSheet;

    public FlagToggleAction(MutableState mutableState, int classId) {
        this.classId = classId;
        this.$showModeSheet = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                ((Function0) this.$showModeSheet.getValue()).invoke();
                break;
            case 1:
                ((Function0) this.$showModeSheet.getValue()).invoke();
                break;
            case 2:
                // These ids go through updateState instead of setValue: ids 2, 3, 5 and 6 pass
                // false, and id 4 passes true.
                ComponentComposables.updateState(this.$showModeSheet, false);
                break;
            case 3:
                ComponentComposables.updateState(this.$showModeSheet, false);
                break;
            case 4:
                ComponentComposables.updateState(this.$showModeSheet, true);
                break;
            case 5:
                ComponentComposables.updateState(this.$showModeSheet, false);
                break;
            case 6:
                ComponentComposables.updateState(this.$showModeSheet, false);
                break;
            case 7:
                this.$showModeSheet.setValue(Boolean.TRUE);
                break;
            case 8:
                this.$showModeSheet.setValue(Boolean.FALSE);
                break;
            case 9:
                MutableState mutableState = this.$showModeSheet;
                // Flips the value, so true becomes false and false becomes true. A null value
                // throws NullPointerException when unboxed.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                break;
            case 10:
                MutableState mutableState2 = this.$showModeSheet;
                mutableState2.setValue(Boolean.valueOf(!((Boolean) mutableState2.getValue()).booleanValue()));
                break;
            case 11:
                this.$showModeSheet.setValue(Boolean.TRUE);
                break;
            case 12:
                this.$showModeSheet.setValue(Boolean.FALSE);
                break;
            case 13:
                this.$showModeSheet.setValue(Boolean.TRUE);
                break;
            case 14:
                this.$showModeSheet.setValue(Boolean.TRUE);
                break;
            case 15:
                this.$showModeSheet.setValue(Boolean.FALSE);
                break;
            case 16:
                this.$showModeSheet.setValue(Boolean.FALSE);
                break;
            case 17:
                this.$showModeSheet.setValue(Boolean.FALSE);
                break;
            case 18:
                this.$showModeSheet.setValue(Boolean.TRUE);
                break;
            case 19:
                this.$showModeSheet.setValue(Boolean.FALSE);
                break;
            // Any id above 19, or any negative id, ends here and sets the state to FALSE.
            default:
                this.$showModeSheet.setValue(Boolean.FALSE);
                break;
        }
        return Unit.INSTANCE;
    }
}
