package ui.sheet.state;

/** Same as ui.sheet.state.TextKt (material3 Text) under the name the account screen gives it. */
public class TextComposables extends TextKt {
    protected TextComposables() {
    }
}
