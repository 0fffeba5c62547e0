package ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/** Stands for androidx.compose.ui.ComposedModifierKt: materialize / c(composer, modifier) = materializeModifier (same host as r5.a_2). */
public class ModifierMaterializer extends r5.a_2 {
    protected ModifierMaterializer() {
    }

    public static Modifier materialize(Composer composer, Modifier modifier) {
        return c(composer, modifier);
    }
}
