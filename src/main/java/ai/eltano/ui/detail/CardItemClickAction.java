/*
 * Click callback for a detail card. If an item is present, it collapses the shared expanded state
 * through DetailV2ScreenKt.setExpanded and then asks DetailViewModel to load a result for the
 * item's id. Variants 0 and 1 load the LLM result, while 2 and any other value load the summary
 * result.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

public final class CardItemClickAction implements Function0 {
    /**
     * Picks the load: 0 or 1 call loadLlmResult, 2 or anything else calls loadSummaryResult, so
     * variant 7 behaves like 2.
     */
    public final int variant;
    public final CardItem item;
    public final DetailViewModel viewModel;
    public final MutableState expandedState;

    public CardItemClickAction(CardItem cardItem, DetailViewModel detailViewModel, MutableState mutableState, int i) {
        this.variant = i;
        this.item = cardItem;
        this.viewModel = detailViewModel;
        this.expandedState = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                CardItem cardItem = this.item;
                // With a null item the click does nothing; the expanded state is left as it was
                // and no load starts.
                if (cardItem != null) {
                    DetailViewModel detailViewModel = this.viewModel;
                    MutableState mutableState = this.expandedState;
                    // The expanded flag is set to false before the load is requested, so the panel
                    // closes in the same click that starts the request.
                    DetailV2ScreenKt.setExpanded(mutableState, false);
                    detailViewModel.loadLlmResult(cardItem.getId());
                }
                break;
            case 1:
                CardItem cardItem2 = this.item;
                if (cardItem2 != null) {
                    DetailViewModel cardDetailViewModel = this.viewModel;
                    MutableState mutableState2 = this.expandedState;
                    DetailV2ScreenKt.setExpanded(mutableState2, false);
                    cardDetailViewModel.loadLlmResult(cardItem2.getId());
                }
                break;
            case 2:
                CardItem cardItem3 = this.item;
                if (cardItem3 != null) {
                    DetailViewModel detailViewModel3 = this.viewModel;
                    MutableState mutableState3 = this.expandedState;
                    DetailV2ScreenKt.setExpanded(mutableState3, false);
                    detailViewModel3.loadSummaryResult(cardItem3.getId());
                }
                break;
            default:
                CardItem cardItem4 = this.item;
                if (cardItem4 != null) {
                    DetailViewModel detailViewModel4 = this.viewModel;
                    MutableState mutableState4 = this.expandedState;
                    DetailV2ScreenKt.setExpanded(mutableState4, false);
                    detailViewModel4.loadSummaryResult(cardItem4.getId());
                }
                break;
        }
        // Every path returns Unit to meet the Function0 contract, including the null-item path.
        return Unit.INSTANCE;
    }
}
