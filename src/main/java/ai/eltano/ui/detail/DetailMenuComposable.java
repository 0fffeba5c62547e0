/*
 * Draws the card menu for the detail screen. It reads the current card from a DetailUiState held
 * in cardState and passes it, with a remembered CardUpdateHandler, to e1.v_2.d. The two branches
 * differ only in the mode number, 0 or 1, given to CardUpdateHandler. Remembering keeps one
 * handler instance across recompositions until its keys change.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;

import kotlin.jvm.functions.Function1;

public final class DetailMenuComposable implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.runtime.MutableState cardState;
    public final androidx.compose.runtime.MutableState menuState;
    public final androidx.navigation.NavController owner;
    public final DetailViewModel viewModel;
    public final int $r8$classId;

    /**
     * The parameter order (selector, view model, cardState, menuState, navController) differs from
     * the field order; the two MutableState parameters are easy to swap.
     */
    public DetailMenuComposable(int i, DetailViewModel detailViewModel, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.navigation.NavController navController) {
        this.$r8$classId = i;
        this.cardState = mutableState;
        this.viewModel = detailViewModel;
        this.owner = navController;
        this.menuState = mutableState2;
    }

    @Override
    public final Object invoke(Object composer11, Object integer) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composer11;
        int intValue = ((Number) integer).intValue();
        switch (this.$r8$classId) {
            case 0:
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    CardItem cardItem = ((DetailUiState) this.cardState.getValue()).cardItem;
                    // Only cardState, viewModel and owner are keys. menuState is not, so the
                    // remembered handler keeps the menuState it was built with until one of the
                    // three keys changes.
                    boolean changedOwner = composer.changedInstance(this.cardState) | composer.changed(this.viewModel) | composer.changed(this.owner);
                    Object function0_object = composer.rememberedValue();
                    // A new handler is built on first composition, when the slot holds the empty
                    // marker, or when any key changed; otherwise the stored one is reused.
                    if (changedOwner || function0_object == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        CardUpdateHandler handler = new CardUpdateHandler(0, this.viewModel, this.menuState, this.cardState, this.owner);
                        composer.updateRememberedValue(handler);
                        function0_object = handler;
                    }
                    e1.v_2.d(cardItem, null, (Function1) function0_object, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    CardItem cardItem = ((DetailUiState) this.cardState.getValue()).cardItem;
                    boolean changedOwner = composer.changedInstance(this.cardState) | composer.changed(this.viewModel) | composer.changed(this.owner);
                    Object function0_object = composer.rememberedValue();
                    if (changedOwner || function0_object == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        // Same as case 0 but builds the handler in mode 1; this branch serves
                        // every selector other than 0.
                        CardUpdateHandler handler = new CardUpdateHandler(1, this.viewModel, this.menuState, this.cardState, this.owner);
                        composer.updateRememberedValue(handler);
                        function0_object = handler;
                    }
                    e1.v_2.d(cardItem, null, (Function1) function0_object, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
