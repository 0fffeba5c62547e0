/*
 * Builds a single material3 Typography at class load. It passes thirteen TextBridges.style
 * results, all on the default FontFamily, and a trailing 36 to TextBridges.typography.
 */
package theme;

import androidx.compose.ui.text.font.FontFamily;
import app.eltano.lambdas.FontWeight;

import com.google.android.gms.internal.measurement.UnitKt;

import androidx.compose.material3.Typography;

import composejoin.TextBridges;

public abstract class TextStyles {
    /**
     * Each style call carries two sp values from UnitKt.toSp, and the second is always larger: 32
     * and 40 in the first call, 10 and 14 in the last. The weight varies among bold, semiBold,
     * medium and normal. The styles are positional, so reordering the calls moves each style into
     * a different slot of the resulting Typography.
     */
    public static final Typography typographyScale = TextBridges.typography(
            TextBridges.style(0L, UnitKt.toSp(32), FontWeight.bold, null, FontFamily.Companion.getDefault(), 0L, 0, 0, UnitKt.toSp(40), null, 16646105),
            TextBridges.style(0L, UnitKt.toSp(28), FontWeight.medium, null, FontFamily.Companion.getDefault(), 0L, 0, 0, UnitKt.toSp(36), null, 16646105),
            TextBridges.style(0L, UnitKt.toSp(22), FontWeight.bold, null, FontFamily.Companion.getDefault(), 0L, 0, 0, UnitKt.toSp(28), null, 16646105),
            TextBridges.style(0L, UnitKt.toSp(20), FontWeight.semiBold, null, FontFamily.Companion.getDefault(), 0L, 0, 0, UnitKt.toSp(26), null, 16646105),
            TextBridges.style(0L, UnitKt.toSp(18), FontWeight.semiBold, null, FontFamily.Companion.getDefault(), 0L, 0, 0, UnitKt.toSp(24), null, 16646105),
            TextBridges.style(0L, UnitKt.toSp(17), FontWeight.medium, null, FontFamily.Companion.getDefault(), 0L, 0, 0, UnitKt.toSp(22), null, 16646105),
            TextBridges.style(0L, UnitKt.toSp(14), FontWeight.medium, null, FontFamily.Companion.getDefault(), 0L, 0, 0, UnitKt.toSp(20), null, 16646105),
            TextBridges.style(0L, UnitKt.toSp(16), FontWeight.normal, null, FontFamily.Companion.getDefault(), 0L, 0, 0, UnitKt.toSp(24), null, 16646105),
            TextBridges.style(0L, UnitKt.toSp(14), FontWeight.normal, null, FontFamily.Companion.getDefault(), 0L, 0, 0, UnitKt.toSp(20), null, 16646105),
            TextBridges.style(0L, UnitKt.toSp(12), FontWeight.normal, null, FontFamily.Companion.getDefault(), 0L, 0, 0, UnitKt.toSp(16), null, 16646105),
            TextBridges.style(0L, UnitKt.toSp(14), FontWeight.medium, null, FontFamily.Companion.getDefault(), 0L, 0, 0, UnitKt.toSp(20), null, 16646105),
            TextBridges.style(0L, UnitKt.toSp(12), FontWeight.medium, null, FontFamily.Companion.getDefault(), 0L, 0, 0, UnitKt.toSp(16), null, 16646105),
            TextBridges.style(0L, UnitKt.toSp(10), FontWeight.medium, null, FontFamily.Companion.getDefault(), 0L, 0, 0, UnitKt.toSp(14), null, 16646105),
            36
    );
}
