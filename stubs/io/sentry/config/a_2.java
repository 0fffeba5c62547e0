package io.sentry.config;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;

/**
 * R8 merge host (minified name; not Sentry code). Per member: I(id, composer) =
 * androidx.compose.ui.res.painterResource(id) (for Kotlin callers); q(dstOffset, value, startIndex, endIndex, dst) = kotlin.uuid's Long.formatBytesInto.
 */
public final class a_2 {
    private a_2() {
    }

    public static Painter I(int id, Composer composer) {
        return PainterResources_androidKt.painterResource(id, composer, 0);
    }

    public static void q(int dstOffset, long value, int startIndex, int endIndex, byte[] dst) {
        kotlin.uuid.UuidKt.formatBytesInto(value, dst, dstOffset, startIndex, endIndex);
    }
}
