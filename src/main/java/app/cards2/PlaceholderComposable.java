package app.cards2;

import b7.v0_2;

import com.google.android.gms.internal.measurement.z3_2;

import kotlin.jvm.functions.Function2;

/**
 * Kind 0 returns a text style and any other kind returns a color. The two shared instances cover
 * both cases.
 */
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
                d5.s_2 composer = (d5.s_2) obj;
                ((Number) obj2).intValue();
                // Each branch opens its group and closes it with p(false) before returning, so the
                // composer stays balanced.
                composer.b0(1648044172);
                v0_2 textStyle = new v0_2(0L, z3_2.w(17), null, null, null, 0L, 0, 0, z3_2.w(26), null, 16646141);
                composer.p(false);
                return textStyle;
            default:
                d5.s_2 composer2 = (d5.s_2) obj;
                ((Number) obj2).intValue();
                composer2.b0(-510826101);
                long color = y5.p_2.b;
                composer2.p(false);
                return new y5.p_2(color);
        }
    }
}
