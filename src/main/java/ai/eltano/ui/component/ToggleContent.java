/*
 * Composes a u4_2.n call whose click action is an AudioProfile remembered in the Composer and
 * built from $action, $state and a per-variant number. Variant 0 builds it with 0 and pairs it
 * with ComponentComposables.stepTitleContent, and variant 1 uses 3 with
 * DetailScreenKt.buttonContent. Any other variant uses 9 with SpeakerDialogs.cachedLambda9. Each
 * branch calls skipToGroupEnd instead when the low two bits of changed equal 2.
 */
package ai.eltano.ui.component;

import ai.eltano.ui.detail.DetailScreenKt;

import app.speaker.SpeakerDialogs;

import ui.sheet.state.u4_2;

public final class ToggleContent implements kotlin.jvm.functions.Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final kotlin.jvm.functions.Function0 $action;
    public final androidx.compose.runtime.MutableState $state;

    /**
     * The int goes only to variant. $action and $state are stored as given, so the same
     * MutableState reaches whichever AudioProfile is built.
     */
    public ToggleContent(kotlin.jvm.functions.Function0 action, androidx.compose.runtime.MutableState state, int i) {
        this.variant = i;
        this.$action = action;
        this.$state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int changed = (Integer) obj2;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    kotlin.jvm.functions.Function0 action = this.$action;
                    // changedInstance compares $action by identity with the instance seen at the
                    // last composition, so a caller that passes a fresh lambda every time rebuilds
                    // the AudioProfile every time.
                    boolean actionChanged = composer.changedInstance(action);
                    Object remembered = composer.rememberedValue();
                    // Only $action is checked through f. If $state changes while the action stays
                    // the same, the AudioProfile built with the earlier $state is kept. The stored
                    // instance is replaced only when f reports a change or P() returns Composer.Empty.
                    if (actionChanged || remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        remembered = new AudioProfile(action, this.$state, 0);
                        composer.updateRememberedValue(remembered);
                    }
                    // u4_2.n receives the remembered instance, so its identity stays stable across
                    // recompositions while $action is unchanged.
                    u4_2.n((kotlin.jvm.functions.Function0) remembered, null, false, null, null, null, ComponentComposables.stepTitleContent, composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                int changed2 = (Integer) obj2;
                if (composer2.shouldExecute((changed2 & 3) != 2, changed2 & 1)) {
                    kotlin.jvm.functions.Function0 action2 = this.$action;
                    // This uses the same remember rule as variant 0, including the kept $state,
                    // but the AudioProfile is built with 3.
                    boolean actionChanged2 = composer2.changedInstance(action2);
                    Object remembered2 = composer2.rememberedValue();
                    if (actionChanged2 || remembered2 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        remembered2 = new AudioProfile(action2, this.$state, 3);
                        composer2.updateRememberedValue(remembered2);
                    }
                    // Only the content lambda and the AudioProfile number differ from variant 0;
                    // the flag arguments 805306368 and 510 are the same.
                    u4_2.n((kotlin.jvm.functions.Function0) remembered2, null, false, null, null, null, DetailScreenKt.buttonContent, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                int changed3 = (Integer) obj2;
                if (composer3.shouldExecute((changed3 & 3) != 2, changed3 & 1)) {
                    kotlin.jvm.functions.Function0 action3 = this.$action;
                    // Any variant other than 0 and 1 lands here, with AudioProfile number 9, and
                    // the remember rule matches the branches above.
                    boolean actionChanged3 = composer3.changedInstance(action3);
                    Object remembered3 = composer3.rememberedValue();
                    if (actionChanged3 || remembered3 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        remembered3 = new AudioProfile(action3, this.$state, 9);
                        composer3.updateRememberedValue(remembered3);
                    }
                    // SpeakerDialogs.cachedLambda9 is the content lambda for this branch.
                    u4_2.n((kotlin.jvm.functions.Function0) remembered3, null, false, null, null, null, SpeakerDialogs.cachedLambda9, composer3, 805306368, 510);
                } else {
                    composer3.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
