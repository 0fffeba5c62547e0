/*
 * Packs several small callbacks into one Function1: the integer kind picks which body invoke runs,
 * using two operands captured at construction and the call argument as a third input. Each branch
 * casts its operands, and usually the input, to the types that kind expects. It then records an
 * outcome, forwards to a view model or manager, or computes a value. Side-effect branches return
 * Unit, the recording-file check returns a Boolean, speaker-tag replacement returns a String, and
 * the other branches return whatever the forwarded call returns.
 */
package app.dispatch3

import ai.eltano.R
import ai.eltano.bluetooth.core.BluetoothCallback
import ai.eltano.bluetooth.core.BluetoothMode
import ai.eltano.bluetooth.core.ClassicBluetoothState
import ai.eltano.bluetooth.core.model.OtaStart
import ai.eltano.service.UploadQueueManager
import ai.eltano.ui.detail.AudioPlaybackViewModel
import ai.eltano.ui.detail.DetailScreenDisposer
import ai.eltano.ui.detail.DetailViewModel
import ai.eltano.ui.login.AuthViewModel
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UserSession
import ai.eltano.websocket.model.CreateCardQueue

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.widget.Toast

import androidx.activity.result.ActivityResult as LauncherResult
import androidx.compose.runtime.DisposableEffectScope
import app.obvilia.FunctionData
import app.obvilia.PreferencesViewModel
import androidx.compose.runtime.MutableState
import app.scribe.ui.DeviceViewModel
import app.scribe.ui.ViewModelAction
import androidx.lifecycle.viewModelScope


import java.io.File

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import state.SharedState


// One class for many small lambdas; kind selects the body that invoke runs.
class LambdaDispatcher(
    val kind: Int,
    val firstOperand: Any?,
    val secondOperand: Any?,
) : Function1<Any?, Any?> {

    /**
     * Secondary constructor that fixes kind to 26, so invoke forwards a Boolean toggle to
     * setItemEnabled for this preference.
     */
    constructor(viewModel: PreferencesViewModel, preference: FunctionData, state: MutableState<*>) :
        this(26, viewModel, preference)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? { return when (kind) {
        6 -> {
            // Outcome flags are written through Ref holders so that the code that created this
            // callback sees them after it fires.
            val activationSucceeded = firstOperand as Ref.BooleanRef
            val activationCompleted = secondOperand as Ref.BooleanRef
            val otaStart = input as OtaStart
            if (otaStart.isSuccess) {
                SharedState.DEFAULT_KEY.info("✅ 固件激活成功")
                activationSucceeded.element = true
            } else {
                SharedState.DEFAULT_KEY.error(
                    "❌ 固件激活失败: " + otaStart.errorTypeDescription
                )
                activationSucceeded.element = false
            }
            // Completion is set on both outcomes, so a waiter can tell a finished failure
            // (completed true, succeeded false) from no answer yet.
            activationCompleted.element = true
            Unit
        }
        8 -> {
            val queueManager = firstOperand as UploadQueueManager
            val fileExists = secondOperand as ComposeCallbacks
            val task = input as CreateCardQueue
            val deviceFileId = task.deviceFileId
            // A task without a device file id cannot be matched to a recording and counts as
            // missing.
            if (deviceFileId == null) {
                false
            } else {
                val checkpoint = queueManager.recordingStore.find(deviceFileId)
                val persistedPath: String? =
                    if (checkpoint == null || checkpoint.persistedPath.isBlank()) null else checkpoint.persistedPath
                val appRecordingsDir: File? = UserSession.getUserDir("recordings")
                var expectedPath: String? = null
                if (appRecordingsDir != null) {
                    // For id 42 and recordings dir /u/recordings, the default path is
                    // /u/recordings/42.m4a; with no user dir it stays null and is skipped.
                    expectedPath = appRecordingsDir.resolve("$deviceFileId.m4a").absolutePath
                }
                // True when either the persisted file or the default recording file exists.
                !((persistedPath == null || persistedPath.isBlank() || !(fileExists.invoke(persistedPath) as Boolean)) &&
                    (expectedPath == null || expectedPath.isBlank() || !(fileExists.invoke(expectedPath) as Boolean)))
            }
        }
        9 -> {
            val playbackViewModel = firstOperand as AudioPlaybackViewModel
            val detailViewModel = secondOperand as DetailViewModel
            // Returns whatever the disposer returns for the effect scope.
            DetailScreenDisposer(playbackViewModel, detailViewModel).invoke(input as DisposableEffectScope)
        }
        11 -> {
            // Replaces a <speaker>n</speaker> tag with the stored name or a numbered fallback.
            val speakerNames = firstOperand as Map<*, *>
            val speakerFallback = secondOperand as String
            val match = input as MatchResult
            // For "<speaker> 1 </speaker>" the id becomes "1" after the tags are stripped and the
            // text trimmed; text that is not a number is returned as it is after trimming.
            var speakerId = match.value.removePrefix("<speaker>").removeSuffix("</speaker>").trim()
            val speakerIndex = speakerId.toIntOrNull()
            if (speakerIndex != null) {
                val name = speakerNames[speakerIndex] as String?
                if (name != null && !name.isBlank()) {
                    return name
                }
                // Map keys are zero-based but the fallback label is one-based: index 1 with no
                // name and fallback "Speaker" yields "Speaker 2".
                speakerId = speakerFallback + " " + (speakerIndex + 1)
            }
            speakerId
        }
        12 -> {
            val authViewModel = firstOperand as AuthViewModel
            val appContext = secondOperand as Context
            val result = input as LauncherResult
            // Forwards the sign-in launcher result together with the captured context.
            authViewModel.handleGoogleSignInResult(appContext, result)
            Unit
        }
        13 -> {
            val device = firstOperand as BluetoothDevice
            val mode = secondOperand as BluetoothMode
            val callback = input as BluetoothCallback
            // Kinds 13 to 15 deliver one Bluetooth event to the callback passed at call time and
            // return the manager's result.
            SpeechRecordingManager.notifyDeviceConnected(device, mode, callback)
        }
        14 -> {
            val message = firstOperand as String
            val mode = secondOperand as BluetoothMode
            val callback = input as BluetoothCallback
            SpeechRecordingManager.notifyError(message, mode, callback)
        }
        15 -> {
            val state = firstOperand as ClassicBluetoothState
            val mode = secondOperand as BluetoothMode
            val callback = input as BluetoothCallback
            SpeechRecordingManager.notifyStateChanged(state, mode, callback)
        }
        22 -> {
            val viewModel = firstOperand as DeviceViewModel
            val action = secondOperand as ViewModelAction
            // Returns at once; the action runs three seconds later in the view model's scope and
            // never runs if that scope is cancelled first.
            viewModel.viewModelScope.launch(
                block = { delay(3000L); action.invoke() },
            )
            Unit
        }
        23 -> {
            val visibilityState = firstOperand as MutableState<Any?>
            val context = secondOperand as Context
            val message = input as String
            // Hides the owning UI by setting the state to false before the message is shown;
            // duration 0 is Toast.LENGTH_SHORT.
            visibilityState.value = false
            Toast.makeText(context, message, 0).show()
            Unit
        }
        26 -> {
            val viewModel = firstOperand as PreferencesViewModel
            val preference = secondOperand as FunctionData
            val enabled = input as Boolean
            // Enables or disables the captured preference according to the Boolean argument.
            viewModel.setItemEnabled(preference, enabled)
            Unit
        }
        else -> throw IllegalStateException("LambdaDispatcher has no kind $kind")
    } }
}
