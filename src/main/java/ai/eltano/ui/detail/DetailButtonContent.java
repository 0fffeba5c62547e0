/*
 * Supplies thirteen composable slot bodies plus one non-composable calculation, picked by variant
 * and all sharing one MutableState. Variants 0 to 12 take the Composer and changed mask and skip
 * when Compose allows it. Otherwise they remember a click callback built around the state and pass
 * it, with a fixed content lambda, to u4_2.n. Any other variant instead receives two n7.k_2
 * values, derives a pair of ratios from how they overlap and writes the packed result into the
 * same state, so the state's type depends on the variant.
 */
package ai.eltano.ui.detail;

import app.dispatch3.GridStateLambda;

import app.scribe.ui.FlagToggleAction;
import app.scribe.ui.ScribeComposables;

import androidx.compose.runtime.MutableState;

import app.obvilia.SettingsScreensKt;

import kotlin.Unit;

import account.AccountScreenKt;

import app.speaker.SpeakerDialogs;

import app.feedback.StateSetter;

import app.navigation.routes.AppRouterSupport;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.cardlist.CardDetailComposables;

import ui.sheet.state.u4_2;

/**
 * One instance serves exactly one variant, and invoke's arguments must match it: a Composer and an
 * Integer for 0 to 12, two n7.k_2 values otherwise, or the casts throw ClassCastException.
 */
public final class DetailButtonContent implements Function2 {
    /**
     * Shared by every branch: captured by the remembered callbacks in variants 0 to 12 and written
     * directly by the default branch.
     */
    public final MutableState state;
    public final int variant;

    /**
     * The int selects the branch invoke takes and is not range-checked, so any value outside 0 to
     * 12, negatives included, lands in the default branch.
     */
    public DetailButtonContent(MutableState mutableState, int i) {
        this.variant = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    // shouldExecute is told parameters changed unless the low two bits of the mask
                    // equal 2 (mask 2 or 6 gives 2, mask 3 gives 3), and bit 0 is passed as the
                    // flag; when it returns false, skipToGroupEnd keeps what this group emitted
                    // before.
                    if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        composer.skipToGroupEnd();
                    } else {
                        // rememberedValue yields the Empty marker while nothing is stored in this
                        // slot; only then is the callback created and stored, and later
                        // recompositions reuse that same instance, which keeps pointing at the
                        // MutableState captured when it was made.
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            // Variants 0 to 2 build GridStateLambda (codes 13, 19, 28), 3 to 7
                            // FlagToggleAction, and 8 to 12 StateSetter, each around the shared
                            // state and each cast to Function0 below.
                            remembered = new GridStateLambda(this.state, 13);
                            composer.updateRememberedValue(remembered);
                        }
                        // Across variants 0 to 12 only the remembered callback and the content
                        // lambda change; the other arguments are identical in every branch.
                        u4_2.n((Function0) remembered, null, false, null, null, null, DetailScreenKt.firstTextButtonContent, composer, 805306374, 510);
                    }
                    break;
                }
            // Variant 1 differs from variant 0 only in the GridStateLambda code (19) and in using
            // the second text button content.
            case 1:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        composer.skipToGroupEnd();
                    } else {
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            remembered = new GridStateLambda(this.state, 19);
                            composer.updateRememberedValue(remembered);
                        }
                        u4_2.n((Function0) remembered, null, false, null, null, null, DetailScreenKt.secondTextButtonContent, composer, 805306374, 510);
                    }
                    break;
                }
            // Last GridStateLambda variant (code 28); its content comes from ScribeComposables
            // rather than DetailScreenKt.
            case 2:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        composer.skipToGroupEnd();
                    } else {
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            remembered = new GridStateLambda(this.state, 28);
                            composer.updateRememberedValue(remembered);
                        }
                        u4_2.n((Function0) remembered, null, false, null, null, null, ScribeComposables.lambdaCacheSix, composer, 805306374, 510);
                    }
                    break;
                }
            // Variants 3 to 7 switch to FlagToggleAction, built around the same shared state, with
            // codes 3, 7, 13, 23 and 28 in variant order.
            case 3:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        composer.skipToGroupEnd();
                    } else {
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            remembered = new FlagToggleAction(this.state, 3);
                            composer.updateRememberedValue(remembered);
                        }
                        u4_2.n((Function0) remembered, null, false, null, null, null, ScribeComposables.lambdaCacheFifteen, composer, 805306374, 510);
                    }
                    break;
                }
            // Variant 4 pairs FlagToggleAction code 7 with content from SettingsScreensKt.
            case 4:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        composer.skipToGroupEnd();
                    } else {
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            remembered = new FlagToggleAction(this.state, 7);
                            composer.updateRememberedValue(remembered);
                        }
                        u4_2.n((Function0) remembered, null, false, null, null, null, SettingsScreensKt.lambdaItem11, composer, 805306374, 510);
                    }
                    break;
                }
            // Variant 5 pairs FlagToggleAction code 13 with content from AccountScreenKt.
            case 5:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        composer.skipToGroupEnd();
                    } else {
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            remembered = new FlagToggleAction(this.state, 13);
                            composer.updateRememberedValue(remembered);
                        }
                        u4_2.n((Function0) remembered, null, false, null, null, null, AccountScreenKt.memoizedLambda3, composer, 805306374, 510);
                    }
                    break;
                }
            // Variants 6 and 7 both take content from SpeakerDialogs and are told apart by
            // FlagToggleAction code 23 versus 28 and by the cached lambda chosen.
            case 6:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        composer.skipToGroupEnd();
                    } else {
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            remembered = new FlagToggleAction(this.state, 23);
                            composer.updateRememberedValue(remembered);
                        }
                        u4_2.n((Function0) remembered, null, false, null, null, null, SpeakerDialogs.cachedLambda3, composer, 805306374, 510);
                    }
                    break;
                }
            case 7:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        composer.skipToGroupEnd();
                    } else {
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            remembered = new FlagToggleAction(this.state, 28);
                            composer.updateRememberedValue(remembered);
                        }
                        u4_2.n((Function0) remembered, null, false, null, null, null, SpeakerDialogs.cachedLambda10, composer, 805306374, 510);
                    }
                    break;
                }
            // Variants 8 to 12 use StateSetter, whose codes 3, 1, 7, 12 and 13 do not rise with
            // the variant number, so each code must stay next to its content lambda when editing.
            case 8:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        composer.skipToGroupEnd();
                    } else {
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            remembered = new StateSetter(this.state, 3);
                            composer.updateRememberedValue(remembered);
                        }
                        u4_2.n((Function0) remembered, null, false, null, null, null, AppRouterSupport.stopRecordingLambda, composer, 805306374, 510);
                    }
                    break;
                }
            // Variant 9 uses StateSetter code 1, lower than variant 8's, together with the
            // AppRouterSupport hint content.
            case 9:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        composer.skipToGroupEnd();
                    } else {
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            remembered = new StateSetter(this.state, 1);
                            composer.updateRememberedValue(remembered);
                        }
                        u4_2.n((Function0) remembered, null, false, null, null, null, AppRouterSupport.hintLambda, composer, 805306374, 510);
                    }
                    break;
                }
            // Variants 10 to 12 all take content from CardDetailComposables and differ in
            // StateSetter code (7, 12, 13) and in the lambda chosen.
            case 10:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        composer.skipToGroupEnd();
                    } else {
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            remembered = new StateSetter(this.state, 7);
                            composer.updateRememberedValue(remembered);
                        }
                        u4_2.n((Function0) remembered, null, false, null, null, null, CardDetailComposables.cardListLambdaJ, composer, 805306374, 510);
                    }
                    break;
                }
            case 11:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        composer.skipToGroupEnd();
                    } else {
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            remembered = new StateSetter(this.state, 12);
                            composer.updateRememberedValue(remembered);
                        }
                        u4_2.n((Function0) remembered, null, false, null, null, null, CardDetailComposables.cardListLambdaR, composer, 805306374, 510);
                    }
                    break;
                }
            case 12:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        composer.skipToGroupEnd();
                    } else {
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            remembered = new StateSetter(this.state, 13);
                            composer.updateRememberedValue(remembered);
                        }
                        u4_2.n((Function0) remembered, null, false, null, null, null, CardDetailComposables.cardListLambdaV, composer, 805306374, 510);
                    }
                    break;
                }
            default:
                {
                    // Not composable: both arguments are n7.k_2 values read through their a, b, c
                    // and d fields and their b() and d() methods, and the result is stored in the
                    // state rather than emitted.
                    n7.k_2 fullBounds = (n7.k_2) obj;
                    n7.k_2 screenBounds = (n7.k_2) obj2;
                    float cutOffPercent = z4.a3_2.a;
                    int screenLeft = screenBounds.a;
                    int screenBottom = screenBounds.d;
                    int screenRight = screenBounds.c;
                    int screenTop = screenBounds.b;
                    int fullRight = fullBounds.c;
                    int fullTop = fullBounds.b;
                    int fullBottom = fullBounds.d;
                    int fullLeft = fullBounds.a;
                    // Starts at 1.0, so the vertical ratio stays 1.0 when screenTop is below
                    // fullBottom but screenBottom is at or above fullTop.
                    float visibilityRatioV = 1.0F;
                    float visibilityRatioH;
                    // Horizontal ratio, three cases: screenLeft at or past fullRight gives 0,
                    // screenRight at or before fullLeft gives 1, otherwise the midpoint of the
                    // overlap measured from screenLeft and divided by screenBounds.d(), or 0 if
                    // d() is zero.
                    if (screenLeft < fullRight) {
                        if (screenRight <= fullLeft) {
                            visibilityRatioH = 1.0F;
                        } else if (screenBounds.d() != 0) {
                            int overlapStart = Math.max(fullLeft, screenLeft);
                            // Example: screenLeft 0, screenRight 100, fullLeft 20, fullRight 60
                            // and d() 100 give overlapStart 20, (60 + 20) / 2 = 40, then 40 / 100
                            // = 0.4; the halving is integer division, so 61 and 20 also give 40.
                            visibilityRatioH = (float) ((Math.min(fullBounds.c, screenRight) + overlapStart) / 2 - screenLeft) / screenBounds.d();
                        } else {
                            visibilityRatioH = 0.0F;
                        }
                    } else {
                        visibilityRatioH = 0.0F;
                    }
                    // The vertical ratio mirrors the horizontal one with top and bottom and
                    // divides by screenBounds.b(); example: screenTop 50, screenBottom 250,
                    // fullTop 100, fullBottom 400 and b() 200 give (250 + 100) / 2 - 50 = 125, so
                    // 0.625.
                    if (screenTop < fullBottom) {
                        if (screenBottom > fullTop) {
                            if (screenBounds.b() != 0) {
                                int overlapStart = Math.max(fullTop, screenTop);
                                visibilityRatioV = (float) ((Math.min(fullBottom, screenBottom) + overlapStart) / 2 - screenTop) / screenBounds.b();
                            } else {
                                visibilityRatioV = 0.0F;
                            }
                        }
                    } else {
                        visibilityRatioV = 0.0F;
                    }
                    // y5.w_2.h combines both ratios into one long, which is wrapped in y5.o0_2 and
                    // written to the shared state, so in this variant the state must accept that
                    // type.
                    long origin = y5.w_2.h(visibilityRatioH, visibilityRatioV);
                    this.state.setValue(new y5.o0_2(origin));
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
