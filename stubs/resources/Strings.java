/*
 * The changed flags are fixed at 0.
 */
package resources;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

/** Stands for androidx.compose.ui.res.StringResources_androidKt: resolve(id, composer) = stringResource(id). */
public class Strings extends StringResources {
    protected Strings() {
    }

    public static String resolve(int id, Composer composer) {
        return StringResources_androidKt.stringResource(id, composer, 0);
    }
}
