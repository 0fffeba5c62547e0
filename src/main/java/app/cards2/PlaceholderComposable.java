/*
 * Two shared composable style values chosen by kind. placeholder (kind 0) returns a TextStyle
 * built with sizes z3_2.w(17) and z3_2.w(26). spacer (kind 1, and any other kind) returns a color
 * box holding y5.p_2.b. DiscussItemContent passes both singletons to StyleHelper.provideStyles.
 * Each branch wraps its work in its own replace group so the composer can match it across
 * recompositions.
 */
package app.cards2;

import androidx.compose.ui.text.TextStyle;

import com.google.android.gms.internal.measurement.z3_2;

import kotlin.jvm.functions.Function2;

public final class PlaceholderComposable implements Function2 {
    public final int kind;
    public static final PlaceholderComposable placeholder = new PlaceholderComposable(0);
    public static final PlaceholderComposable spacer = new PlaceholderComposable(1);

    public PlaceholderComposable(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                composer.startReplaceGroup(1648044172);
                TextStyle textStyle = composejoin.TextBridges.style(0L, z3_2.w(17), null, null, null, 0L, 0, 0, z3_2.w(26), null, 16646141);
                composer.endReplaceGroup();
                return textStyle;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                composer2.startReplaceGroup(-510826101);
                long color = y5.p_2.b;
                composer2.endReplaceGroup();
                return composejoin.ColorBox.box(color);
        }
    }
}
