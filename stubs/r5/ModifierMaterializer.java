package r5;

/** Same as ui.ModifierMaterializer (ComposedModifierKt.materializeModifier) under this package's name. */
public class ModifierMaterializer extends ui.ModifierMaterializer {
    protected ModifierMaterializer() {
    }
}
