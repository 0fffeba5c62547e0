/*
 * Pointer-input handler that starts drag detection each time its pointer scope runs. It wraps the
 * stored scope, state, sensitivity and onBack in a SwipeActionCallback. That callback, null, and a
 * LambdaDispatcher built from the scope and state go to AudioRecordHelper.detectDragGestures along
 * with the continuation.
 */
package ai.eltano.ui.component;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import ai.eltano.async.LambdaDispatcher;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import app.navigation.AudioRecordHelper;
import kotlin.Unit;
import pointer.PointerScope;
import app.state.FloatStateHolder;

public final class PointerInputScopeHandler implements PointerInputEventHandler {
    public final CoroutineScope $scope;
    public final FloatStateHolder $state;
    public final float $sensitivity;
    public final Function0 $onBack;

    public PointerInputScopeHandler(CoroutineScope coroutineScope, FloatStateHolder floatStateHolder, 
                                                 float f, Function0 function0) {
        this.$scope = coroutineScope;
        this.$state = floatStateHolder;
        this.$sensitivity = f;
        this.$onBack = function0;
    }

    @Override
    public final Object invoke(PointerScope pointerInputScope, Continuation continuation) {
        SwipeActionCallback swipeActionCallback = new SwipeActionCallback(
            this.$scope,
            this.$state,
            this.$sensitivity,
            this.$onBack
        );
        
        Object result = AudioRecordHelper.detectDragGestures(
            pointerInputScope,
            swipeActionCallback,
            null,
            new LambdaDispatcher(4, this.$scope, this.$state),
            continuation,
            5
        );
        
        // A COROUTINE_SUSPENDED result is returned as is, so the coroutine machinery can resume
        // later. Any other result is replaced by Unit.
        return (result == CoroutineSingletons.COROUTINE_SUSPENDED) ? result : Unit.INSTANCE;
    }
}
