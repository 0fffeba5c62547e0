package ai.eltano.ui.login

/** The login screens' view model is AuthViewModel (email code, Google and Apple sign-in). */
typealias LoginViewModel = AuthViewModel
