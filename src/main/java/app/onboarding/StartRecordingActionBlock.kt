package app.onboarding

import android.content.Context
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * The record button's onPress block as a value (LongPressHandler hands it to detectTapGestures):
 * each press runs [handleRecordPress] with the captured permission flag, context, callbacks and
 * error state.
 */
class StartRecordingAction(
    private val permissionGranted: Boolean,
    private val context: Context,
    private val onStart: () -> Unit,
    private val onRelease: () -> Unit,
    private val onCancel: () -> Unit,
    private val errorState: MutableState<Boolean>,
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(scope: PressGestureScope, offset: Offset) {
        scope.handleRecordPress(permissionGranted, context, onStart, onRelease, onCancel, errorState)
    }
}
