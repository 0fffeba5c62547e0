/*
 * Supplies two Compose content lambdas for a pair of settings buttons, chosen by $r8$classId: 0
 * builds the confirm button and any other value builds the dismiss button. Each branch remembers a
 * ResetLaunchAction tied to the captured SettingsViewModel and passes it, with the matching
 * content lambda, to u4_2.n in the current composition.
 */
package app.obvilia;

import ui.sheet.state.u4_2;

public final class ButtonLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Set once in the constructor; only 0 is tested, so every other value takes the dismiss
     * branch.
     */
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
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // The low bits of the changed flags decide whether the body runs; for example,
                // flags 2 give (2 & 3) == 2 and 0 as the second argument, which lets the composer
                // skip to the group end.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    SettingsViewModel settingsViewModel = this.$state;
                    boolean changed = composer.changed(settingsViewModel);
                    Object rememberedValue = composer.rememberedValue();
                    // A new ResetLaunchAction is built only on first composition or when the view
                    // model instance changes, so the same action object is reused across
                    // recompositions.
                    if (changed || rememberedValue == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        rememberedValue = new ResetLaunchAction(settingsViewModel, 2);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    kotlin.jvm.functions.Function0 function0 = (kotlin.jvm.functions.Function0) rememberedValue;
                    u4_2.n(function0, null, false, null, null, null, SettingsScreensKt.confirmButtonContent, composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                if (composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    SettingsViewModel settingsViewModel2 = this.$state;
                    boolean changed2 = composer2.changed(settingsViewModel2);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed2 || rememberedValue2 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        // The dismiss branch passes 1 to ResetLaunchAction, where the confirm
                        // branch passes 2.
                        rememberedValue2 = new ResetLaunchAction(settingsViewModel2, 1);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    kotlin.jvm.functions.Function0 function02 = (kotlin.jvm.functions.Function0) rememberedValue2;
                    u4_2.n(function02, null, false, null, null, null, SettingsScreensKt.dismissButtonContent, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
