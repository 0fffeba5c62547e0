/*
 * Handles a Boolean result from the detail screen. It always clears the fetch-error state, and
 * when the value is true it reloads the current card and sets a "card_updated" flag in the saved
 * state of the current back-stack entry and of the "calendar" entry. Variant 0 and every other
 * variant run identical steps. The card is read from the DetailUiState held in $allImagesLoaded at
 * call time, so the refresh uses whichever card that state holds at that moment.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;

import com.google.android.gms.internal.measurement.j4_2;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;

import androidx.lifecycle.SavedStateHandle;

import kotlin.Unit;

public final class CardUpdateHandler implements Function1 {
    public final int variant;
    public final NavController $navController;
    public final MutableState $fetchError;
    public final MutableState $allImagesLoaded;
    public final DetailViewModel this$0;

    /**
     * The first MutableState argument becomes $fetchError and the second becomes $allImagesLoaded.
     * Swapping them at a call site still compiles but mixes up the Boolean flag and the
     * DetailUiState holder.
     */
    public CardUpdateHandler(int variant, DetailViewModel detailViewModel, MutableState mutableState, MutableState mutableState2, NavController navController) {
        this.variant = variant;
        this.$navController = navController;
        this.$fetchError = mutableState;
        this.$allImagesLoaded = mutableState2;
        this.this$0 = detailViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                // The argument must be a non-null Boolean; anything else fails the cast or the
                // unboxing before any state changes.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                // Cleared before the flag is tested, so a false result also resets the error
                // state.
                this.$fetchError.setValue(Boolean.FALSE);
                if (booleanValue) {
                    CardItem cardItem = ((DetailUiState) this.$allImagesLoaded.getValue()).cardItem;
                    // With no card in the state, the refresh is skipped but the back-stack flags
                    // are still set.
                    if (cardItem != null) {
                        this.this$0.refreshCard(cardItem.getId(), null, null);
                    }
                    NavController navController = this.$navController;
                    // Null when the back stack is empty, in which case the current-entry flag is
                    // skipped.
                    NavBackStackEntry backStackEntryB = navController.getCurrentBackStackEntry();
                    if (backStackEntryB != null) {
                        SavedStateHandle preferenceStoreB = backStackEntryB.getSavedStateHandle();
                        if (preferenceStoreB != null) {
                            preferenceStoreB.set("card_updated", Boolean.TRUE);
                        }
                    }
                    try {
                        // getBackStackEntry throws when no "calendar" entry is on the back stack.
                        // The throwable is caught and handed to createFailure so the handler still
                        // returns normally.
                        navController.getBackStackEntry("calendar").getSavedStateHandle().set("card_updated", Boolean.TRUE);
                    } catch (Throwable th) {
                        // The failure value is discarded, so a missing "calendar" entry leaves
                        // only the current entry flagged.
                        kotlin.ResultKt.createFailure(th);
                    }
                }
                break;
            default:
                // Runs the same sequence as case 0.
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                this.$fetchError.setValue(Boolean.FALSE);
                if (booleanValue2) {
                    CardItem cardItem2 = ((DetailUiState) this.$allImagesLoaded.getValue()).cardItem;
                    if (cardItem2 != null) {
                        this.this$0.refreshCard(cardItem2.getId(), null, null);
                    }
                    NavController navController2 = this.$navController;
                    NavBackStackEntry backStackEntryB3 = navController2.getCurrentBackStackEntry();
                    if (backStackEntryB3 != null) {
                        SavedStateHandle preferenceStoreB3 = backStackEntryB3.getSavedStateHandle();
                        if (preferenceStoreB3 != null) {
                            preferenceStoreB3.set("card_updated", Boolean.TRUE);
                        }
                    }
                    try {
                        navController2.getBackStackEntry("calendar").getSavedStateHandle().set("card_updated", Boolean.TRUE);
                    } catch (Throwable th2) {
                        kotlin.ResultKt.createFailure(th2);
                    }
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
