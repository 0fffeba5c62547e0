/*
 * A Compose content lambda whose two constructors fill the same four Object slots with different
 * types. The label form sets kind 0 and stores label, battery level, charge state and click
 * callback for ObviLiaKt.ScribeStatusCard. The Modifier2 form sets kind 1 and stores modifier,
 * style, colors and shape for CardKt.Card. invoke casts the slots back according to kind. Those
 * casts hold only because each constructor sets kind together with the types it stores.
 */
package app.obvilia;

import ai.eltano.bluetooth.core.model.ChargeState;

import d5.ComposeHelper;
import androidx.compose.runtime.Composer;

import kotlin.Unit;

import r5.Modifier2;
import ui.sheet.state.CardKt;
import ui.sheet.state.CardStyle;

import v3.ColorScheme;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import y5.ShapeProvider;

public final class StatusCardLambda implements Function2 {
    public final boolean active;
    public final int flags;
    public final boolean enabled;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
    public final int kind;

    /**
     * Slots are filled by type: primary holds the Modifier2, secondary the CardStyle, tertiary the
     * ColorScheme and quaternary the ShapeProvider. The default branch of invoke reads them back
     * in exactly that order.
     */
    public StatusCardLambda(Modifier2 colors, boolean z, boolean z2, CardStyle form, ColorScheme shapes, ShapeProvider arrangement, int i) {
        this.kind = 1;
        this.primary = colors;
        this.enabled = z;
        this.active = z2;
        this.secondary = form;
        this.tertiary = shapes;
        this.quaternary = arrangement;
        this.flags = i;
    }

    public StatusCardLambda(String label, Integer batteryLevel, ChargeState chargeState, boolean enabled, boolean active, Function0 onActionClick, int flags) {
        this.kind = 0;
        this.primary = label;
        this.secondary = batteryLevel;
        this.tertiary = chargeState;
        this.enabled = enabled;
        this.active = active;
        this.quaternary = onActionClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = kind;
        Composer composer = (Composer) obj;
        Integer num = (Integer) obj2;
        switch (mode) {
            case 0:
                String str = (String) primary;
                Integer num2 = (Integer) secondary;
                ChargeState chargeState = (ChargeState) tertiary;
                Function0 function0 = (Function0) quaternary;
                num.getClass();
                // Bit 0 is forced on before the flags are passed on, so stored flags of 0 become
                // 1. The Card branch does the same.
                int i = ComposeHelper.updateChangedFlags(flags | 1);
                ObviLiaKt.ScribeStatusCard(str, num2, chargeState, enabled, active, function0, composer, i);
                return Unit.INSTANCE;
            default:
                Modifier2 modifier = (Modifier2) primary;
                CardStyle style = (CardStyle) secondary;
                ColorScheme colors = (ColorScheme) tertiary;
                ShapeProvider shape = (ShapeProvider) quaternary;
                num.getClass();
                int i2 = ComposeHelper.updateChangedFlags(flags | 1);
                CardKt.Card(modifier, enabled, active, style, colors, shape, composer, i2);
                return Unit.INSTANCE;
        }
    }
}
