/*
 * Lifecycle observer that refreshes one card when its screen resumes, using a shared MutableState
 * so that the first ON_RESUME is skipped. Every other lifecycle event is ignored.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.compose.runtime.MutableState;

public final class DetailResumeObserver implements LifecycleEventObserver {

    public final DetailViewModel viewModel;

    public final CardItem cardItem;
    /**
     * Shared with the composition and must hold a non-null Boolean. Once this observer sets it to
     * true, nothing here sets it back.
     */
    public final MutableState hasResumed;

    public DetailResumeObserver(DetailViewModel detailViewModel, CardItem cardItem, MutableState mutableState) {
        this.viewModel = detailViewModel;
        this.cardItem = cardItem;
        this.hasResumed = mutableState;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            // The first resume only marks the screen as shown; later resumes refresh the card.
            if (((Boolean) this.hasResumed.getValue()).booleanValue()) {
                // cardItem must be non-null. The refresh passes its id with two null arguments.
                this.viewModel.refreshCard(this.cardItem.getId(), null, null);
            } else {
                this.hasResumed.setValue(Boolean.TRUE);
            }
        }
    }
}
