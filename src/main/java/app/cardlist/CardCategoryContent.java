/*
 * Renders one card inside a lazy list item as a composable lambda: it resolves the card's category
 * id to a CardCategory and draws a swipe item, a grid card or a speaker item, emitting an empty
 * group for any other category. Each branch wraps its callbacks in remembered objects that bind
 * the card to the list-level handlers, so the child keeps the same instances until a handler or
 * the card changes. The speaker branch also reads the shared card list, category map and selection
 * set to derive progress, error and highlight state.
 */
package app.cardlist;

import ai.eltano.server.model.CategoryInfo;
import ai.eltano.service.model.DisplayStatus;
import ai.eltano.service.model.ErrorType;
import ai.eltano.ui.main.CardCategory;
import androidx.compose.foundation.layout.SizeKt;
import app.card.Card;
import app.imagepreview.CardGridContent;
import app.imagepreview.SpeakerItemsKt;
import app.zenvovio.ZenvoVioItems;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import androidx.compose.ui.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Holds one card, its handlers and the shared state for that card; Compose invokes it with a
 * Composer and a change bitmask.
 */
public final class CardCategoryContent implements Function2 {
    public final Card cardItem;
    public final androidx.compose.foundation.lazy.LazyItemScope cardLayout;
    public final Function1 onCardClick;
    public final Function2 innerContent;
    public final Function3 cardSlot;
    public final Function1 onAction;
    public final Function1 onDismiss;
    public final androidx.compose.animation.SharedTransitionScope itemActions;
    public final androidx.compose.animation.AnimatedVisibilityScope itemCallbacks;
    /**
     * These three State holders are read only in the speaker branch, and reading them during
     * composition makes this lambda recompose when their values change.
     */
    public final androidx.compose.runtime.State cardsState;
    public final androidx.compose.runtime.State categoriesState;
    public final androidx.compose.runtime.State selectionState;

    public CardCategoryContent(Card cardItem, androidx.compose.foundation.lazy.LazyItemScope cardLayout, Function1 onCardClick, Function2 innerContent, Function3 cardSlot, Function1 onAction, Function1 onDismiss, androidx.compose.animation.SharedTransitionScope itemActions, androidx.compose.animation.AnimatedVisibilityScope itemCallbacks, androidx.compose.runtime.State cardsState, androidx.compose.runtime.State categoriesState, androidx.compose.runtime.State selectionState) {
        this.cardItem = cardItem;
        this.cardLayout = cardLayout;
        this.onCardClick = onCardClick;
        this.innerContent = innerContent;
        this.cardSlot = cardSlot;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.itemActions = itemActions;
        this.itemCallbacks = itemCallbacks;
        this.cardsState = cardsState;
        this.categoriesState = categoriesState;
        this.selectionState = selectionState;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer)object;
        int changed = ((Number)object2).intValue();
        // The first argument is false only when the low two bits of changed equal 2; when
        // shouldExecute returns false, skipToGroupEnd keeps the previous output instead of
        // rebuilding a branch.
        if(composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            CategoryInfo category = this.cardItem.getCategory();
            // A card without a category is looked up with id -1; if fromId yields null, the
            // selector becomes -1 and the default branch runs.
            CardCategory cardCategory = CardCategory.Companion.fromId(category != null ? category.getId() : -1);
            // The table turns the enum ordinal into 1, 2 or 3; a category it does not list reads
            // as 0 and also falls to default.
            switch(cardCategory == null ? -1 : CardCategoryMappings.$SwitchMap$ai$eltano$ui$main$CardCategory[cardCategory.ordinal()]) {
                case 1: {
                    // Each branch opens a replace group with its own key, so if a card's category
                    // changes between recompositions, one layout's remembered slots are never
                    // matched against another's.
                    composer.startReplaceGroup(-1065910290);
                    Modifier modifier = z3.a_2.a(this.cardLayout, SizeKt.fillMaxWidth(Modifier.Companion, 1f));
                    // The click callback captures both onCardClick and the card. It is rebuilt
                    // when either changes or when the stored value is Composer.Empty.
                    boolean clickChanged = composer.changedInstance(this.onCardClick) | composer.changed(this.cardItem);
                    // rememberedValue reads the next slot in order, so the four remember blocks in
                    // this branch must keep their sequence.
                    Object clickAction = composer.rememberedValue();
                    if(clickChanged || clickAction == Composer.Companion.getEmpty()) {
                        clickAction = new InvokeWithArgument(this.onCardClick, this.cardItem, 14);
                        composer.updateRememberedValue(clickAction);
                    }

                    boolean contentChanged = composer.changedInstance(this.innerContent) | composer.changed(this.cardItem);
                    Object contentCallback = composer.rememberedValue();
                    if(contentChanged || contentCallback == Composer.Companion.getEmpty()) {
                        contentCallback = new BoundCallback(this.innerContent, this.cardItem, 7);
                        composer.updateRememberedValue(contentCallback);
                    }

                    boolean slotChanged = composer.changedInstance(this.cardSlot) | composer.changed(this.cardItem);
                    Object slotCallback = composer.rememberedValue();
                    if(slotChanged || slotCallback == Composer.Companion.getEmpty()) {
                        slotCallback = new BooleanEventAdapter(this.cardSlot, this.cardItem, 1);
                        composer.updateRememberedValue(slotCallback);
                    }

                    // This callback depends only on onAction, not on the card, so it is reused
                    // across card changes as long as the handler instance stays the same.
                    boolean actionChanged = composer.changedInstance(this.onAction);
                    Object actionCallback = composer.rememberedValue();
                    if(actionChanged || actionCallback == Composer.Companion.getEmpty()) {
                        actionCallback = new d5.CardCallbackForwarder(6, this.onAction);
                        composer.updateRememberedValue(actionCallback);
                    }

                    // Only this branch combines cardLayout into its modifier; the grid branch
                    // passes no modifier and the speaker branch uses plain full width.
                    ZenvoVioItems.SwipeItem(this.cardItem, ((Function0)clickAction), ((Function1)contentCallback), ((Function2)slotCallback), modifier, false, ((Function1)actionCallback), this.onDismiss, this.itemActions, this.itemCallbacks, 0L, composer, 0, 2144);
                    composer.endReplaceGroup();
                    break;
                }
                case 2: {
                    composer.startReplaceGroup(-1142706609);
                    // The grid layout takes no slot callback, so this branch remembers three
                    // values instead of four.
                    boolean clickChanged = composer.changedInstance(this.onCardClick) | composer.changed(this.cardItem);
                    Object clickAction = composer.rememberedValue();
                    if(clickChanged || clickAction == Composer.Companion.getEmpty()) {
                        clickAction = new InvokeWithArgument(this.onCardClick, this.cardItem, 15);
                        composer.updateRememberedValue(clickAction);
                    }

                    boolean contentChanged = composer.changedInstance(this.innerContent) | composer.changed(this.cardItem);
                    Object contentCallback = composer.rememberedValue();
                    if(contentChanged || contentCallback == Composer.Companion.getEmpty()) {
                        contentCallback = new BoundCallback(this.innerContent, this.cardItem, 8);
                        composer.updateRememberedValue(contentCallback);
                    }

                    boolean actionChanged = composer.changedInstance(this.onAction);
                    Object actionCallback = composer.rememberedValue();
                    if(actionChanged || actionCallback == Composer.Companion.getEmpty()) {
                        actionCallback = new d5.CardCallbackForwarder(7, this.onAction);
                        composer.updateRememberedValue(actionCallback);
                    }

                    CardGridContent.cardGrid(this.cardItem, ((Function0)clickAction), ((Function1)contentCallback), false, ((Function1)actionCallback), this.onDismiss, this.itemActions, this.itemCallbacks, composer, 0, 24);
                    composer.endReplaceGroup();
                    break;
                }
                case 3: {
                    composer.startReplaceGroup(-1062793736);
                    List list = (List) this.cardsState.getValue();
                    Map map = (Map) this.categoriesState.getValue();
                    androidx.compose.runtime.State selectionState = this.selectionState;
                    // Derives the card's display status, overall progress and error type from the
                    // card together with the full card list, the category map and the current
                    // selection.
                    CardProcessingPresentation presentation = CardDetailComposables.buildCardDisplayState(this.cardItem, list, map, (Set) selectionState.getValue(), true);
                    // Precedence groups this as (!selected && status == null) ? false : true, so
                    // the item is highlighted when its id is in the selection or a display status
                    // exists. Example: an unselected card with a null status gives false; the same
                    // card with a non-null status gives true.
                    boolean highlighted = !((Set) selectionState.getValue()).contains(this.cardItem.getId()) && presentation.displayStatus == null ? false : true;

                    DisplayStatus displayStatus = presentation.displayStatus;
                    Float overallProgress = presentation.overallProgress;
                    ErrorType errorType = presentation.errorType;
                    // Passed to SpeakerItem as 40f.
                    int itemSize = 40;
                    Modifier modifier = SizeKt.fillMaxWidth(Modifier.Companion, 1f);
                    boolean clickChanged = composer.changedInstance(this.onCardClick) | composer.changed(this.cardItem);
                    Object clickAction = composer.rememberedValue();
                    if(clickChanged || clickAction == Composer.Companion.getEmpty()) {
                        clickAction = new InvokeWithArgument(this.onCardClick, this.cardItem, 16);
                        composer.updateRememberedValue(clickAction);
                    }

                    boolean actionChanged = composer.changedInstance(this.onAction);
                    Object actionCallback = composer.rememberedValue();
                    if(actionChanged || actionCallback == Composer.Companion.getEmpty()) {
                        actionCallback = new d5.CardCallbackForwarder(8, this.onAction);
                        composer.updateRememberedValue(actionCallback);
                    }

                    SpeakerItemsKt.SpeakerItem(this.cardItem, ((Function0)clickAction), ((Function1)actionCallback), this.onDismiss, highlighted, displayStatus, overallProgress, errorType, ((float)itemSize), modifier, null, null, composer, 0, 54, 12296);
                    composer.endReplaceGroup();
                    break;
                }
                default: {
                    // The default branch still opens and closes a keyed group, so the slot
                    // structure stays consistent when a card moves into or out of a known
                    // category.
                    composer.startReplaceGroup(-1060586381);
                    composer.endReplaceGroup();
                    break;
                }
            }
        }
        else {
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }
}
