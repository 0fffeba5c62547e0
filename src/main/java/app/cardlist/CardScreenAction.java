/*
 * Captures every argument of one CardDetailComposables.CardListContent call so the call can be
 * replayed later as a Function2 over a Composer. The constructor copies the arguments into final
 * fields, and invoke passes them back in the same order with the Composer it receives and returns
 * Unit. The flags handed to CardListContent are updateChangedFlags applied to a fixed constant and
 * to flagsPrimary, with flagsSecondary passed as is.
 */
package app.cardlist;

import ai.eltano.ui.main.CardCategory;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.SharedTransitionScope;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;
import kotlin.Unit;

/**
 * All fields are final and set only in the constructor, so every replay uses exactly the values
 * captured when the instance was built.
 */
public final class CardScreenAction implements Function2 {

    public final CardCategory cardCategory;
    public final List cards;
    public final boolean isExpanded;
    public final boolean isSelectable;
    public final boolean isEditable;
    public final Function0 onTap;
    public final Function0 onLongPress;
    public final Function1 onSelect;
    public final Function4 listState;
    public final Function1 onDismiss;
    public final Function2 nextAction;
    public final Function3 onBind;
    public final Function2 fallbackAction;
    public final String title;
    public final Function1 onEdit;
    public final Function1 onDelete;
    public final Function1 onShare;
    public final Function1 onMove;
    public final Modifier scopeState;
    public final SharedTransitionScope inputState;
    public final AnimatedVisibilityScope repository;
    public final CardComposables filter;
    public final UploadViewModel sorter;
    public final RecordingViewModel owner;
    public final CardListViewModel tracker;
    public final Function0 cancelAction;
    public final int flagsPrimary;
    public final int flagsSecondary;

    /**
     * Parameters follow CardListContent's own order; the changed parameter is taken but not
     * stored, and only flagsPrimary and flagsSecondary are kept.
     */
    public CardScreenAction(CardCategory cardCategory, List cards, boolean isExpanded, boolean isSelectable, boolean isEditable, Function0 onTap, Function0 onLongPress, Function1 onSelect, Function4 listState, Function1 onDismiss, Function2 nextAction, Function3 onBind, Function2 fallbackAction, String title, Function1 onEdit, Function1 onDelete, Function1 onShare, Function1 onMove, Modifier scopeState, SharedTransitionScope inputState, AnimatedVisibilityScope repository, CardComposables filter, UploadViewModel sorter, RecordingViewModel owner, CardListViewModel tracker, Function0 cancelAction, int changed, int flagsPrimary, int flagsSecondary) {
        this.cardCategory = cardCategory;
        this.cards = cards;
        this.isExpanded = isExpanded;
        this.isSelectable = isSelectable;
        this.isEditable = isEditable;
        this.onTap = onTap;
        this.onLongPress = onLongPress;
        this.onSelect = onSelect;
        this.listState = listState;
        this.onDismiss = onDismiss;
        this.nextAction = nextAction;
        this.onBind = onBind;
        this.fallbackAction = fallbackAction;
        this.title = title;
        this.onEdit = onEdit;
        this.onDelete = onDelete;
        this.onShare = onShare;
        this.onMove = onMove;
        this.scopeState = scopeState;
        this.inputState = inputState;
        this.repository = repository;
        this.filter = filter;
        this.sorter = sorter;
        this.owner = owner;
        this.tracker = tracker;
        this.cancelAction = cancelAction;
        this.flagsPrimary = flagsPrimary;
        this.flagsSecondary = flagsSecondary;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        // The first argument must be a Composer or the cast throws ClassCastException; the second
        // argument is not read.
        Composer composer = (Composer) composerObject;
        // The input here is a constant, so this flags value is the same on every replay whatever
        // the caller passed.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(805306375);
        int primaryFlags = RecomposeScopeImplKt.updateChangedFlags(this.flagsPrimary);
        // Many neighbouring parameters share a type, such as the Function1 callbacks, so a swapped
        // argument would still compile but bind the wrong callback; keep this order matched to
        // CardListContent's signature.
        CardDetailComposables.CardListContent(this.cardCategory, this.cards, this.isExpanded, this.isSelectable, this.isEditable, this.onTap, this.onLongPress, this.onSelect, this.listState, this.onDismiss, this.nextAction, this.onBind, this.fallbackAction, this.title, this.onEdit, this.onDelete, this.onShare, this.onMove, this.scopeState, this.inputState, this.repository, this.filter, this.sorter, this.owner, this.tracker, this.cancelAction, composer, changedFlags, primaryFlags, this.flagsSecondary);
        return Unit.INSTANCE;
    }
}
