/*
 * Injection entry point that InjectedService calls, in onCreate, with itself cast to MainService.
 */
package ai.eltano.service;

public interface MainService_GeneratedInjector {
    void injectMainService(MainService service);
}
