/*
 * Builds no-argument callbacks that each write to one captured MutableState, with kind choosing
 * the write. Most kinds store FALSE; the others store TRUE, store null, toggle, log and then store
 * TRUE, or call DetailV2ScreenKt.setExpanded or setVisible. A kind with no case, such as 0 or 26,
 * falls through to storing FALSE.
 */
package app.dispatch3;

import ai.eltano.ui.detail.DetailV2ScreenKt;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function0;


import state.SharedState;

import kotlin.Unit;

public final class GridStateLambda implements Function0 {
    public final int kind;
    public final MutableState flag;

    /**
     * The second argument becomes kind, so it must match one of the cases below or the callback
     * stores FALSE.
     */
    public GridStateLambda(MutableState mutableState, int index) {
        this.kind=index;
        this.flag = mutableState;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {


            // Kinds 1, 2, 10, 12 through 16, 19, 20, 23, 24, 27 and 28 all store FALSE, the same
            // as the fallback.
            case 1:{
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }

            case 2:{
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }

            // Kinds 3, 7 and 17 store TRUE directly.
            case 3:{
                this.flag.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }

            case 4:{
                // Kinds 4 and 8 call setExpanded with true; kinds 5 and 9 call it with false.
                DetailV2ScreenKt.setExpanded(this.flag, true);
                return Unit.INSTANCE;
            }

            case 5:{
                DetailV2ScreenKt.setExpanded(this.flag, false);
                return Unit.INSTANCE;
            }

            case 6:{
                // Kinds 6 and 18 log the same fixed message through SharedState.DEFAULT_KEY before
                // storing TRUE.
                SharedState.DEFAULT_KEY.log("打开日期与时间");
                Boolean value = Boolean.TRUE;
                this.flag.setValue(value);
                return Unit.INSTANCE;
            }

            case 7:{

                this.flag.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }

            case 8:{
                DetailV2ScreenKt.setExpanded(this.flag, true);
                return Unit.INSTANCE;
            }

            case 9:{
                DetailV2ScreenKt.setExpanded(this.flag, false);
                return Unit.INSTANCE;
            }
            case 10:{
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }

            case 11:{
                // Only kind 11 stores null instead of a Boolean.
                this.flag.setValue(null);
                return Unit.INSTANCE;
            }

            case 12:{

              this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }


            case 13:{

                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 14:{
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 15:{
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 16:{
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 17:{
                this.flag.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }

            case 18:{
                SharedState.DEFAULT_KEY.log("打开日期与时间");
                Boolean value = Boolean.TRUE;
                this.flag.setValue(value);
                return Unit.INSTANCE;
            }
            case 19:{
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }

            case 20:{
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }

            case 21:{
                // Kinds 21 and 22 call setVisible with false and true.
                DetailV2ScreenKt.setVisible(this.flag, false);
                return Unit.INSTANCE;
            }

            case 22:{
                DetailV2ScreenKt.setVisible(this.flag, true);
                return Unit.INSTANCE;
            }

            case 23:{
                Boolean value = false;
                this.flag.setValue(value);
                return Unit.INSTANCE;
            }
            case 24:{
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }

            case 25:{

                MutableState myBoolState = (MutableState) this.flag;
                // The state must hold a non-null Boolean: unboxing null throws
                // NullPointerException, and any other type throws ClassCastException.
                boolean myBoolVal = ((Boolean) myBoolState.getValue());

                // Writes the negation of the value just read, so TRUE becomes FALSE and FALSE
                // becomes TRUE.
                myBoolState.setValue(!myBoolVal);
                return Unit.INSTANCE;
            }

            case 27:{
                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }

            case 28:{

                this.flag.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }

        }
        // Fallback for kinds with no case, such as 0, 26 or 29, giving the same FALSE write as
        // most of the listed kinds.
        this.flag.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }

}
