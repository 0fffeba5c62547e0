package layout;

import androidx.compose.foundation.layout.Arrangement;

/** Stands for androidx.compose.foundation.layout.Arrangement under the first commit's names (see x3.h_2 for the minified ones). */
public class Arrangements {
    public static final Arrangement.Vertical top = Arrangement.INSTANCE.getTop();
    public static final Arrangement.Vertical TOP = top;
    public static final Arrangement.Horizontal start = Arrangement.INSTANCE.getStart();

    protected Arrangements() {
    }

    public static Arrangement.HorizontalOrVertical spacedBy(Number space) {
        return x3.DpBridges.spacedBy(space.floatValue());
    }
}
