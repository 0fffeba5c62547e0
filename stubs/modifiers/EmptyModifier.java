package modifiers;

/** Same as ui.EmptyModifier (Modifier.Companion). */
public class EmptyModifier extends ui.EmptyModifier {
    protected EmptyModifier() {
    }
}
