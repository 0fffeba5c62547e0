/*
 * Holds one shared ScribeComposables instance under INSTANCE.
 */
package app.scribe.ui;

public final class FirmwareSingletons extends ScribeComposables {

    public static final FirmwareSingletons INSTANCE = new FirmwareSingletons();

}
