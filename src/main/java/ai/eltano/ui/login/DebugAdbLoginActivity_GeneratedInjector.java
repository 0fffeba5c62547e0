/*
 * Injection entry point whose single method takes any BaseLoginActivity as its target.
 */
package ai.eltano.ui.login;

public interface DebugAdbLoginActivity_GeneratedInjector {
    void injectDebugAdbLoginActivity(BaseLoginActivity debugAdbLoginActivity);
}
