package x3;

import androidx.compose.foundation.layout.Arrangement;

/** Still here for Java callers: g(dp) = Arrangement.spacedBy (whose JVM name is mangled). */
public class h_2 {
    protected h_2() {
    }

    /** Arrangement.spacedBy(space.dp). */
    public static Arrangement.HorizontalOrVertical g(Number space) {
        return DpBridges.spacedBy(space.floatValue());
    }
}
