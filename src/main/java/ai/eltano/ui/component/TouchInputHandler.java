/*
 * A PointerInputEventHandler that holds a duration, a Context, a LayoutOwner and six MutableState
 * values. Each time it is invoked, it passes all of them inside a new TouchGestureBlock to
 * AudioStopHelper.handlePointerInput, together with the pointer scope and continuation. The states
 * are shared with whoever created the handler, so anything the gesture code writes to them is
 * visible to that creator. The result follows the suspend-call convention: it returns
 * COROUTINE_SUSPENDED when the helper suspends, and Unit otherwise.
 */
package ai.eltano.ui.component;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import app.navigation.AudioStopHelper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import layout.LayoutOwner;

public final class TouchInputHandler implements PointerInputEventHandler {
    public final long durationMillis;
    public final Context appContext;
    public final LayoutOwner uploadSession;
    public final MutableState $selectedState$delegate;
    public final MutableState $loadingState$delegate;
    public final MutableState $errorState$delegate;
    public final MutableState $progressState$delegate;
    public final MutableState $resultState$delegate;
    public final MutableState $uploadState$delegate;

    public TouchInputHandler(long durationMillis, Context context, LayoutOwner uploadSession, MutableState selectedState, MutableState loadingState, MutableState errorState, MutableState progressState, MutableState resultState, MutableState uploadState) {
        this.durationMillis = durationMillis;
        this.appContext = context;
        this.uploadSession = uploadSession;
        this.$selectedState$delegate = selectedState;
        this.$loadingState$delegate = loadingState;
        this.$errorState$delegate = errorState;
        this.$progressState$delegate = progressState;
        this.$resultState$delegate = resultState;
        this.$uploadState$delegate = uploadState;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation<? super Unit> continuation) {
        // Copies the fields into locals. The TouchGestureBlock constructor takes them in
        // declaration order, followed by a final null.
        MutableState uploadState = this.$uploadState$delegate;
        long durationMillis = this.durationMillis;
        Context context = this.appContext;
        LayoutOwner layoutOwner = this.uploadSession;
        MutableState selectedState = this.$selectedState$delegate;
        MutableState loadingState = this.$loadingState$delegate;
        MutableState errorState = this.$errorState$delegate;
        MutableState progressState = this.$progressState$delegate;
        MutableState resultState = this.$resultState$delegate;
        // A new block is built on every invocation, so each run of the handler gets its own
        // instance over the same shared states.
        Object handlePointerInput = AudioStopHelper.handlePointerInput(pointerInputScope, new TouchGestureBlock(durationMillis, context, layoutOwner, selectedState, loadingState, errorState, progressState, resultState, uploadState, null), continuation);
        // Any result other than the suspension marker is replaced by Unit. The continuation is
        // passed through, so a suspended call resumes its caller directly.
        return handlePointerInput == CoroutineSingletons.COROUTINE_SUSPENDED ? handlePointerInput : Unit.INSTANCE;
    }
}
