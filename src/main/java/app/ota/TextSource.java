package app.ota;

/**
 * Abstract type whose subclasses each supply a single text string.
 */
public abstract class TextSource {
    public abstract String getText();
}
