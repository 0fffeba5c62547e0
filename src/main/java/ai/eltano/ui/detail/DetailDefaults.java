/*
 * Holds one shared INSTANCE of an otherwise empty DetailDefaultsBase subclass.
 */
package ai.eltano.ui.detail;

public final class DetailDefaults extends DetailDefaultsBase {
    public static final DetailDefaults INSTANCE = new DetailDefaults();
}
