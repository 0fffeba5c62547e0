/*
 * Pointer input handler for a swipeable row that carries twenty values captured from its
 * composable: two view models, a Context, two callbacks, h1_2 holders and several Compose states.
 * On each pointer input session it packs them into a new SwipeSheetCollector. It then runs t3.j.o
 * with the pointer scope, that collector and the continuation. The fields hold the same state
 * objects the caller passed, so the collector works on the composable's own states.
 */
package ai.eltano.ui.main.composable;

import android.content.Context;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.cardlist.DiscussViewModel;
import app.cardlist.RecordingViewModel;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableFloatState;
import d5.h1_2;
import androidx.compose.runtime.State;

public final class SwipeGestureHandler implements PointerInputEventHandler {
    public final float $color;
    public final Context $conversationId;
    /**
     * Holds the RecordingViewModel; $conversationId holds the Context.
     */
    public final RecordingViewModel $icon;
    public final State $isSwipeOpen;
    public final kotlin.jvm.functions.Function0 $isVisible;
    public final MutableFloatState $itemViewModel;
    public final MutableFloatState $maxDragPx;
    public final State $offsetX;
    /**
     * $onDelete and $scope hold the firstState and secondState arguments, each stored right after
     * its h1_2 holder.
     */
    public final MutableState $onDelete;
    public final DiscussViewModel $openingId;
    public final MutableState $scope;
    public final MutableState $swipeProgress;
    public final h1_2 $swipeProgressState;
    public final kotlin.jvm.functions.Function0 $thinkingId;
    /**
     * Holds the boolean passed as enabled; it is forwarded to SwipeSheetCollector in eleventh
     * position.
     */
    public final boolean $threshold;
    public final h1_2 $velocityTracker;
    /**
     * The last four State fields hold tintState, headerState, paddingState and keyState in that
     * order, and they are passed last to SwipeSheetCollector.
     */
    public final State $tint;
    public final State $showHeaderPlusIcon;
    public final State $paddingAll;
    public final State $key;

    /**
     * The MutableState arguments are stored in State fields, so MutableState must be a subtype of State for this to
     * compile.
     */
    public SwipeGestureHandler(float color, RecordingViewModel recordingViewModel, Context context, kotlin.jvm.functions.Function0 thinkingCallback, kotlin.jvm.functions.Function0 visibleCallback, DiscussViewModel discussViewModel, h1_2 firstHolder, MutableState firstState, h1_2 secondHolder, MutableState secondState, boolean enabled, MutableFloatState offsetState, MutableFloatState maxOffsetState, MutableState offsetXState, MutableState openState, MutableState progressState, MutableState tintState, MutableState headerState, MutableState paddingState, MutableState keyState) {
        this.$color = color;
        this.$icon = recordingViewModel;
        this.$conversationId = context;
        this.$thinkingId = thinkingCallback;
        this.$isVisible = visibleCallback;
        this.$openingId = discussViewModel;
        this.$swipeProgressState = firstHolder;
        this.$onDelete = firstState;
        this.$velocityTracker = secondHolder;
        this.$scope = secondState;
        this.$threshold = enabled;
        this.$itemViewModel = offsetState;
        this.$maxDragPx = maxOffsetState;
        this.$offsetX = offsetXState;
        this.$isSwipeOpen = openState;
        this.$swipeProgress = progressState;
        this.$tint = tintState;
        this.$showHeaderPlusIcon = headerState;
        this.$paddingAll = paddingState;
        this.$key = keyState;
    }

    /**
     * Each call builds a new SwipeSheetCollector. Its arguments follow that constructor's order. Neighbours share types (MutableState, h1_2, MutableFloatState, State), so a swap still
     * compiles but wires the wrong state.
     */
    @Override
    public final Object invoke(k6.x_2 pointerInputScope, kotlin.coroutines.Continuation continuation) {
        Object result = t3.j.o(pointerInputScope, new SwipeSheetCollector(this.$color, this.$icon, this.$conversationId, this.$thinkingId, this.$isVisible, this.$openingId, this.$swipeProgressState, this.$onDelete, this.$velocityTracker, this.$scope, this.$threshold, this.$itemViewModel, this.$maxDragPx, this.$offsetX, this.$isSwipeOpen, this.$swipeProgress, this.$tint, this.$showHeaderPlusIcon, this.$paddingAll, this.$key), continuation);
        // Any result other than the suspend marker means t3.j.o returned without suspending, and
        // that result is replaced by kotlin.Unit.INSTANCE.
        if (result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }
}
