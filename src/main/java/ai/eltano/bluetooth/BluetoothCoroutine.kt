/*
 * Groups unrelated suspend bodies that share no state and need no call order, each passing its
 * arguments to one collaborator. They cover restoring a persisted transform, collecting a
 * sheet-derived flow into a hidden-state collector, saving a feature preference, computing a
 * scroll amount from the time of day, launching a stop-recording task, and animating towards a
 * target. Each takes a boolean that is either passed on or decides the branch or value.
 */
package ai.eltano.bluetooth

import ai.eltano.server.model.request.UserFeaturePreferenceModel
import ai.eltano.ui.detail.components.HiddenStateCollector
import ai.eltano.ui.detail.components.StateFlowProvider
import ai.eltano.utils.StopFileRecordingCoroutine
import ai.eltano.websocket.model.CreateCardQueue
import app.calendar.ui.TimeGridKt
import d5.t_2
import app.obvilia.FunctionData
import app.obvilia.PreferencesViewModel
import app.state.d_2
import app.state.f1_2
import androidx.compose.ui.unit.Density
import app.eltano.coroutines.o1_2
import recording.RecordingTaskRunner
import app.navigation.j
import androidx.compose.material3.SheetState
import java.time.LocalTime
import kotlin.jvm.functions.Function0

/**
 * 若干彼此独立的挂起任务，每个方法对应一个协程体。
 */
class BluetoothCoroutine {
    suspend fun recoverTransform(coordinator : ScribeSyncCoordinator, queue : CreateCardQueue, enabled : Boolean) {
        coordinator.recoverPersistedTransform(queue, enabled)
    }

    suspend fun collectSheetHidden(sheetState : SheetState, onHidden : Function0<Unit>, enabled : Boolean) {
        t_2.E(StateFlowProvider(sheetState, 0)).collect(
            HiddenStateCollector(onHidden, enabled)
        )
    }

    suspend fun updateFeaturePreference(feature : FunctionData, viewModel : PreferencesViewModel, enabled : Boolean) {
        // The feature key is saved with enabled as its value, so false writes the preference as
        // off instead of skipping the update.
        viewModel.userRepository.updateUserFeaturePreference(UserFeaturePreferenceModel(feature.key, enabled))
    }

    suspend fun scrollToCurrentTime(density : Density, scrollState : o1_2, enabled : Boolean) {
        // Returns before reading the clock, so a disabled call scrolls nothing.
        if (!enabled) return
        val now = LocalTime.now()
        val hourHeight = TimeGridKt.hourHeight
        // With H = density.s0(hourHeight), the offset is hour * H + minute * H / 60; at 9:30 that
        // is 9H + 30H/60 = 9.5H.
        val offsetInHours =
            now.hour * density.s0(hourHeight) +
                    now.minute * density.s0(hourHeight) / 60f
        val offsetPx = offsetInHours - density.s0(200)
        // After subtracting density.s0(200), the value is truncated to Int and floored at 0, so
        // early times whose offset would go negative give 0.
        val secondsOfDay = (offsetPx.toInt()).coerceAtLeast(0)
        // The amount passed on is relative, the target minus scrollState.a.f(); a target of 500
        // against 300 gives 200.
        j.g(
            scrollState,
            secondsOfDay.let { offset -> (offset - scrollState.a.f()) },
            f1_2(null, 7)
        )
    }

    suspend fun runStopRecording(runner : RecordingTaskRunner, f: (ActivatorModel?) -> Unit, enabled : Boolean) : Any? {
        // The result of launchRecordingTask is returned as is, and enabled goes to both the runner
        // and the new task.
        return runner.launchRecordingTask(enabled, StopFileRecordingCoroutine(enabled, runner, null, f, 2))
    }

    suspend fun animateToTarget(animatable : d_2, spec : f1_2, active : Boolean) {
        // Animates to 1f when active and to 0.8f otherwise, using the given spec.
        animatable.c(if (active) 1f else 0.8f, spec)
    }
}
