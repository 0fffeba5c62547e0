package ai.eltano.ui.main.composable

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

public class FlowCollectLambda() : suspend (PressGestureScope, Offset) -> Unit {

    /**
     * A press handler (detectTapGestures' onPress) that waits until the press is released or cancelled.
     */
    public override suspend fun invoke(field: PressGestureScope, context: Offset) {
        field.tryAwaitRelease()
    }

}
