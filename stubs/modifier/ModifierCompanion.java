package modifier;

/** Same as ui.ModifierCompanion (Modifier.Companion). */
public class ModifierCompanion extends ui.ModifierCompanion {
    protected ModifierCompanion() {
    }
}
