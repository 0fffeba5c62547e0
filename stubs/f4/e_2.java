/*
 * Rounded-corner shapes from numbers; mask bits 1, 2, 4, 8 zero the corners in argument order.
 */
package f4;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;

/** Stands for androidx.compose.foundation.shape.RoundedCornerShapeKt: field a = CircleShape, a(dp) = RoundedCornerShape(dp), c(..., mask) = RoundedCornerShape(topStart, topEnd, bottomEnd, bottomStart). */
public final class e_2 {
    public static final RoundedCornerShape a = RoundedCornerShapeKt.getCircleShape();

    private e_2() {
    }

    public static RoundedCornerShape a(Number size) {
        return x3.DpBridges.roundedCornerShape(size.floatValue());
    }

    public static RoundedCornerShape c(Number topStart, Number topEnd, Number bottomEnd, Number bottomStart, int mask) {
        return x3.DpBridges.roundedCornerShape((mask & 1) != 0 ? 0f : topStart.floatValue(), (mask & 2) != 0 ? 0f : topEnd.floatValue(),
                (mask & 4) != 0 ? 0f : bottomEnd.floatValue(), (mask & 8) != 0 ? 0f : bottomStart.floatValue());
    }
}
