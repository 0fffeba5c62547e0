/*
 * Defines one static composition local, StyleLocal, created once at class load with its default
 * taken from DefaultProvider(13).
 */
package ai.eltano.ui.component;

public abstract class ComponentLocals {
    public static final androidx.compose.runtime.ProvidableCompositionLocal StyleLocal;

    static {
        runtime.DefaultProvider defaultProvider = new runtime.DefaultProvider(13);
        StyleLocal = new androidx.compose.runtime.StaticProvidableCompositionLocal(defaultProvider);
    }
}
