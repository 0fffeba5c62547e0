/*
 * Pointer input handler that hands the pointer scope and a t3.v0_2 built from four callbacks to
 * t3.j.l, and suspends for as long as that call does. All four callbacks share the same
 * MutableState holders for the current card and the edit dialog. Some also share the
 * delete-shared-card dialog state, today's index and the LazyListState, so they read and write one
 * common set of screen state.
 */
package app.cardlist;

import android.content.Context;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import ai.eltano.ui.detail.DetailTask;
import events.EventSideEffect;
import kotlin.jvm.functions.Function1;
import app.scribe.ui.ScanSideEffect;
import uistate.UiStateSideEffect;

public final class GestureHandler implements PointerInputEventHandler {
    public final Context $context;
    /**
     * Holds a TabPage, which only the ScanSideEffect callback receives.
     */
    public final TabPage $onInfoClick$1;
    public final androidx.compose.runtime.MutableState $currentCard$delegate;
    /**
     * Holds the LazyListState, which both the EventSideEffect and UiStateSideEffect callbacks
     * receive.
     */
    public final androidx.compose.foundation.lazy.LazyListState $onSpeakClick$1;
    public final Function1 $onAction;
    public final androidx.compose.runtime.MutableState $showEditDialog$delegate;
    public final androidx.compose.runtime.MutableState $showDeleteSharedCardConfirmDialog$delegate;
    public final androidx.compose.runtime.MutableState $todayIndex$delegate;

    /**
     * Only stores the references; nothing is read until invoke builds the callbacks.
     */
    public GestureHandler(Context context, TabPage tabPage, androidx.compose.runtime.MutableState currentCard, androidx.compose.foundation.lazy.LazyListState onSpeakClick, Function1 onAction, androidx.compose.runtime.MutableState showEditDialog, androidx.compose.runtime.MutableState showDeleteSharedCardConfirmDialog, androidx.compose.runtime.MutableState todayIndex) {
        this.$context = context;
        this.$onInfoClick$1 = tabPage;
        this.$currentCard$delegate = currentCard;
        this.$onSpeakClick$1 = onSpeakClick;
        this.$onAction = onAction;
        this.$showEditDialog$delegate = showEditDialog;
        this.$showDeleteSharedCardConfirmDialog$delegate = showDeleteSharedCardConfirmDialog;
        this.$todayIndex$delegate = todayIndex;
    }

    @Override
    public final Object invoke(k6.x_2 pointerInputScope, kotlin.coroutines.Continuation continuation) {
        // The trailing ints 1, 4 and 1, and DetailTask's leading 7 and false, are passed unchanged
        // to those callback classes. The null closes the t3.v0_2 argument list.
        float gestureDefault = t3.z0_2.a;
        // Runs the gesture detector with the four tap callbacks built from the captured state.
        Object detectTapGestures = t3.j.l(pointerInputScope, new t3.v0_2(new ScanSideEffect(this.$context, this.$onInfoClick$1, this.$currentCard$delegate, 1), new EventSideEffect(this.$onSpeakClick$1, this.$onAction, this.$currentCard$delegate, this.$showEditDialog$delegate, 4), new DetailTask(7, this.$currentCard$delegate, this.$showEditDialog$delegate, false), new UiStateSideEffect(this.$onSpeakClick$1, this.$showEditDialog$delegate, this.$currentCard$delegate, this.$showDeleteSharedCardConfirmDialog$delegate, this.$todayIndex$delegate, 1), null), continuation);
        // If t3.j.l suspended, COROUTINE_SUSPENDED is passed up so the coroutine is resumed later.
        // Otherwise Unit marks completion.
        return detectTapGestures == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? detectTapGestures : kotlin.Unit.INSTANCE;
    }
}
