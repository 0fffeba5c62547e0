/*
 * Compose content that draws one of two buttons, each backed by an OpenSettingsAction built over
 * the context and the banner visibility state. Kind 0 uses variant 2 with contextButtonContent.
 * Any other kind uses variant 1 with contextAltButtonContent. In both branches the action is
 * cached in the composer's next slot and passed, with its content, to u4_2.n.
 */
package app.cardlist;

import ai.eltano.ui.component.OpenSettingsAction;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.sheet.state.u4_2;

public final class ContextComposable implements Function2 {
    /**
     * Only 0 is tested; every other value, including negatives, takes the default branch.
     */
    public final int kind;
    public final Context $context;
    /**
     * Handed to each OpenSettingsAction when it is built. Swapping in a different state object
     * here does not rebuild an action that is already cached.
     */
    public final MutableState $bannerVisible$delegate;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                int i = (Integer) obj2;
                // The body is skipped when the low two bits of the change mask are exactly 2 and
                // the composer allows skipping.
                if (!composer.shouldExecute((i & 3) != 2, i & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Keyed on the context only. The banner state captured when the action is
                    // first built stays in use until the context changes or the slot holds
                    // Composer.Empty.
                    boolean changedInstance = composer.changedInstance(this.$context);
                    Object rememberedValue = composer.rememberedValue();
                    if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                        // Variant 2 goes with the first button. The variant numbers are reversed
                        // relative to the branch order, so kind 0 pairs with variant 2.
                        rememberedValue = new OpenSettingsAction(this.$context, this.$bannerVisible$delegate, 2);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // The remembered instance is passed, so the button receives the same action
                    // object across recompositions until the context changes.
                    u4_2.n((Function0) rememberedValue, null, false, null, null, null, CardDetailComposables.contextButtonContent, composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                int i = (Integer) obj2;
                if (!composer.shouldExecute((i & 3) != 2, i & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Keyed on the context by identity, the same way as branch 0.
                    boolean changedInstance = composer.changedInstance(this.$context);
                    Object rememberedValue = composer.rememberedValue();
                    if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new OpenSettingsAction(this.$context, this.$bannerVisible$delegate, 1);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // This call differs from branch 0 only in the action variant and the content
                    // passed.
                    u4_2.n((Function0) rememberedValue, null, false, null, null, null, CardDetailComposables.contextAltButtonContent, composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            }
        }
    }

    public ContextComposable(Context context, MutableState mutableState, int i) {
        this.kind = i;
        this.$context = context;
        this.$bannerVisible$delegate = mutableState;
    }
}
