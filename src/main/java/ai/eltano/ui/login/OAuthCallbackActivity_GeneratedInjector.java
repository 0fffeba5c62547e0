/*
 * Injection entry point that injects into one OAuthCallbackActivity instance.
 */
package ai.eltano.ui.login;

public interface OAuthCallbackActivity_GeneratedInjector {
    void injectOAuthCallbackActivity(OAuthCallbackActivity oAuthCallbackActivity);
}
