/*
 * Bundles many Compose click and gesture actions into one no-argument function object. The private
 * constructor stores a kind code and four untyped slots, and invoke branches on that kind to cast
 * the slots back to the types the branch expects. The public constructors either fix the kind for
 * three call shapes or take it explicitly, and each routes its arguments into different slots, so
 * where a value lands depends on which constructor built the object. Branches mostly flip
 * MutableState flags, call view model methods, show toasts, or launch task objects as coroutine
 * bodies on a given scope.
 */
package ai.eltano.ui.component

import ai.eltano.R
import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.detail.ActionInvoker
import ai.eltano.ui.detail.CardDetailViewModel
import ai.eltano.ui.detail.AudioPlaybackViewModel
import ai.eltano.ui.detail.DetailUiState
import ai.eltano.ui.detail.components.DetailLoadingLambda
import ai.eltano.ui.detail.setExpanded
import ai.eltano.ui.detail.setVisible
import ai.eltano.utils.RecordingUtils
import ai.eltano.bluetooth.CoroutineTask
import ai.eltano.bluetooth.core.LambdaAdapter
import dispatch.DispatchCoroutineTask
import app.obvilia.SummaryOptionMapper
import app.obvilia.DateTimeSettingsViewModel
import account.AccountViewModel
import account.ValueMapper
import app.dispatch7.DispatchLambda
import app.channel.FactoryFunction0
import app.cardlist.CardDetailComposables
import app.cardlist.RecordingViewModel
import app.cardlist.DiscussViewModel
import app.scribe.ui.DeviceViewModel
import app.scribe.ui.ScribeConnectionViewModel
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import android.net.Uri
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Calendar
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue

/**
 * Instances keep the same slots for their whole life, so every call repeats the same branch on the
 * same objects. A slot whose runtime type does not match its branch's cast fails with
 * ClassCastException when invoke runs, not when the object is built.
 */
class ComponentActionTask private constructor(
    private val kind: Int,
    private val primary: Any?,
    private val secondary: Any?,
    private val tertiary: Any?,
    private val quaternary: Any?,
) : () -> Unit {
    /**
     * Kind 3 takes uiState, viewModel, isExpanded, isVisible in that order. It stores isExpanded
     * in quaternary and isVisible in tertiary, which is where the export branch reads them.
     */
    constructor(
        primary: MutableState<*>,
        secondary: CardDetailViewModel,
        quaternary: MutableState<*>,
        tertiary: MutableState<*>,
    ) : this(3, primary, secondary, tertiary, quaternary)

    /**
     * Kind 2 takes isExpanded, uiState, showRepeatFrequency, showReminderTime in that order. The
     * second argument goes into quaternary.
     */
    constructor(
        primary: MutableState<*>,
        quaternary: MutableState<*>,
        secondary: MutableState<*>,
        tertiary: MutableState<*>,
    ) : this(2, primary, secondary, tertiary, quaternary)

    /**
     * Kind 5 takes the view model first and the function last. The two MutableStates become
     * primary and quaternary.
     */
    constructor(
        secondary: DateTimeSettingsViewModel,
        primary: MutableState<*>,
        quaternary: MutableState<*>,
        tertiary: Function1<*, *>,
    ) : this(5, primary, secondary, tertiary, quaternary)

    /**
     * This constructor maps the fourth argument to primary. Kotlin prefers it over the all-Any?
     * overload whenever the fourth argument's static type is a MutableState, so such a value ends
     * up in primary, not quaternary.
     */
    constructor(
        secondary: Any?,
        tertiary: Any?,
        quaternary: Any?,
        primary: MutableState<*>,
        kind: Int,
    ) : this(kind, primary, secondary, tertiary, quaternary)

    /**
     * The caller chooses the kind, the third argument becomes primary and the fourth becomes
     * quaternary.
     */
    constructor(
        secondary: Any?,
        tertiary: Any?,
        primary: Any?,
        quaternary: Any?,
        kind: Int,
    ) : this(kind, primary, secondary, tertiary, quaternary)

    /**
     * Any kind outside 0 through 13 falls through to the final bottom-sheet branch.
     */
    override fun invoke() {
        // Coroutine bodies below are task instances handed to launch directly.
        @Suppress("UNCHECKED_CAST")
        when (kind) {
            0 -> {
                val text = primary as MutableState<String>
                val hour = secondary as IntState
                val minute = tertiary as IntState
                val isVisible = quaternary as MutableState<Boolean>
                // Both fields are zero-padded to two digits, so hour 9 and minute 5 give "09:05".
                // The picker is then hidden.
                text.value =
                    String.format("%02d:%02d", hour.intValue, minute.intValue)
                isVisible.value = false
            }

            1 -> {
                val isVisible = primary as MutableState<Boolean>
                val viewModel = secondary as CardDetailViewModel
                val audioPlaybackViewModel = tertiary as AudioPlaybackViewModel
                val onDelete = quaternary as () -> Unit
                // The dialog is hidden, the view model reset and playback paused before onDelete
                // runs, so the callback starts with playback already paused.
                isVisible.value = false
                viewModel.resetState()
                audioPlaybackViewModel.pausePlayback()
                onDelete()
            }

            2 -> {
                val isExpanded = primary as MutableState<Boolean>
                val uiState = quaternary as MutableState<DetailUiState>
                val showRepeatFrequency = secondary as MutableState<Boolean>
                val showReminderTime = tertiary as MutableState<Boolean>
                isExpanded.setExpanded(false)
                val repeatType = uiState.value.cardItem?.todoInfo?.repeatType
                // A null or blank repeat type opens the reminder-time picker, and any non-blank
                // value opens the repeat-frequency picker. Only one of the two flags is set here,
                // and neither is cleared.
                if (repeatType.isNullOrBlank()) {
                    showReminderTime.value = true
                } else {
                    showRepeatFrequency.value = true
                }
            }

            3 -> {
                val uiState = primary as MutableState<DetailUiState>
                val viewModel = secondary as CardDetailViewModel
                val isExpanded = quaternary as MutableState<Boolean>
                val isVisible = tertiary as MutableState<Boolean>
                // With no card loaded, the branch returns before collapsing anything, so the menu
                // and dialog stay as they are.
                val card = uiState.value.cardItem ?: return
                isExpanded.setExpanded(false)
                isVisible.setVisible(false)
                // The url is preferred unless it is blank, in which case originalUrl is used. For
                // example, url " " with an originalUrl set exports originalUrl, and if both are
                // missing, exportAudio receives null.
                val fetchAudioUrl =
                    card.audioInfo?.url?.takeIf { !it.isBlank() }
                        ?: card.audioInfo?.originalUrl
                viewModel.exportAudio(fetchAudioUrl)
            }

            4 -> {
                val context = secondary as Context
                val takePictureLauncher = tertiary as ActivityResultLauncher<Uri>
                val onImageSelected = primary as (Boolean, String?) -> Unit
                val permissionLauncher = quaternary as ActivityResultLauncher<String>
                // Only the granted path opens the camera. Otherwise, requesting the permission is
                // the only effect of this call.
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.CAMERA,
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    try {
                        val photoFile = RecordingUtils.createImageFile(context)
                        // The authority is the package name plus ".fileprovider". getUriForFile
                        // throws if no provider is configured for that authority, and the catch
                        // below handles it.
                        val photoUri = FileProvider.getUriForFile(
                            context,
                            "${context.packageName}.fileprovider",
                            photoFile,
                        )
                        // The URI is stored in the shared field before launching, so it is already
                        // set when the capture result comes back.
                        RecordingUtils.cameraPhotoUri = photoUri
                        takePictureLauncher.launch(photoUri)
                    } catch (e: Exception) {
                        // Any failure while creating the file, building the URI or launching the
                        // camera is logged, reported to onImageSelected as (false, null) and shown
                        // as a toast.
                        ts.c_2.a.d(e, "启动相机失败")
                        onImageSelected(false, null)
                        Toast.makeText(
                            context,
                            R.string.common_camera_start_failed,
                            Toast.LENGTH_SHORT,
                        ).show()
                    }
                } else {
                    permissionLauncher.launch(Manifest.permission.CAMERA)
                }
            }

            5 -> {
                val startCalendar = primary as MutableState<Calendar>
                val endCalendar = secondary as DateTimeSettingsViewModel
                val useSasl = tertiary as (Any?) -> Unit
                val onFail = quaternary as MutableState<Calendar>
                // Both calendar states are read when the click happens. Their values, plus useSasl
                // wrapped in SummaryOptionMapper(0, ...), go to CoroutineTask kind 7, which runs
                // in the view model's scope and is cancelled when that view model is cleared.
                val calendar = startCalendar.value
                val proximityThreshold = onFail.value
                val onSuccess = SummaryOptionMapper(0, useSasl)
                endCalendar.viewModelScope.launch(
                    block = CoroutineTask(
                        endCalendar,
                        calendar,
                        proximityThreshold,
                        onSuccess,
                        null,
                        7,
                    ) as suspend CoroutineScope.() -> Unit,
                )
            }

            6 -> {
                val isVisible = primary as MutableState<Boolean>
                val viewModel = secondary as AccountViewModel
                val context = tertiary as Context
                val onNavigateToLogin = quaternary as () -> Unit
                // Both paths hide the dialog. While recording, only a toast follows. Otherwise the
                // task is launched in the account view model's scope.
                if (viewModel.recorder.isRecording().value) {
                    isVisible.value = false
                    Toast.makeText(
                        context,
                        R.string.logout_blocked_recording,
                        Toast.LENGTH_SHORT,
                    ).show()
                } else {
                    isVisible.value = false
                    // onNavigateToLogin is wrapped as ActionInvoker kind 21 rather than called
                    // here, so this branch never navigates directly.
                    val newInstance = ActionInvoker(onNavigateToLogin, 21)
                    val mapToReason = ValueMapper(0)
                    viewModel.viewModelScope.launch(
                        block = DispatchCoroutineTask(
                            viewModel,
                            newInstance,
                            mapToReason,
                            null,
                            28,
                        ) as suspend CoroutineScope.() -> Unit,
                    )
                }
            }

            7 -> {
                val transition = tertiary as n3.g0_2
                val startValue = primary as Float
                val endValue = secondary as Float
                val animationSpec = quaternary as n3.f0_2
                // equals compares the values as boxed Floats, so NaN matches NaN and 0.0f does not
                // match -0.0f. The update runs only when either end differs from the stored pair,
                // so repeated calls with the same pair do nothing.
                if (!endValue.equals(transition.a) || !startValue.equals(
                        transition.b,
                    )
                ) {
                    // The end value goes into a and the start value into b, the same fields they
                    // were compared against. Then d is rebuilt from the spec and the two values,
                    // and the flags are reset.
                    transition.a = endValue
                    transition.b = startValue
                    transition.d =
                        n3.l1(
                            animationSpec,
                            n3.e_2.j,
                            endValue,
                            startValue,
                            null,
                        )
                    transition.h.b.setValue(true)
                    transition.e = false
                    transition.f = true
                }
            }

            8 -> {
                val viewModel = primary as MutableState<Any?>
                val useSasl = secondary as (Any?, Any?) -> Unit
                val item = tertiary as SpeakerListItem
                val oldSpeaker = quaternary as SpeakerListItem
                // The callback gets the new item's id first and the old speaker's id second. The
                // state is cleared only after the callback returns.
                useSasl(item.id, oldSpeaker.id)
                viewModel.value = null
            }

            9 -> {
                val isVisible = primary as MutableState<Boolean>
                val recordingViewModel = secondary as RecordingViewModel
                val discussViewModel = tertiary as DiscussViewModel
                val navController = quaternary as androidx.navigation.NavController
                // The steps run in order: hide the dialog, stop and upload the recording, hide the
                // record screen, then make the navigation call.
                isVisible.value = false
                recordingViewModel.stopAndUploadListenTogether()
                discussViewModel.setShowRecordScreen(false)
                navController.e()
            }

            10 -> {
                val viewModel = secondary as DeviceViewModel
                val context = tertiary as Context
                val navController = primary as androidx.navigation.NavController
                val scribeConnectionViewModel = quaternary as ScribeConnectionViewModel
                // A non-null busy reason blocks unbinding. "recording" and "has_files" each get
                // their own message, and any other reason falls through to the transferring
                // message.
                val reason = viewModel.busyState()
                if (reason != null) {
                    val msg =
                        when (reason) {
                            "recording" -> context.getString(
                                R.string.unbind_blocked_recording,
                            )

                            "has_files" -> context.getString(
                                R.string.unbind_blocked_has_files,
                            )

                            else -> context.getString(R.string.unbind_blocked_transferring)
                        }
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                } else {
                    // Only a null reason reaches unbindDevice, which receives a DispatchLambda
                    // built from the navigation controller and connection view model, plus
                    // FactoryFunction0(24).
                    viewModel.unbindDevice(
                        DispatchLambda(
                            20,
                            navController,
                            scribeConnectionViewModel,
                        ),
                        FactoryFunction0(24),
                    )
                }
            }

            // This kind delegates to the shared permission helper with the fixed pending action
            // "long_press".
            11 -> CardDetailComposables.requestPermissions(
                context = secondary as Context,
                permissionLauncher = tertiary as ActivityResultLauncher<String>,
                requestingState = primary as MutableState<Boolean>,
                showErrorState = quaternary as MutableState<Boolean>,
                pendingAction = "long_press",
                onAccessGranted = FactoryFunction0(24),
            )

            12 -> {
                val isVisible = primary as MutableState<Boolean>
                val onLogout = secondary as () -> Unit
                val coroutineScope = tertiary as CoroutineScope
                val sheetState = quaternary as SheetState
                ts.c_2.a.b("onDeleteAccount onLogout")
                isVisible.value = false
                // onLogout runs synchronously before the sheet coroutine is launched, and the
                // launch is not awaited.
                onLogout()
                coroutineScope.launch(
                    block = DetailLoadingLambda(
                        sheetState,
                        null,
                        10,
                    ) as suspend CoroutineScope.() -> Unit,
                )
            }

            13 -> {
                val sheetState = secondary as SheetState
                val duration = tertiary as n3.f1_2
                val hideUses = primary as n3.f1_2
                val flow = quaternary as n3.f1_2
                // The three values are copied into the sheet state's fields, with no check and no
                // coroutine.
                sheetState.e = duration
                sheetState.f = hideUses
                sheetState.c = flow
            }

            else -> {
                val targetState = secondary as SheetState
                val coroutineScope = tertiary as CoroutineScope
                val flow = primary as n3.d_2
                val justHidden = quaternary as () -> Unit
                // Both conditions must hold: the sheet's current value is Expanded, and the map
                // reached through d.f().a contains a PartiallyExpanded key.
                if (targetState.c() == SheetValue.Expanded && targetState.d.f().a.containsKey(
                        SheetValue.PartiallyExpanded,
                    )
                ) {
                    // Two independent coroutines start here, with no ordering between them.
                    coroutineScope.launch(
                        block = b1.q_2(
                            flow,
                            null,
                            10,
                        ) as suspend CoroutineScope.() -> Unit,
                    )
                    coroutineScope.launch(
                        block = DetailLoadingLambda(
                            targetState,
                            null,
                            11,
                        ) as suspend CoroutineScope.() -> Unit,
                    )
                } else {
                    // invokeOnCompletion fires on normal completion, failure or cancellation
                    // alike, so justHidden is reached through LambdaAdapter kind 8 in every case.
                    coroutineScope.launch(
                        block = DetailLoadingLambda(
                            targetState,
                            null,
                            12,
                        ) as suspend CoroutineScope.() -> Unit,
                    ).invokeOnCompletion(
                        LambdaAdapter(
                            justHidden,
                            8,
                        ),
                    )
                }
            }
        }
    }
}
