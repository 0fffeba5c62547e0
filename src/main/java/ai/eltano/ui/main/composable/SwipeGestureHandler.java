package ai.eltano.ui.main.composable;

import android.content.Context;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.cardlist.DiscussViewModel;
import app.cardlist.RecordingViewModel;

import d5.a1_2;
import d5.f1_2;
import d5.h1_2;
import d5.w2_2;

/**
 * The field names do not describe their contents, so follow the constructor assignments, e.g.
 * $color holds the float and $conversationId holds the Context.
 */
public final class SwipeGestureHandler implements PointerInputEventHandler {
    public final float $color;
    public final Context $conversationId;
    public final RecordingViewModel $icon;
    public final w2_2 $isSwipeOpen;
    public final kotlin.jvm.functions.Function0 $isVisible;
    public final f1_2 $itemViewModel;
    public final f1_2 $maxDragPx;
    public final w2_2 $offsetX;
    public final a1_2 $onDelete;
    public final DiscussViewModel $openingId;
    public final a1_2 $scope;
    public final a1_2 $swipeProgress;
    public final h1_2 $swipeProgressState;
    public final kotlin.jvm.functions.Function0 $thinkingId;
    public final boolean $threshold;
    public final h1_2 $velocityTracker;
    public final w2_2 $tint;
    public final w2_2 $showHeaderPlusIcon;
    public final w2_2 $paddingAll;
    public final w2_2 $key;

    /**
     * The a1_2 arguments are stored in w2_2 fields, so a1_2 must be a subtype of w2_2 for this to
     * compile.
     */
    public SwipeGestureHandler(float color, RecordingViewModel recordingViewModel, Context context, kotlin.jvm.functions.Function0 thinkingCallback, kotlin.jvm.functions.Function0 visibleCallback, DiscussViewModel discussViewModel, h1_2 firstHolder, a1_2 firstState, h1_2 secondHolder, a1_2 secondState, boolean enabled, f1_2 offsetState, f1_2 maxOffsetState, a1_2 offsetXState, a1_2 openState, a1_2 progressState, a1_2 tintState, a1_2 headerState, a1_2 paddingState, a1_2 keyState) {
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
     * Each call builds a new SwipeSheetCollector with a trailing null. Its arguments follow that
     * constructor's order. Neighbours share types (a1_2, h1_2, f1_2, w2_2), so a swap still
     * compiles but wires the wrong state.
     */
    @Override
    public final Object invoke(k6.x_2 pointerInputScope, kotlin.coroutines.Continuation continuation) {
        Object result = t3.j.o(pointerInputScope, new SwipeSheetCollector(this.$color, this.$icon, this.$conversationId, this.$thinkingId, this.$isVisible, this.$openingId, this.$swipeProgressState, this.$onDelete, this.$velocityTracker, this.$scope, this.$threshold, this.$itemViewModel, this.$maxDragPx, this.$offsetX, this.$isSwipeOpen, this.$swipeProgress, this.$tint, this.$showHeaderPlusIcon, this.$paddingAll, this.$key, null), continuation);
        // A suspended result is returned unchanged so the coroutine can resume.
        if (result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return gl.b0_2.a;
    }
}
