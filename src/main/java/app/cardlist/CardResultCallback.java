/*
 * Handles one value from a navigation result, which LoadCardsCoroutine delivers through
 * observeForever. Variant 0 takes a Boolean update flag and reloads today's cards. Any other
 * variant takes an Integer card id and removes that card. After acting, each branch writes its key
 * back to FALSE or null in the current back stack entry's SavedStateHandle.
 */
package app.cardlist;

import kotlin.jvm.functions.Function1;

public final class CardResultCallback implements Function1 {
    public final int variant;
    /**
     * Despite its name, this holds a NavController, used only to reach the current back stack
     * entry.
     */
    public final androidx.navigation.NavController $cardRepository;
    public final CardListViewModel $viewModel;

    public CardResultCallback(CardListViewModel cardListViewModel, androidx.navigation.NavController navController, int i) {
        this.variant = i;
        this.$viewModel = cardListViewModel;
        this.$cardRepository = navController;
    }

    @Override
    public final Object invoke(Object p1) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int i = this.variant;
        androidx.navigation.NavController navController = this.$cardRepository;
        CardListViewModel cardListViewModel = this.$viewModel;
        switch (i) {
            case 0:
                // A false flag does nothing at all: no reload and no reset.
                if (((Boolean) p1).booleanValue()) {
                    // The reload runs before the reset, so it still happens when there is no back
                    // stack entry or SavedStateHandle.
                    cardListViewModel.loadMoreTodayCards(true);
                    androidx.navigation.NavBackStackEntry backStackEntry = navController.getCurrentBackStackEntry();
                    if (backStackEntry != null) {
                        androidx.lifecycle.SavedStateHandle savedState = backStackEntry.getSavedStateHandle();
                        if (savedState != null) {
                            savedState.set("card_updated", Boolean.FALSE);
                        }
                    }
                }
                return unit;
            default:
                Integer num = (Integer) p1;
                // Null, zero and negative ids are ignored. For example, 42 calls
                // removeCardAndLog(42) and then sets deleted_card_id to null.
                if (num != null && num.intValue() > 0) {
                    cardListViewModel.removeCardAndLog(num.intValue());
                    androidx.navigation.NavBackStackEntry backStackEntry = navController.getCurrentBackStackEntry();
                    if (backStackEntry != null) {
                        androidx.lifecycle.SavedStateHandle savedState = backStackEntry.getSavedStateHandle();
                        if (savedState != null) {
                            savedState.set("deleted_card_id", null);
                        }
                    }
                }
                return unit;
        }
    }
}
