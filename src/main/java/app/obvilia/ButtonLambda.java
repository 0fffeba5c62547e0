package app.obvilia;

import ui.sheet.state.u4_2;

/**
 * Id 0 builds the confirm button, which runs ResetLaunchAction with id 2. Any other id builds the
 * dismiss button with id 1.
 */
public final class ButtonLambda implements wl.d_2 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ SettingsViewModel $state;

    public /* synthetic */ ButtonLambda(SettingsViewModel settingsViewModel, int i) {
        this.$r8$classId = i;
        this.$state = settingsViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                d5.s_2 composer = (d5.s_2) obj;
                int intValue = ((Integer) obj2).intValue();
                // The second argument is false only when the low two flag bits equal exactly 2.
                // When S returns false, V() runs and nothing is emitted.
                if (composer.S(intValue & 1, (intValue & 3) != 2)) {
                    SettingsViewModel settingsViewModel = this.$state;
                    boolean changed = composer.h(settingsViewModel);
                    Object rememberedValue = composer.P();
                    // The action is rebuilt only when the view model changed or nothing is stored
                    // yet. Otherwise the stored instance is reused, so the button gets the same
                    // callback each time.
                    if (changed || rememberedValue == d5.n_2.a) {
                        rememberedValue = new ResetLaunchAction(settingsViewModel, 2);
                        composer.m0(rememberedValue);
                    }
                    wl.a_2 function0 = (wl.a_2) rememberedValue;
                    u4_2.n(function0, null, false, null, null, null, SettingsScreensKt.confirmButtonContent, composer, 805306368, 510);
                } else {
                    composer.V();
                }
                return gl.b0_2.a;
            default:
                d5.s_2 composer2 = (d5.s_2) obj;
                int intValue2 = ((Integer) obj2).intValue();
                if (composer2.S(intValue2 & 1, (intValue2 & 3) != 2)) {
                    SettingsViewModel settingsViewModel2 = this.$state;
                    boolean changed2 = composer2.h(settingsViewModel2);
                    Object rememberedValue2 = composer2.P();
                    // The same reuse rule as the confirm branch, keyed on the same view model.
                    if (changed2 || rememberedValue2 == d5.n_2.a) {
                        rememberedValue2 = new ResetLaunchAction(settingsViewModel2, 1);
                        composer2.m0(rememberedValue2);
                    }
                    wl.a_2 function02 = (wl.a_2) rememberedValue2;
                    u4_2.n(function02, null, false, null, null, null, SettingsScreensKt.dismissButtonContent, composer2, 805306368, 510);
                } else {
                    composer2.V();
                }
                return gl.b0_2.a;
        }
    }
}
