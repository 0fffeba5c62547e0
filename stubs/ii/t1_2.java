package ii;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

/**
 * R8 merge host (minified name). Per member: z(id, composer) = androidx.compose.ui.res.stringResource(id),
 * A(id, args, composer) = stringResource(id, *args).
 */
public class t1_2 {
    protected t1_2() {
    }

    public static String z(int id, Composer composer) {
        return StringResources_androidKt.stringResource(id, composer, 0);
    }

    public static String A(int id, Object[] formatArgs, Composer composer) {
        return StringResources_androidKt.stringResource(id, formatArgs, composer, 0);
    }
}
