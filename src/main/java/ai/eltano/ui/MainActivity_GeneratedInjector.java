package ai.eltano.ui;

/**
 * Accepts only MainActivity or its subclasses; any other activity needs a separate injector.
 */
public interface MainActivity_GeneratedInjector {
    /**
     * Injects dependencies into the injected object.
     */
    void injectMainActivity(MainActivity obj);
}
