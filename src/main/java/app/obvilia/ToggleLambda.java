/*
 * Builds the switch control for either the date or the time setting, chosen by $r8$classId. Id 0
 * reads getDateEnabled and remembers StateUpdateAction with 0; any other value reads
 * getTimeEnabled and uses 1. Both branches pass the flag, the remembered callback and a color set
 * from u4_2.q to b7_2.a. Because $stateHolder is read during composition, a change to its value
 * recomposes this lambda, so the switch follows the view model's state.
 */
package app.obvilia;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function1;

import ui.sheet.state.b7_2;
import ui.sheet.state.u4_2;

public final class ToggleLambda implements kotlin.jvm.functions.Function2 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ DateTimeSettingsViewModel $state;
    /**
     * Its value is cast to DateTimeSettingsUiState in both branches, so a value of any other type
     * fails with ClassCastException.
     */
    public final /* synthetic */ State $stateHolder;

    public /* synthetic */ ToggleLambda(DateTimeSettingsViewModel dateTimeSettingsViewModel, State mutableState2, int i) {
        this.$r8$classId = i;
        this.$state = dateTimeSettingsViewModel;
        this.$stateHolder = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // The low two bits of the flags decide whether the body runs; flags 2, for
                // example, let the composer skip this group.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    boolean z2 = ((DateTimeSettingsUiState) this.$stateHolder.getValue()).getDateEnabled();
                    DateTimeSettingsViewModel dateTimeSettingsViewModel = this.$state;
                    boolean changed = composer.changed(dateTimeSettingsViewModel);
                    Object rememberedValue = composer.rememberedValue();
                    // A new StateUpdateAction is created only on first composition or when the
                    // view model instance changes, so b7_2.a receives the same callback object
                    // across recompositions.
                    if (changed || rememberedValue == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        rememberedValue = new StateUpdateAction(dateTimeSettingsViewModel, 0);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function1 function1 = (Function1) rememberedValue;
                    // The color set uses y5.p_2.e in two slots, field g of the theme.ButtonColors
                    // read from the theme.ColorPalette.shapes composition local, 0L, and the same
                    // fixed Color value twice.
                    long j = y5.p_2.e;
                    b7_2.a(z2, function1, null, false, u4_2.q(j, ((theme.ButtonColors) composer.consume(theme.ColorPalette.shapes)).g, 0L, j, androidx.compose.ui.graphics.ColorKt.Color(4293256679L), androidx.compose.ui.graphics.ColorKt.Color(4293256679L), composer, 65420), composer, 0, 92);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                if (composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    boolean z3 = ((DateTimeSettingsUiState) this.$stateHolder.getValue()).getTimeEnabled();
                    DateTimeSettingsViewModel dateTimeSettingsViewModel2 = this.$state;
                    boolean changed2 = composer2.changed(dateTimeSettingsViewModel2);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed2 || rememberedValue2 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        // The time branch passes 1 to StateUpdateAction, where the date branch
                        // passes 0.
                        rememberedValue2 = new StateUpdateAction(dateTimeSettingsViewModel2, 1);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    Function1 function12 = (Function1) rememberedValue2;
                    long j2 = y5.p_2.e;
                    b7_2.a(z3, function12, null, false, u4_2.q(j2, ((theme.ButtonColors) composer2.consume(theme.ColorPalette.shapes)).g, 0L, j2, androidx.compose.ui.graphics.ColorKt.Color(4293256679L), androidx.compose.ui.graphics.ColorKt.Color(4293256679L), composer2, 65420), composer2, 0, 92);
                } else {
                    composer2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
