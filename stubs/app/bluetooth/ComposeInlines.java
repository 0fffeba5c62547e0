package app.bluetooth;

import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * R8-inlined Compose sequences under an invented host name (not app code):
 * setKeyHash(hash, c, setter, c, init) = Updater.set(hash, setter) then Updater.reconcile(init) (a layout
 * node's compound key hash and init hook); spacedLabel(m, space, c, id, c) = Spacer(m.height(space.dp)) then
 * stringResource(id).
 */
public final class ComposeInlines {
    private ComposeInlines() {
    }

    public static void setKeyHash(int hash, Composer composer, Function2 setter, Composer composer2, Function1 init) {
        runtime.ComposeHelper.setIfChanged(composer, hash, setter);
        runtime.ComposeHelper.reconcile(composer2, init);
    }

    public static String spacedLabel(Modifier modifier, float space, Composer composer, int resId, Composer composer2) {
        SpacerKt.Spacer(androidx.compose.foundation.layout.b_2.f(modifier, space), composer, 0);
        return StringResources_androidKt.stringResource(resId, composer2, 0);
    }
}
