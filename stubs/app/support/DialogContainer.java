package app.support;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.window.AndroidDialog_androidKt;
import androidx.compose.ui.window.DialogProperties;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Stands for androidx.compose.ui.window.AndroidDialog_androidKt: Dialog(onDismissRequest, properties, content, composer, changed). */
public final class DialogContainer {
    private DialogContainer() {
    }

    @SuppressWarnings("unchecked")
    public static void Dialog(Function0 onDismissRequest, DialogProperties properties, Function2 content, Composer composer, int changed) {
        // The defaults mask is fixed at 0, so properties is always used as passed and never
        // replaced by the library's DialogProperties() default.
        AndroidDialog_androidKt.Dialog((Function0<Unit>) onDismissRequest, properties,
                (Function2<Composer, Integer, Unit>) content, composer, changed, 0);
    }
}
