/*
 * Runs one of three short effects that react to a pair of booleans, chosen by variant: variant 0
 * sets DiscussViewModel.isTaskLoading from the detail UI state, variant 1 clears focus and resets
 * a flag, and variant 2 navigates to the "record" route once per arming. create copies the
 * captured values with a new continuation and invoke runs the copy's invokeSuspend at once.
 */
package ai.eltano.ui.detail;

import com.google.android.gms.internal.measurement.j4_2;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import app.cardlist.DiscussViewModel;
import app.navigation.routes.NavActionsBuilder;

public final class DetailStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int variant;

    public final boolean isActive;
    public final Object target;
    public final boolean isLoading;
    /**
     * Holds a DetailUiState in variant 0 and a Boolean in variants 1 and 2.
     */
    public final MutableState stateFlow;

    /**
     * Builds variant 0; variants 1 and 2 come from the six-argument constructor at the end, which
     * takes the variant explicitly.
     */
    public DetailStateCoroutine(boolean b, DiscussViewModel discussViewModel, boolean z, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.variant = 0;
        this.isActive = b;
        this.target = discussViewModel;
        this.isLoading = z;
        this.stateFlow = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.variant) {
            case 0:
                return new DetailStateCoroutine(this.isActive, (DiscussViewModel) this.target, this.isLoading, this.stateFlow, continuation);
            case 1:
                DetailStateCoroutine focusCoroutine;
                focusCoroutine = new DetailStateCoroutine(this.isActive, this.isLoading, (androidx.compose.ui.focus.FocusManager) this.target, this.stateFlow, continuation, 1);
                return focusCoroutine;
            default:
                DetailStateCoroutine navigationCoroutine;
                navigationCoroutine = new DetailStateCoroutine(this.isActive, this.isLoading, (androidx.navigation.NavController) this.target, this.stateFlow, continuation, 2);
                return navigationCoroutine;
        }
    }

    /**
     * All three branches are identical; the result is whatever invokeSuspend returns, which is
     * Unit on every path shown.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object invokeSuspend;
        switch (this.variant) {
            case 0:
                invokeSuspend = ((DetailStateCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                break;
            case 1:
                invokeSuspend = ((DetailStateCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                break;
            default:
                invokeSuspend = ((DetailStateCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                break;
        }
        return invokeSuspend;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean z = true;
        Unit result = Unit.INSTANCE;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        Object target = this.target;
        boolean isActive = this.isActive;
        MutableState stateFlow = this.stateFlow;
        boolean isLoading = this.isLoading;
        switch (this.variant) {
            case 0:
                j4_2.L(obj);
                // Acts only when isActive is false: the flag becomes true if a regenerate mode is
                // set, local transcription is running or isLoading is true, and false only when
                // all three are clear.
                if (!isActive) {
                    DiscussViewModel discussViewModel = (DiscussViewModel) target;
                    if (((DetailUiState) stateFlow.getValue()).regenerateMode == null && !((DetailUiState) stateFlow.getValue()).isLocalTranscribing && !isLoading) {
                        z = false;
                    }
                    discussViewModel.isTaskLoading.setValue(Boolean.valueOf(z));
                }
                return result;
            case 1:
                j4_2.L(obj);
                boolean booleanValue = (Boolean) stateFlow.getValue();
                // Clears focus only when isLoading and the stored flag are both true and isActive
                // is false, then resets the flag so later runs do nothing until it is set again.
                if (isLoading && booleanValue && !isActive) {
                    ((androidx.compose.ui.focus.FocusManager) target).clearFocus(true);
                    stateFlow.setValue(Boolean.FALSE);
                }
                return result;
            default:
                j4_2.L(obj);
                // Resetting first means the check below sees false after any inactive or loading
                // run.
                if (!isActive || isLoading) {
                    stateFlow.setValue(Boolean.FALSE);
                }
                // Example: isActive true, isLoading false and flag false set the flag and
                // navigate; a second run with the same inputs finds the flag true and skips; a run
                // with isLoading true clears it and re-arms navigation.
                if (isActive && !isLoading && !((Boolean) stateFlow.getValue()).booleanValue()) {
                    stateFlow.setValue(Boolean.TRUE);
                    ((androidx.navigation.NavController) target).navigate("record", (kotlin.jvm.functions.Function1) new NavActionsBuilder(17));
                }
                return result;
        }
    }

    /**
     * create uses this for variants 1 and 2: the first boolean goes to isActive, the second to
     * isLoading, and target must be the FocusManager or NavController that the variant casts to.
     */
    public DetailStateCoroutine(boolean z, boolean z2, Object target, MutableState mutableState, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.isActive = z;
        this.isLoading = z2;
        this.target = target;
        this.stateFlow = mutableState;
    }
}
