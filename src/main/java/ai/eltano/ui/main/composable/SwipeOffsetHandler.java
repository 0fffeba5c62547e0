/*
 * Handles each drag change for a swipeable row. It adds the vertical movement to a shared offset
 * state, limits it by a maximum state, and consumes the change. A negative offset of 100 or more
 * turns loading on in the DiscussViewModel, and an offset of 70 or more sets a threshold state.
 * Each vibrates only when its state was still false.
 */
package ai.eltano.ui.main.composable;

import ai.eltano.utils.UiUtils;

import android.content.Context;

import app.cardlist.DiscussViewModel;

import com.google.android.gms.internal.measurement.c4_2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function1;

public final class SwipeOffsetHandler implements Function1 {
    public final boolean $itemHeight;

    public final Context $context;
    public final DiscussViewModel $onSwitch;
    public final MutableFloatState $paddingAll;
    public final MutableFloatState $showHeaderPlusIcon;
    public final State $swipedItemId;
    public final State $thinkingId;
    public final MutableState $tint;

    public SwipeOffsetHandler(boolean disabled, Context context, DiscussViewModel discussViewModel, MutableFloatState offsetState, MutableFloatState maxOffsetState, State flagState, State activeState, MutableState thresholdState) {
        this.$itemHeight = disabled;
        this.$context = context;
        this.$onSwitch = discussViewModel;
        this.$paddingAll = offsetState;
        this.$showHeaderPlusIcon = maxOffsetState;
        this.$swipedItemId = flagState;
        this.$thinkingId = activeState;
        this.$tint = thresholdState;
    }

    @Override
    public final Object invoke(Object obj) {
        androidx.compose.ui.input.pointer.PointerInputChange pointerInputChange = (androidx.compose.ui.input.pointer.PointerInputChange) obj;
        long delta = androidx.compose.ui.input.pointer.PointerEventKt.positionChange(pointerInputChange);
        // positionChange packs x in the high 32 bits and y in the low 32 bits, so the mask takes
        // the vertical movement; a current offset of 40 and a move of -15 give 25.
        float newOffset = Float.intBitsToFloat((int) (delta & 4294967295L)) + this.$paddingAll.getFloatValue();
        MutableFloatState maxOffset = this.$showHeaderPlusIcon;
        // Keep the offset within [-max, max]
        this.$paddingAll.setFloatValue(c4_2.i(newOffset, -maxOffset.getFloatValue(), maxOffset.getFloatValue()));
        boolean booleanValue = (Boolean) this.$swipedItemId.getValue();
        Context context = this.$context;
        // The loading toggle runs only when flagState reads false and the disabled flag passed to
        // the constructor is false.
        if (!booleanValue && !this.$itemHeight) {
            float leftDrag = -this.$paddingAll.getFloatValue();
            DiscussViewModel discussViewModel = this.$onSwitch;
            State activeState = this.$thinkingId;
            // An offset of -120 gives leftDrag 120, which turns loading on if activeState is
            // false; at -80, loading is turned off only when activeState reads true.
            if (leftDrag >= 100.0f) {
                if (!((Boolean) activeState.getValue())) {
                    UiUtils.vibrate(context, 6);
                    discussViewModel.setLoading(true);
                }
            } else if ((Boolean) activeState.getValue()) {
                discussViewModel.setLoading(false);
            }
        }
        float offset = this.$paddingAll.getFloatValue();
        MutableState thresholdState = this.$tint;
        // The vibration fires only when thresholdState was false, so offsets of 75 then 80 vibrate
        // once; any offset below 70 sets it to false on every event.
        if (offset >= 70.0f) {
            if (!((Boolean) thresholdState.getValue())) {
                UiUtils.vibrate(context, 6);
                thresholdState.setValue(Boolean.TRUE);
            }
        } else {
            thresholdState.setValue(Boolean.FALSE);
        }
        pointerInputChange.consume();
        return kotlin.Unit.INSTANCE;
    }
}
