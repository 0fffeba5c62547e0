package x3;

import androidx.compose.ui.Modifier;

/**
 * Stands for androidx.compose.foundation.layout.RowScopeInstance: a() = the R8
 * outline Modifier.weight(1f) inside a Row (fill = true): ShareSheetContent's two equal buttons, the
 * todo card's title and time text.
 */
public final class r1_2 {
    private r1_2() {
    }

    public static Modifier a() {
        return androidx.compose.foundation.layout.RowScopeInstance.INSTANCE.weight(Modifier.Companion, 1f, true);
    }
}
