package r5;

import androidx.compose.ui.Modifier;

/** Stands for androidx.compose.ui.Modifier.Companion: {@code a} = the empty Modifier companion. */
public final class o {
    public static final Modifier a = Modifier.Companion;

    private o() {
    }
}
