package ui;

import androidx.compose.ui.Modifier;

/** Stands for androidx.compose.ui.Modifier.Companion (the empty Modifier). */
public class ModifierCompanion {
    public static final Modifier instance = Modifier.Companion;
    public static final Modifier INSTANCE = instance;
    public static final Modifier a = instance;
    public static final Modifier empty = instance;

    protected ModifierCompanion() {
    }
}
