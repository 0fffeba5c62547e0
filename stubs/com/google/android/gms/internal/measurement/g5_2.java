package com.google.android.gms.internal.measurement;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;

/**
 * R8 merge host (minified name; not gms code). Per member: A(id, composer, changed) =
 * androidx.compose.ui.res.painterResource. Other members are added by their owners.
 */
public final class g5_2 {
    private g5_2() {
    }

    public static Painter A(int id, Composer composer, int changed) {
        return PainterResources_androidKt.painterResource(id, composer, changed);
    }
}
