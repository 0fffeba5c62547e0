/*
 * Coroutine body that moves focus to a focus requester and then asks the keyboard controller to
 * show. create builds a fresh copy bound to a new continuation, carrying the same requester,
 * controller and switchCase. invoke builds that copy and runs invokeSuspend on it once.
 * invokeSuspend does its work without any suspension point, so a single call completes it, and
 * both switchCase values run the same two steps.
 */
package ai.eltano.ui.component;

import com.google.android.gms.internal.measurement.j4_2;

import kotlinx.coroutines.CoroutineScope;

public final class ComponentSuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Picks the branch in create, invoke and invokeSuspend; create keeps 0 as 0 and turns every
     * other value into 1, and every branch ends in the same focus-then-keyboard steps.
     */
    public final int switchCase;
    public final androidx.compose.ui.focus.FocusRequester focusRequester;
    public final androidx.compose.ui.platform.SoftwareKeyboardController keyboardController;

    public ComponentSuspendLambda(androidx.compose.ui.focus.FocusRequester focusRequester, androidx.compose.ui.platform.SoftwareKeyboardController keyboardController, kotlin.coroutines.Continuation continuation, int switchCase) {
        // Arity 2 matches the (scope, continuation) pair that invoke receives.
        super(2, continuation);
        this.switchCase = switchCase;
        this.focusRequester = focusRequester;
        this.keyboardController = keyboardController;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        switch (switchCase) {
            case 0:
                {
                    androidx.compose.ui.platform.SoftwareKeyboardController keyboardController = this.keyboardController;
                    return new ComponentSuspendLambda(focusRequester, keyboardController, continuation, 0);
                }
            default:
                {
                    androidx.compose.ui.platform.SoftwareKeyboardController keyboardController = this.keyboardController;
                    return new ComponentSuspendLambda(focusRequester, keyboardController, continuation, 1);
                }
        }
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        int switchCase = this.switchCase;
        CoroutineScope scope = (CoroutineScope) scopeArg;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) continuationArg;
        switch (switchCase) {
            case 0:
                {
                    // Each invoke runs a fresh copy made by create rather than this instance; the
                    // Unit that invokeSuspend returns is discarded and Unit is returned directly,
                    // because the body finishes without suspending.
                    ComponentSuspendLambda lambda = (ComponentSuspendLambda) create(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    ComponentSuspendLambda lambda = (ComponentSuspendLambda) create(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int switchCase = this.switchCase;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.ui.platform.SoftwareKeyboardController keyboardController = this.keyboardController;
        androidx.compose.ui.focus.FocusRequester focusRequester = this.focusRequester;
        switch (switchCase) {
            case 0:
                {
                    kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                    j4_2.L(result);
                    // Focus is requested first and the keyboard shown second, so the keyboard is
                    // only asked for after focus has been moved to the requester's target.
                    ComponentHelper.requestFocus(focusRequester);
                    // A null controller is accepted: focus still moves, but no keyboard request is
                    // made.
                    if (keyboardController != null) {
                        keyboardController.show();
                    }
                    return unit;
                }
            default:
                {
                    kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                    j4_2.L(result);
                    ComponentHelper.requestFocus(focusRequester);
                    if (keyboardController != null) {
                        keyboardController.show();
                    }
                    return unit;
                }
        }
    }
}
