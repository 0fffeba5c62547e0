package shapes;

import androidx.compose.foundation.shape.RoundedCornerShape;

/** Same as f4.e_2 (RoundedCornerShapeKt) under the first commit's name: a(dp) = RoundedCornerShape(dp). */
public final class AlignmentFactory {
    private AlignmentFactory() {
    }

    public static RoundedCornerShape a(Number dp) {
        return f4.e_2.a(dp);
    }
}
