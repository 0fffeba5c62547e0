package ai.eltano.ui.component;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.measurement.c4_2;

import java.util.List;


/**
 * The type of $context depends on variant: Context for 0, androidx.compose.runtime.MutableIntState for 1, List for 2, l_2 for 3,
 * and Float otherwise. A mismatch throws ClassCastException.
 */
public final class ActionRunner implements kotlin.jvm.functions.Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final Object $context;

    public ActionRunner(Object obj, int i) {
        this.variant = i;
        this.$context = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                ((Context) this.$context).startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                return kotlin.Unit.INSTANCE;
            case 1:
                return ((androidx.compose.runtime.MutableIntState) this.$context).getIntValue();
            case 2:
                // The size is read at call time, not when the object was built.
                return Integer.valueOf(((List) this.$context).size());
            case 3:
                ((androidx.compose.ui.focus.FocusManager) this.$context).clearFocus(true);
                return kotlin.Unit.INSTANCE;
            default:
                return c4_2.i((Float) this.$context, 0.0f, 1.0f);
        }
    }
}
