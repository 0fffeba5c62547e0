/*
 * Callback that ignores its argument and switches the loading flag off. Only while the UI state
 * still reports loading does it also ask the view model to cancel sign-in.
 */
package ai.eltano.ui.login;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class LoginErrorHandler implements Function1 {
    public final AuthViewModel viewModel;
    public final MutableState loading;
    public final MutableState uiState;

    public LoginErrorHandler(AuthViewModel viewModel, MutableState loading, MutableState uiState) {
        this.viewModel = viewModel;
        this.loading = loading;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke(Object o) {
        Boolean value = Boolean.FALSE;
        // The flag is reset first, whether or not a cancel follows.
        this.loading.setValue(value);
        if (((LoginUiState) uiState.getValue()).isLoading()) {
            viewModel.cancelSignIn();
        }
        return Unit.INSTANCE;
    }
}
