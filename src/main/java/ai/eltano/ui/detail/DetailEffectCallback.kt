/*
 * Runs one of four effect or semantics actions, chosen by kind, on an untyped payload, with
 * enabled deciding on or off. Kinds 0 to 2 switch the playback overlay or the capture controls and
 * return a disposable object built from the same inputs. Any other kind writes accessibility
 * semantics for a progress slider. params must be an EffectScope for kinds 1 and 2 and a
 * SemanticsPropertyReceiver for the slider kind.
 */
package ai.eltano.ui.detail

import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.stateDescription
import app.camera.CameraStateHolder
import capture.CaptureDisposable
import capture.CaptureSession
import capture.CaptureToggle
import control.PrimaryControl
import control.SecondaryControl
import app.cardlist.DiscussViewModel
import effect.EffectScope
import kotlin.math.roundToInt
import slider.ProgressAction
import slider.ProgressSliderState

class DetailEffectCallback(
    private val enabled: Boolean,
    private val payload: Any,
    private val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Takes the payload first and reorders it into the primary constructor's arguments.
     */
    constructor(scene: CameraStateHolder, enabled: Boolean, kind: Int) : this(enabled, scene, kind)

    override fun invoke(params: Any?): Any? = when (kind) {
        0 -> {
            val viewModel = payload as DiscussViewModel
            // The overlay is only switched on here; when enabled is false it is left as it is.
            if (enabled) viewModel.setShowNestedReferenceOverlay(true)
            PlaybackDisposable(enabled, viewModel)
        }
        1 -> {
            val scene = payload as CaptureSession
            val scope = params as EffectScope
            (scene.primary as PrimaryControl).setActive(enabled)
            (scene.secondary as SecondaryControl).setActive(enabled)
            CaptureDisposable(scope, scene, 0)
        }
        2 -> {
            val control = payload as CaptureToggle
            val scope = params as EffectScope
            control.setEnabled(enabled)
            CaptureDisposable(scope, control, 1)
        }
        else -> {
            val game = payload as ProgressSliderState
            val scope = params as SemanticsPropertyReceiver
            if (!enabled) scope[SemanticsProperties.Disabled] = Unit
            // Progress rounded to two decimals
            scope.stateDescription = ((game.progress.floatValue * 100).roundToInt() / 100.0f).toString()
            scope[SemanticsActions.SetProgress] = AccessibilityAction(null, ProgressAction(game, 1))
            Unit
        }
    }
}
