package vector;

/** Stands for androidx.compose.ui.graphics.vector.VectorKt: a = DefaultFillType (PathFillType.NonZero). */
public final class VectorKt {
    public static final int a = 0;

    private VectorKt() {
    }
}
