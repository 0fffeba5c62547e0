/*
 * Compose content lambda that draws one of two action buttons for the card list. The kind field
 * picks the branch. Kind 0 builds a StateUpdateAction with variant 1 and passes listButtonContent.
 * Any other kind builds variant 2 and passes listAltButtonContent. In both branches the action is
 * cached in the composer's next slot and handed, with the content, to u4_2.n.
 */
package app.cardlist;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.sheet.state.u4_2;

public final class ActionButtonLambda implements Function2 {
    /**
     * Only 0 is tested; every other value, including negatives, takes the default branch.
     */
    public final int kind;
    public final CardListViewModel viewModel;
    /**
     * Handed to each StateUpdateAction when it is built. Later changes to which state object this
     * lambda holds do not rebuild a cached action.
     */
    public final MutableState state;

    public ActionButtonLambda(CardListViewModel cardListViewModel, MutableState mutableState, int i) {
        this.kind = i;
        this.viewModel = cardListViewModel;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                int i = (Integer) obj2;
                // The body is skipped when the low two bits of the change mask are exactly 2 and
                // the composer allows skipping. i & 1 is passed as the flags argument.
                if (!composer.shouldExecute((i & 3) != 2, i & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    CardListViewModel cardListViewModel = this.viewModel;
                    // Keyed on the view model only. The state captured when the action is first
                    // built stays until the view model changes or the slot holds Composer.Empty.
                    boolean changed = composer.changedInstance(cardListViewModel);
                    Object rememberedValue = composer.rememberedValue();
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        // Variant 1 belongs to the first button. The other branch uses variant 2,
                        // so the two buttons never share an action.
                        rememberedValue = new StateUpdateAction(cardListViewModel, this.state, 1);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // The remembered instance is passed rather than a new one, so its identity
                    // stays the same across recompositions until the key changes.
                    u4_2.n((Function0) rememberedValue, null, false, null, null, null, CardDetailComposables.listButtonContent, composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                int i = (Integer) obj2;
                if (!composer.shouldExecute((i & 3) != 2, i & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    CardListViewModel cardListViewModel2 = this.viewModel;
                    // Keyed only on the view model, the same way as branch 0.
                    boolean changed2 = composer.changedInstance(cardListViewModel2);
                    Object rememberedValue2 = composer.rememberedValue();
                    if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        rememberedValue2 = new StateUpdateAction(cardListViewModel2, this.state, 2);
                        composer.updateRememberedValue(rememberedValue2);
                    }
                    // This call differs from branch 0 only in the action variant and the content
                    // passed.
                    u4_2.n((Function0) rememberedValue2, null, false, null, null, null, CardDetailComposables.listAltButtonContent, composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
