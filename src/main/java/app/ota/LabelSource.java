/*
 * Abstract type whose subclasses each supply a single label string.
 */
package app.ota;

public abstract class LabelSource {
    public abstract String getLabel();
}
