/*
 * Turns a CardListViewModel and an int kind into no-argument card-list callbacks. These cover full
 * reloads, first loads of the category, inbox or today cards with argument true, and guarded
 * next-page loads with argument false. Each paging kind checks a boolean gate, a has-more flag and
 * a loading state; only when all three pass does it raise a page counter and then load.
 */
package app.navigation.routes;

import app.cardlist.CardListViewModel;

import kotlin.Unit;

public final class ViewModelAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final CardListViewModel viewModel;

    public ViewModelAction(CardListViewModel cardListViewModel, int i) {
        this.kind = i;
        this.viewModel = cardListViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                CardListViewModel cardListViewModel = this.viewModel;
                // Only this kind checks for null; every other kind dereferences viewModel directly
                // and throws if it is null.
                if (cardListViewModel != null) {
                    cardListViewModel.reloadAllCards();
                }
                return Unit.INSTANCE;
            }
            case 1:
                this.viewModel.reloadAllCards();
                this.viewModel.startRefresh();
                return Unit.INSTANCE;
            case 2:
                this.viewModel.loadCategoryCards(true);
                return Unit.INSTANCE;
            case 3:
                this.viewModel.loadInboxCards(true);
                return Unit.INSTANCE;
            case 4: {
                // Loads the next page only when paging is enabled, more data exists and no load is running
                CardListViewModel cardListViewModel = this.viewModel;
                if (cardListViewModel.isSummaryLoading && cardListViewModel.hasMoreTags && !((Boolean) cardListViewModel.isSelectedLoadingState.getValue()).booleanValue()) {
                    // The counter rises before the load call, e.g. tagPage 2 becomes 3. If any
                    // condition fails, neither the counter changes nor the load runs.
                    cardListViewModel.tagPage++;
                    cardListViewModel.loadInboxCards(false);
                }
                return Unit.INSTANCE;
            }
            case 5: {
                CardListViewModel cardListViewModel = this.viewModel;
                // Same gate-then-increment order as kind 4. A call made while isInboxLoadingState
                // is true returns without touching inboxPage.
                if (cardListViewModel.isCategoryLoading && cardListViewModel.hasMoreInbox && !((Boolean) cardListViewModel.isInboxLoadingState.getValue()).booleanValue()) {
                    cardListViewModel.inboxPage++;
                    cardListViewModel.loadCategoryCards(false);
                }
                return Unit.INSTANCE;
            }
            case 6:
                this.viewModel.loadTodayCards(true);
                return Unit.INSTANCE;
            // Kind 7 and any value outside 0 to 6 take this today-list paging path.
            default: {
                CardListViewModel cardListViewModel = this.viewModel;
                if (cardListViewModel.isTagLoading && cardListViewModel.hasMoreToday && !((Boolean) cardListViewModel.isTodayRefreshingState.getValue()).booleanValue()) {
                    cardListViewModel.todayPage++;
                    cardListViewModel.loadTodayCards(false);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
