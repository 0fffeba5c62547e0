package app.cardlist;

import ai.eltano.server.model.CategoryInfo;
import ai.eltano.service.model.DisplayStatus;
import ai.eltano.service.model.ErrorType;
import ai.eltano.ui.main.CardCategory;
import androidx.compose.foundation.layout.b_2;
import app.card.Card;
import app.imagepreview.CardGridContent;
import app.imagepreview.SpeakerItemsKt;
import app.zenvovio.ZenvoVioItems;
import d5.Composer;
import numeric.Unit;
import r5.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Draws one card in the layout picked by its category: swipe item, grid cell or speaker item. Any
 * other category draws nothing.
 */
public final class CardCategoryContent implements Function2 {
    public final Card cardItem;
    public final z3.a_2 cardLayout;
    public final Function1 onCardClick;
    public final Function2 innerContent;
    public final Function3 cardSlot;
    public final Function1 onAction;
    public final Function1 onDismiss;
    public final m3.y1_2 itemActions;
    public final m3.e0_2 itemCallbacks;
    public final d5.w2_2 cardsState;
    public final d5.w2_2 categoriesState;
    public final d5.w2_2 selectionState;

    public CardCategoryContent(Card cardItem, z3.a_2 cardLayout, Function1 onCardClick, Function2 innerContent, Function3 cardSlot, Function1 onAction, Function1 onDismiss, m3.y1_2 itemActions, m3.e0_2 itemCallbacks, d5.w2_2 cardsState, d5.w2_2 categoriesState, d5.w2_2 selectionState) {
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
        // The body runs unless the low two bits of changed equal 2. For example, changed = 6 gives
        // 6 & 3 = 2 and takes the else branch.
        if(composer.S(changed & 1, (changed & 3) != 2)) {
            CategoryInfo category = this.cardItem.category;
            // A card without a category looks up id -1. A null lookup result becomes -1 below and
            // lands in the default branch.
            CardCategory cardCategory = CardCategory.Companion.fromId(category != null ? category.getId() : -1);
            // Case numbers come from CardCategoryMappings. Categories without an entry there reach
            // default.
            switch(cardCategory == null ? -1 : CardCategoryMappings.$SwitchMap$ai$eltano$ui$main$CardCategory[cardCategory.ordinal()]) {
                case 1: {
                    // Every branch, default included, pairs b0 with a closing p(false). Keep that
                    // pairing when adding a category.
                    composer.b0(-1065910290);
                    Modifier modifier = z3.a_2.a(this.cardLayout, b_2.d(r5.o.a, 1f));
                    // The click callback captures both onCardClick and the card. It is rebuilt
                    // when either changes or when the stored value is d5.n_2.a.
                    boolean clickChanged = composer.f(this.onCardClick) | composer.h(this.cardItem);
                    Object clickAction = composer.P();
                    if(clickChanged || clickAction == d5.n_2.a) {
                        clickAction = new InvokeWithArgument(this.onCardClick, this.cardItem, 14);
                        composer.m0(clickAction);
                    }

                    boolean contentChanged = composer.f(this.innerContent) | composer.h(this.cardItem);
                    Object contentCallback = composer.P();
                    if(contentChanged || contentCallback == d5.n_2.a) {
                        contentCallback = new BoundCallback(this.innerContent, this.cardItem, 7);
                        composer.m0(contentCallback);
                    }

                    boolean slotChanged = composer.f(this.cardSlot) | composer.h(this.cardItem);
                    Object slotCallback = composer.P();
                    if(slotChanged || slotCallback == d5.n_2.a) {
                        slotCallback = new BooleanEventAdapter(this.cardSlot, this.cardItem, 1);
                        composer.m0(slotCallback);
                    }

                    // This callback captures only onAction, so the card is not part of its check.
                    boolean actionChanged = composer.f(this.onAction);
                    Object actionCallback = composer.P();
                    if(actionChanged || actionCallback == d5.n_2.a) {
                        actionCallback = new d5.x0_2(6, this.onAction);
                        composer.m0(actionCallback);
                    }

                    ZenvoVioItems.SwipeItem(this.cardItem, ((Function0)clickAction), ((Function1)contentCallback), ((Function2)slotCallback), modifier, false, ((Function1)actionCallback), this.onDismiss, this.itemActions, this.itemCallbacks, 0L, composer, 0, 2144);
                    composer.p(false);
                    break;
                }
                case 2: {
                    composer.b0(-1142706609);
                    // Same caching rule as the swipe branch. Grid cells take no cardSlot and no
                    // modifier.
                    boolean clickChanged = composer.f(this.onCardClick) | composer.h(this.cardItem);
                    Object clickAction = composer.P();
                    if(clickChanged || clickAction == d5.n_2.a) {
                        clickAction = new InvokeWithArgument(this.onCardClick, this.cardItem, 15);
                        composer.m0(clickAction);
                    }

                    boolean contentChanged = composer.f(this.innerContent) | composer.h(this.cardItem);
                    Object contentCallback = composer.P();
                    if(contentChanged || contentCallback == d5.n_2.a) {
                        contentCallback = new BoundCallback(this.innerContent, this.cardItem, 8);
                        composer.m0(contentCallback);
                    }

                    boolean actionChanged = composer.f(this.onAction);
                    Object actionCallback = composer.P();
                    if(actionChanged || actionCallback == d5.n_2.a) {
                        actionCallback = new d5.x0_2(7, this.onAction);
                        composer.m0(actionCallback);
                    }

                    CardGridContent.gridContent(this.cardItem, ((Function0)clickAction), ((Function1)contentCallback), false, ((Function1)actionCallback), this.onDismiss, this.itemActions, this.itemCallbacks, composer, 0, 24);
                    composer.p(false);
                    break;
                }
                case 3: {
                    composer.b0(-1062793736);
                    // The current card list, category map and selection feed the progress state.
                    // The selection set is read again for highlighting.
                    List list = (List) this.cardsState.getValue();
                    Map map = (Map) this.categoriesState.getValue();
                    d5.w2_2 selectionState = this.selectionState;
                    CardProcessingPresentation presentation = CardDetailComposables.buildCardDisplayState(this.cardItem, list, map, (Set) selectionState.getValue(), true);
                    // This parses as (!selected && status == null) ? false : true. So highlighted
                    // means the card is selected or has a display status.
                    boolean highlighted = !((Set) selectionState.getValue()).contains(this.cardItem.id) && presentation.displayStatus == null ? false : true;

                    DisplayStatus displayStatus = presentation.displayStatus;
                    Float overallProgress = presentation.overallProgress;
                    ErrorType errorType = presentation.errorType;
                    // Passed on as 40f.
                    int itemSize = 40;
                    Modifier modifier = b_2.d(r5.o.a, 1f);
                    boolean clickChanged = composer.f(this.onCardClick) | composer.h(this.cardItem);
                    Object clickAction = composer.P();
                    if(clickChanged || clickAction == d5.n_2.a) {
                        clickAction = new InvokeWithArgument(this.onCardClick, this.cardItem, 16);
                        composer.m0(clickAction);
                    }

                    boolean actionChanged = composer.f(this.onAction);
                    Object actionCallback = composer.P();
                    if(actionChanged || actionCallback == d5.n_2.a) {
                        actionCallback = new d5.x0_2(8, this.onAction);
                        composer.m0(actionCallback);
                    }

                    SpeakerItemsKt.SpeakerItem(this.cardItem, ((Function0)clickAction), ((Function1)actionCallback), this.onDismiss, highlighted, displayStatus, overallProgress, errorType, ((float)itemSize), modifier, null, null, composer, 0, 54, 12296);
                    composer.p(false);
                    break;
                }
                default: {
                    composer.b0(-1060586381);
                    composer.p(false);
                    break;
                }
            }
        }
        else {
            composer.V();
        }

        return Unit.a;
    }
}
