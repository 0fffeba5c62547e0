/*
 * Installs tap-gesture detection on a pointer input scope and wires a shared MutableState and
 * three callbacks into the gesture handlers. invoke builds a StateUpdater over the state and a
 * StartRecordingAction that carries the expanded flag, the Context, the three callbacks and the
 * same state. It then hands both to detectTapGestures and stays suspended for as long as detection
 * runs.
 */
package app.onboarding;

import android.content.Context;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import ai.eltano.ui.detail.components.StateUpdater;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import androidx.compose.ui.input.pointer.PointerInputScope;

import androidx.compose.foundation.gestures.TapGestureDetectorKt;

public final class LongPressHandler implements PointerInputEventHandler {
    public final MutableState state;
    public final boolean expanded;
    public final Context context;
    public final kotlin.jvm.functions.Function0 onTap;
    public final kotlin.jvm.functions.Function0 onLongPress;
    public final kotlin.jvm.functions.Function0 onRelease;

    public LongPressHandler(MutableState state,
                            boolean expanded,
                            Context context,
                            kotlin.jvm.functions.Function0 onTap,
                            kotlin.jvm.functions.Function0 onLongPress,
                            kotlin.jvm.functions.Function0 onRelease) {
        this.state = state;
        this.expanded = expanded;
        this.context = context;
        this.onTap = onTap;
        this.onLongPress = onLongPress;
        this.onRelease = onRelease;
    }

    @Override public final Object invoke(PointerInputScope pointerScope, kotlin.coroutines.Continuation continuation) {
        // In detectTapGestures's parameter order the StateUpdater is the double-tap handler and
        // StartRecordingAction is the press handler; long-press and tap stay null.
        Object result = TapGestureDetectorKt.detectTapGestures(pointerScope, (kotlin.jvm.functions.Function1) new StateUpdater(this.state, 7), null, new StartRecordingAction(this.expanded, this.context, this.onTap, this.onLongPress, this.onRelease, this.state), null, continuation);
        // Returning COROUTINE_SUSPENDED tells the caller that detection is still running; any
        // other result ends the handler with Unit.
        return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
