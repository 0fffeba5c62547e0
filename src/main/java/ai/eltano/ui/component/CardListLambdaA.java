/*
 * Chooses one of three content slots by variant and passes it to u4_2.n, together with a Function0
 * built from the shared MutableState and a per-variant code of 3, 16 or 17. Each branch keeps its
 * Function0 in the composer's remembered slot, so recomposition reuses the same instance. Each
 * branch also skips its body when the flag mask and the composer allow skipping.
 */
package ai.eltano.ui.component;

import ui.sheet.state.u4_2;

public final class CardListLambdaA implements kotlin.jvm.functions.Function2 {
    /**
     * Variant 0 picks uploadIconContent and 1 picks pageTextContent. Every other value, negative
     * ones included, falls to the listItemContent branch.
     */
    public final int variant;
    public final androidx.compose.runtime.MutableState state;

    /**
     * The int is the second parameter but is stored as variant; the state comes first.
     */
    public CardListLambdaA(androidx.compose.runtime.MutableState mutableState, int i) {
        this.variant = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int iIntValue = ((Integer) obj2).intValue();
                // If the low two bits of the mask equal 2, the caller reported no change. For
                // example, mask 2 lets the composer jump to the group end, while mask 3 or 0 runs
                // the body.
                if (composer.shouldExecute((iIntValue & 3) != 2, iIntValue & 1)) {
                    Object objRememberedValue = composer.rememberedValue();
                    // The Empty marker means the slot holds nothing yet, so the BleService is
                    // built once. Later compositions reuse the stored object and do not check
                    // whether state has since been replaced.
                    if (objRememberedValue == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        objRememberedValue = new BleService(this.state, 3);
                        composer.updateRememberedValue(objRememberedValue);
                    }
                    // The remembered Object is cast back to Function0 for the first argument; the
                    // two trailing numbers are passed unchanged.
                    u4_2.n((kotlin.jvm.functions.Function0) objRememberedValue, null, false, null, null, null, ComponentComposables.uploadIconContent, composer, 805306374, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                int iIntValue2 = ((Integer) obj2).intValue();
                if (composer2.shouldExecute((iIntValue2 & 3) != 2, iIntValue2 & 1)) {
                    Object objRememberedValue2 = composer2.rememberedValue();
                    if (objRememberedValue2 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        // Same pattern as variant 0; only the code 16 and the content slot differ.
                        objRememberedValue2 = new BleService(this.state, 16);
                        composer2.updateRememberedValue(objRememberedValue2);
                    }
                    u4_2.n((kotlin.jvm.functions.Function0) objRememberedValue2, null, false, null, null, null, ComponentComposables.pageTextContent, composer2, 805306374, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                int iIntValue3 = ((Integer) obj2).intValue();
                if (composer3.shouldExecute((iIntValue3 & 3) != 2, iIntValue3 & 1)) {
                    Object objRememberedValue3 = composer3.rememberedValue();
                    if (objRememberedValue3 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        // Code 17 here; this branch runs for any variant other than 0 or 1.
                        objRememberedValue3 = new BleService(this.state, 17);
                        composer3.updateRememberedValue(objRememberedValue3);
                    }
                    u4_2.n((kotlin.jvm.functions.Function0) objRememberedValue3, null, false, null, null, null, ComponentComposables.listItemContent, composer3, 805306374, 510);
                } else {
                    composer3.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
