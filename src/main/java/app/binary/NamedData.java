/*
 * Base type for the named byte holders, storing the name that subclasses pass up.
 */
package app.binary;

public abstract class NamedData extends io.sentry.config.a_2 {
    public final String name;

    public NamedData(String name) {
        this.name = name;
    }
}
