/*
 * Base for items with a string id; each construction draws a fresh value from
 * UiUtils.newUuidNoDashes, and subclasses implement getId.
 */
package ai.eltano.ui.main.composable;

import ai.eltano.utils.UiUtils;

public abstract class IdentifiedItem {
    public static final int $stable = 0;

    private final String id;

    public IdentifiedItem() {
        String uuidNoDashes = UiUtils.newUuidNoDashes();
        this.id = uuidNoDashes;
    }

    public abstract String getId();
}
