/*
 * Packages a three-boolean callback so it can be run later as a no-argument function. When
 * invoked, it reads up to three Compose MutableState booleans and reports them to onChanged. Every
 * kind value runs the same steps, and a true enabled turns the call into a no-op.
 */
package ai.eltano.ui.detail.components;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

public final class CombinedStateAction implements Function0 {
    public final int kind;
    public final boolean enabled;
    public final Function3 onChanged;
    /**
     * Each check flag decides whether the matching state is read at all; an unchecked slot is
     * reported as false without touching its state.
     */
    public final boolean checkFirst;
    public final boolean checkSecond;
    public final boolean checkThird;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;

    public CombinedStateAction(boolean enabled, Function3 onChanged, boolean checkFirst, boolean checkSecond, boolean checkThird, MutableState firstState, MutableState secondState, MutableState thirdState, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.onChanged = onChanged;
        this.checkFirst = checkFirst;
        this.checkSecond = checkSecond;
        this.checkThird = checkThird;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // A true enabled returns at once, so onChanged is not called and no state is read.
                if (this.enabled) {
                    return Unit.INSTANCE;
                }
                // A checked state must hold a non-null Boolean, or the cast or the unboxing
                // throws. Example: checkFirst true with firstState true, checkSecond false, and
                // checkThird true with thirdState false gives onChanged(true, false, false).
                Boolean boolConst = this.checkFirst ? ((Boolean) this.firstState.getValue()).booleanValue() : false;
                Boolean boolConst2 = this.checkSecond ? ((Boolean) this.secondState.getValue()).booleanValue() : false;
                Boolean boolConst3 = this.checkThird ? ((Boolean) this.thirdState.getValue()).booleanValue() : false;
                this.onChanged.invoke(boolConst, boolConst2, boolConst3);
                return Unit.INSTANCE;
            default:
                if (this.enabled) {
                    return Unit.INSTANCE;
                }
                Boolean boolConst4 = this.checkFirst ? ((Boolean) this.firstState.getValue()).booleanValue() : false;
                Boolean boolConst5 = this.checkSecond ? ((Boolean) this.secondState.getValue()).booleanValue() : false;
                Boolean boolConst6 = this.checkThird ? ((Boolean) this.thirdState.getValue()).booleanValue() : false;
                this.onChanged.invoke(boolConst4, boolConst5, boolConst6);
                return Unit.INSTANCE;
        }
    }
}
