package x3;

import androidx.compose.foundation.layout.Arrangement;

/** Stands for androidx.compose.foundation.layout.Arrangement (fields in declaration order a..h; g(dp) = spacedBy). */
public class h_2 {
    public static final Arrangement.Horizontal a = Arrangement.INSTANCE.getStart();
    public static final Arrangement.Horizontal b = Arrangement.INSTANCE.getEnd();
    public static final Arrangement.Vertical c = Arrangement.INSTANCE.getTop();
    public static final Arrangement.Vertical d = Arrangement.INSTANCE.getBottom();
    public static final Arrangement.HorizontalOrVertical e = Arrangement.INSTANCE.getCenter();
    public static final Arrangement.HorizontalOrVertical f = Arrangement.INSTANCE.getSpaceEvenly();
    public static final Arrangement.HorizontalOrVertical g = Arrangement.INSTANCE.getSpaceBetween();
    public static final Arrangement.HorizontalOrVertical h = Arrangement.INSTANCE.getSpaceAround();

    protected h_2() {
    }

    /** Arrangement.spacedBy(space.dp). */
    public static Arrangement.HorizontalOrVertical g(Number space) {
        return DpBridges.spacedBy(space.floatValue());
    }
}
