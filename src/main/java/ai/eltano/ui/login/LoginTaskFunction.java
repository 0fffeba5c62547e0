package ai.eltano.ui.login;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class LoginTaskFunction implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 onContinueWithEmail;
    public final Function1 onGoogleSignIn;
    public final Function1 onLoginSuccess;
    public final AuthViewModel viewModel;

    /**
     * changed is not stored; invoke always passes the constant from G(1) instead.
     */
    public LoginTaskFunction(kotlin.jvm.functions.Function0 onContinueWithEmail, Function1 onGoogleSignIn, Function1 onLoginSuccess, AuthViewModel viewModel, int changed) {
        this.onContinueWithEmail = onContinueWithEmail;
        this.onGoogleSignIn = onGoogleSignIn;
        this.onLoginSuccess = onLoginSuccess;
        this.viewModel = viewModel;
    }

    /**
     * Draws LoginScreen (onLoginSuccess, onEmailLogin, onOpenLink, view model: the same shape) with the captured
     * callbacks and view model each time it is invoked; the default mask 0 passes the view model as given.
     */
    @Override
    public final Object invoke(Object o, Object o1) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o;
        ((Integer) o1).getClass();
        int changed = d5.t_2.G(1);
        LoginScreenKt.LoginScreen(onContinueWithEmail, onGoogleSignIn, this.onLoginSuccess, viewModel, composer, changed, 0);
        return Unit.INSTANCE;
    }
}
