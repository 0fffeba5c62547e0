package material;

/** Same host as ui.sheet.state.TextKt (material3 Text): text(...) = Text. */
public class TextComposable extends ui.sheet.state.TextKt {
    protected TextComposable() {
    }
}
