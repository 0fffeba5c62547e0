/*
 * Compose content that draws one queued card through CardDetailComposables.cardQueueItem. It
 * caches two DetailTask actions in composer slots, both bound to the queue item: variant 5 over
 * the DiscussViewModel and variant 6 over the UploadViewModel. It also reads the loading flag and
 * the card map from two State values. Because those reads happen during composition, this content
 * recomposes when either state changes.
 */
package app.cardlist;

import ai.eltano.websocket.model.CreateCardQueue;

import ai.eltano.ui.detail.DetailTask;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import app.mapping.ProgressResult;

import kotlin.Unit;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CardDetailLambda implements Function2 {
    public final CreateCardQueue $queueItem;
    public final DiscussViewModel $viewModel;
    public final UploadViewModel $detail;
    public final Function0 $onOpen;
    /**
     * Read through getValue on every run that isn't skipped; the value is not cached in a slot.
     */
    public final State $isLoading$delegate;
    public final State $cardMap$delegate;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int i = ((Number) obj2).intValue();
        if (!composer.shouldExecute((i & 3) != 2, i & 1)) {
            composer.skipToGroupEnd();
        } else {
            // The non-short-circuit | makes both changedInstance calls run. Each call uses a
            // composer slot, so skipping one would shift the slots read after it. changedInstance
            // compares by identity, not equals.
            boolean changedInstance = composer.changedInstance(this.$viewModel) | composer.changedInstance(this.$queueItem);
            Object rememberedValue = composer.rememberedValue();
            if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new DetailTask(5, this.$viewModel, this.$queueItem);
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 function0 = (Function0) rememberedValue;
            boolean zBooleanValue = (Boolean) this.$isLoading$delegate.getValue();
            // Looked up by the item's id. A missing entry gives a null ProgressResult, which is
            // passed on unchanged.
            ProgressResult progressResult = (ProgressResult) ((Map) this.$cardMap$delegate.getValue()).get(this.$queueItem.getId());
            // The second cache is keyed on the upload view model and the item. The item appears in
            // both key sets, so replacing it rebuilds both actions.
            boolean changedInstance2 = composer.changedInstance(this.$detail) | composer.changedInstance(this.$queueItem);
            Object rememberedValue2 = composer.rememberedValue();
            if (changedInstance2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                rememberedValue2 = new DetailTask(6, this.$detail, this.$queueItem);
                composer.updateRememberedValue(rememberedValue2);
            }
            // onOpen is passed straight through without being remembered, so its identity is
            // whatever the caller supplies.
            CardDetailComposables.cardQueueItem(this.$queueItem, function0, zBooleanValue, progressResult, (Function0) rememberedValue2, this.$onOpen, null, composer, 0);
        }
        return Unit.INSTANCE;
    }

    public CardDetailLambda(CreateCardQueue createCardQueue, DiscussViewModel discussViewModel, UploadViewModel uploadViewModel, Function0 function0, State isLoading, State cardMap) {
        this.$queueItem = createCardQueue;
        this.$viewModel = discussViewModel;
        this.$detail = uploadViewModel;
        this.$onOpen = function0;
        this.$isLoading$delegate = isLoading;
        this.$cardMap$delegate = cardMap;
    }
}
