/*
 * Coroutine body over a CoroutineScope that checks the review environment state and, once it is
 * resolved, acts on the stored pending entry choice. create copies every captured state holder
 * into a fresh instance with the new continuation. invoke builds an instance through create and
 * runs its body at once. Google launches the sign-in intent, Email sets showEmailLogin to true,
 * and the pending value is then cleared.
 */
package ai.eltano.ui.login;

import ai.eltano.utils.ReviewEnvironmentState;

import android.content.Intent;

import com.google.android.gms.internal.measurement.j4_2;
import kotlin.NoWhenBranchMatchedException;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

/** Carries out the entry action that was chosen before the review state was resolved. */
public final class LoginEntryCoroutine extends nl.i implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final androidx.activity.compose.ManagedActivityResultLauncher launcher;
    public final com.google.android.gms.auth.api.signin.GoogleSignInClient intentSource;
    public final MutableState reviewState;
    public final MutableState pendingAction;
    public final MutableState showEmailLogin;

    public LoginEntryCoroutine(androidx.activity.compose.ManagedActivityResultLauncher launcher, com.google.android.gms.auth.api.signin.GoogleSignInClient intentSource, MutableState reviewState, MutableState pendingAction, MutableState showEmailLogin, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.launcher = launcher;
        this.intentSource = intentSource;
        this.reviewState = reviewState;
        this.pendingAction = pendingAction;
        this.showEmailLogin = showEmailLogin;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object o, kotlin.coroutines.Continuation continuation) {
        return new LoginEntryCoroutine(launcher, intentSource, reviewState, pendingAction, showEmailLogin, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        LoginEntryCoroutine coroutine = (LoginEntryCoroutine) create((CoroutineScope) o, (kotlin.coroutines.Continuation) o1);
        kotlin.Unit unit = Unit.INSTANCE;
        // invoke returns Unit whatever invokeSuspend returns.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        j4_2.L(o);
        boolean resolved = ((ReviewEnvironmentState) reviewState.getValue()).isResolved();
        kotlin.Unit unit = Unit.INSTANCE;
        // While the state is unresolved the pending choice is left untouched, so a later run after
        // resolution can still act on it.
        if (!resolved) {
            return unit;
        }
        MutableState pendingAction = this.pendingAction;
        LoginEntryAction action = (LoginEntryAction) pendingAction.getValue();
        // A null pending value skips straight to the clearing step.
        if (action != null) {
            switch (action) {
                case Google:
                    Intent intent = intentSource.getSignInIntent();
                    launcher.launch(intent);
                    break;
                case Email:
                    showEmailLogin.setValue(Boolean.TRUE);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        // Clearing after acting stops a second run from launching sign-in or opening email login
        // again.
        pendingAction.setValue(null);
        return unit;
    }
}
