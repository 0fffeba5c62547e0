package layout;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;

/**
 * Same host as x3.c_2 (R8-merged foundation.layout padding/offset/Spacer, whose members it inherits),
 * under the first commit's names.
 */
public class ColumnLayout extends x3.c_2 {
    /** Arrangement.SpaceBetween (field g of the merged foundation.layout host; the method g is Spacer). */
    public static final androidx.compose.foundation.layout.Arrangement.HorizontalOrVertical g = androidx.compose.foundation.layout.Arrangement.INSTANCE.getSpaceBetween();

    protected ColumnLayout() {
    }

    /** Spacer(modifier). */
    public static void spacer(Composer composer, Modifier m) {
        g(composer, m);
    }

    /** Modifier.padding(all). */
    public static Modifier paddingAll(Modifier m, Number all) {
        return C(m, all);
    }

    /** Modifier.padding(horizontal, vertical). */
    public static Modifier paddingSymmetric(Modifier m, Number horizontal, Number vertical) {
        return D(m, horizontal, vertical);
    }

    /** Modifier.padding(horizontal, vertical) with defaults. */
    public static Modifier symmetricPadding(Modifier m, Number horizontal, Number vertical, int mask) {
        return E(m, horizontal, vertical, mask);
    }

    /** Modifier.padding(start, top, end, bottom) with defaults. */
    public static Modifier paddingSides(Modifier m, Number start, Number top, Number end, Number bottom, int mask) {
        return G(m, start, top, end, bottom, mask);
    }

    public static Modifier edgePadding(Modifier m, Number start, Number top, Number end, Number bottom, int mask) {
        return G(m, start, top, end, bottom, mask);
    }

    /** BoxKt.maybeCachedBoxMeasurePolicy. */
    public static MeasurePolicy boxMeasurePolicy(Alignment alignment, boolean propagateMinConstraints) {
        return BoxKt.maybeCachedBoxMeasurePolicy(alignment, propagateMinConstraints);
    }
}
