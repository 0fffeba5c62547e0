package x3;

import androidx.compose.foundation.layout.Arrangement.Horizontal;
import androidx.compose.foundation.layout.Arrangement.HorizontalOrVertical;
import androidx.compose.foundation.layout.Arrangement.Vertical;

/** Same as x3.h_2 (Arrangement; g(dp) = spacedBy) plus the first commit's names top / start / spacedBy. */
public class Arrangement extends x3.h_2 {
    public static final Vertical top = androidx.compose.foundation.layout.Arrangement.INSTANCE.getTop();
    public static final Horizontal start = androidx.compose.foundation.layout.Arrangement.INSTANCE.getStart();

    protected Arrangement() {
    }

    public static HorizontalOrVertical spacedBy(Number space) {
        return g(space);
    }
}
