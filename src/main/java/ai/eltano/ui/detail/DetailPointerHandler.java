/*
 * A pointer-input handler that packs a Context, two MutableStates and two DismissStates into a new
 * DetailPointerCoroutine, then gives that coroutine and the pointer scope to
 * AudioStopHelper.runWithScope.
 */
package ai.eltano.ui.detail;

import android.content.Context;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.navigation.AudioStopHelper;

import runtime.DismissState;
import androidx.compose.runtime.MutableState;

import pointer.PointerInputScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;

public final class DetailPointerHandler implements PointerInputEventHandler {
    public final Context first;
    public final MutableState second;
    public final DismissState third;
    public final DismissState fourth;
    public final MutableState fifth;

    public DetailPointerHandler(Context context, MutableState mutableState, DismissState dismissState, DismissState dismissState2, MutableState mutableState2) {
        this.first = context;
        this.second = mutableState;
        this.third = dismissState;
        this.fourth = dismissState2;
        this.fifth = mutableState2;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        Object result = AudioStopHelper.runWithScope(pointerInputScope, new DetailPointerCoroutine(this.first, this.second, this.third, this.fourth, this.fifth, null), continuation);
        // If the helper suspends, its COROUTINE_SUSPENDED marker must be returned unchanged so the
        // caller suspends too. Any other result is replaced with Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
