/*
 * Abstract base for login activities that declares nothing beyond GeneratedComponentActivity.
 */
package ai.eltano.ui.login;

public abstract class BaseLoginActivity extends GeneratedComponentActivity {
}
