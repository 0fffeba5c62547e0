/*
 * Zero-argument click handler for the Google sign-in choice that checks the review environment
 * state before acting. pendingAction holds a LoginEntryAction or null, the kind of value
 * LoginEntryCoroutine acts on once that state is resolved.
 */
package ai.eltano.ui.login;

import ai.eltano.utils.ReviewEnvironmentState;

import android.content.Intent;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.Unit;

public final class LoginActionFunction implements kotlin.jvm.functions.Function0 {
    public final androidx.activity.compose.ManagedActivityResultLauncher launcher;
    public final com.google.android.gms.auth.api.signin.GoogleSignInClient intentSource;
    public final MutableState reviewState;
    public final MutableState pendingAction;

    public LoginActionFunction(androidx.activity.compose.ManagedActivityResultLauncher launcher, com.google.android.gms.auth.api.signin.GoogleSignInClient intentSource, MutableState reviewState, MutableState pendingAction) {
        this.launcher = launcher;
        this.intentSource = intentSource;
        this.reviewState = reviewState;
        this.pendingAction = pendingAction;
    }

    // Launches Google sign-in right away once resolved, otherwise keeps it as the pending action.
    @Override
    public final Object invoke() {
        State state = this.reviewState;
        // Example: an unresolved state stores Google and skips the launch below, while a resolved
        // state stores null and launches straight away.
        LoginEntryAction action = ((ReviewEnvironmentState) state.getValue()).isResolved() ? null : LoginEntryAction.Google;
        // Because this runs on every call, an immediate launch also clears any choice deferred
        // earlier.
        pendingAction.setValue(action);
        if (((ReviewEnvironmentState) state.getValue()).isResolved()) {
            Intent intent = intentSource.getSignInIntent();
            launcher.launch(intent);
        }
        return Unit.INSTANCE;
    }
}
