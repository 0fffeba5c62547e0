package ui;

import androidx.compose.ui.Modifier;

/** Stands for androidx.compose.ui.Modifier.Companion (the empty Modifier): INSTANCE / instance. */
public class EmptyModifier {
    public static final Modifier INSTANCE = Modifier.Companion;
    public static final Modifier instance = INSTANCE;

    protected EmptyModifier() {
    }
}
