/*
 * Builds two shared Modifiers from Modifier.Companion. They differ in the a1.b_2 argument, in the
 * last int, and in which float slot of x3.c_2.E receives spacing, which equals defaultSpacing, 10.
 */
package app.calendar;

public abstract class PaddingDefaults {
    public static final float defaultSpacing = 10;
    public static final float spacing = defaultSpacing;
    public static final androidx.compose.ui.Modifier leadingPadding;
    public static final androidx.compose.ui.Modifier trailingPadding;

    static {

        a1.b_2 startLambda = new a1.b_2(1);
        androidx.compose.ui.Modifier companion = androidx.compose.ui.Modifier.Companion;

        leadingPadding = x3.c_2.E(y6.o.a(o6.g0_2.l(companion, startLambda), true, new a4.h0_2(3)), spacing, 0.0F, 2);
        trailingPadding = x3.c_2.E(y6.o.a(o6.g0_2.l(companion, new a1.b_2(2)), true, new a4.h0_2(3)), 0.0F, spacing, 1);
    }
}
