package modifier;

/** Same as ui.ModifierMaterializer (materializeModifier). */
public class ModifierMaterializer extends ui.ModifierMaterializer {
    protected ModifierMaterializer() {
    }
}
