/*
 * Shows a pending text from the detail screen state as a short toast, then clears it. invoke
 * builds a fresh instance with create and runs invokeSuspend on it right away. invokeSuspend reads
 * the DetailUiState held in the shared MutableState. Variants 0 and 2 handle the message field and
 * clear it with DetailViewModel.clearMessage, while variants 1 and 3 handle the error field and
 * clear it with clearError. The body never suspends, so each run finishes within invoke.
 */
package ai.eltano.ui.detail;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.internal.measurement.j4_2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

public final class ToastMessageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Chooses the text to show: 0 and 2 use message, 1 and 3 use error; create keeps 0, 1 and 2
     * and turns any other value into 3.
     */
    public final int variant;
    public final MutableState stateFlow;
    public final Context context;
    public final DetailViewModel viewModel;

    /**
     * The arity 2 given to SuspendLambda matches the scope and continuation arguments of invoke.
     */
    public ToastMessageCoroutine(MutableState mutableState, Context context, DetailViewModel detailViewModel, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.stateFlow = mutableState;
        this.context = context;
        this.viewModel = detailViewModel;
    }

    /**
     * Runs the body on a copy bound to the given continuation and returns Unit, since
     * invokeSuspend here always returns Unit and never COROUTINE_SUSPENDED.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (this.variant) {
            case 0:
                ((ToastMessageCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                ((ToastMessageCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                ((ToastMessageCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                ((ToastMessageCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }

    /**
     * The scope argument is ignored; the copy only needs the state, the context, the view model
     * and the variant.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState mutableState = this.stateFlow;
        Context context = this.context;
        DetailViewModel detailViewModel = this.viewModel;
        switch (this.variant) {
            case 0:
                return new ToastMessageCoroutine(mutableState, context, detailViewModel, continuation, 0);
            case 1:
                return new ToastMessageCoroutine(mutableState, context, detailViewModel, continuation, 1);
            case 2:
                return new ToastMessageCoroutine(mutableState, context, detailViewModel, continuation, 2);
            default:
                return new ToastMessageCoroutine(mutableState, context, detailViewModel, continuation, 3);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        DetailViewModel detailViewModel = this.viewModel;
        Context context = this.context;
        MutableState mutableState2 = this.stateFlow;
        switch (this.variant) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                // The message is read when the body runs. If it is null, nothing is pending, so no
                // toast is shown and clearMessage is not called.
                String message = ((DetailUiState) mutableState2.getValue()).message;
                if (message != null) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, message, 0).show();
                    // Clearing after the toast means the same text does not stay in state, where a
                    // later run would show it again.
                    detailViewModel.clearMessage();
                }
                break;
            case 1:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                // The error is read at run time; a null error skips both the toast and clearError.
                String error = ((DetailUiState) mutableState2.getValue()).error;
                if (error != null) {
                    // The error is shown as a short toast, the same as the message path, and only
                    // then cleared through clearError.
                    Toast.makeText(context, error, 0).show();
                    detailViewModel.clearError();
                }
                break;
            case 2:
                CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                String message2 = ((DetailUiState) mutableState2.getValue()).message;
                if (message2 != null) {
                    Toast.makeText(context, message2, 0).show();
                    detailViewModel.clearMessage();
                }
                break;
            default:
                CoroutineSingletons coroutineSingletons4 = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                String error2 = ((DetailUiState) mutableState2.getValue()).error;
                if (error2 != null) {
                    Toast.makeText(context, error2, 0).show();
                    detailViewModel.clearError();
                }
                break;
        }
        // Every branch returns Unit, whether or not a toast was shown.
        return unit;
    }
}
