package ui.sheet.state;

/** Same as z4.g0_2 (material3 ColorSchemeKt: a = LocalColorScheme). */
public class g0_2 extends z4.g0_2 {
    protected g0_2() {
    }
}
