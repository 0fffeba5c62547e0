package layout;

import androidx.compose.foundation.layout.Arrangement.HorizontalOrVertical;

/** Still here for Java callers: spacedBy(dp) = Arrangement.spacedBy (via x3.h_2.g). */
public class Arrangement extends x3.h_2 {
    protected Arrangement() {
    }

    public static HorizontalOrVertical spacedBy(Number space) {
        return g(space);
    }
}
