package r5;

import androidx.compose.ui.Modifier;

/** The empty Modifier (androidx.compose.ui.Modifier.Companion) under this package's name. */
public final class ModifierCompanion {
    public static final Modifier empty = Modifier.Companion;

    private ModifierCompanion() {
    }
}
