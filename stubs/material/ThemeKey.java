package material;

/** Same as ui.sheet.state.ThemeKey: material3 LocalTypography (a / local). */
public class ThemeKey extends ui.sheet.state.ThemeKey {
    protected ThemeKey() {
    }
}
