package ai.eltano.ui.component;

public abstract class ComponentLocals {
    /**
     * Created once when the class loads, from a DefaultProvider built with 13.
     */
    public static final d5.CompositionLocal StyleLocal;

    static {
        ai.eltano.async.DefaultProvider defaultProvider = new ai.eltano.async.DefaultProvider(13);
        StyleLocal = new d5.CompositionLocal(defaultProvider);
    }
}
