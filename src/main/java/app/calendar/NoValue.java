/*
 * Singleton marker object, returned by ActionNode as its semantics value.
 */
package app.calendar;

public final class NoValue {
    public static final NoValue INSTANCE;

    static {
        INSTANCE = new NoValue();
    }
}
