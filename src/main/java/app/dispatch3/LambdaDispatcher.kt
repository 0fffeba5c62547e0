package app.dispatch3

import ai.eltano.R
import ai.eltano.async.MultiTaskContinuation
import ai.eltano.bluetooth.BluetoothCoroutine
import ai.eltano.bluetooth.core.BluetoothCallback
import ai.eltano.bluetooth.core.BluetoothMode
import ai.eltano.bluetooth.core.BluetoothRequestManager
import ai.eltano.bluetooth.core.ClassicBluetoothState
import ai.eltano.bluetooth.core.ComposeCallbacks
import ai.eltano.bluetooth.core.model.OtaStart
import ai.eltano.bluetooth.core.model.ParsedEventData
import ai.eltano.service.UploadQueueManager
import ai.eltano.ui.component.ListGetter
import ai.eltano.ui.detail.AudioPlaybackViewModel
import ai.eltano.ui.detail.CardUpdateContinuation
import ai.eltano.ui.detail.DetailDisposeAction
import ai.eltano.ui.detail.DetailItemContent
import ai.eltano.ui.detail.DetailUiState
import ai.eltano.ui.detail.DetailViewModel
import ai.eltano.ui.login.AuthViewModel
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UserSession
import ai.eltano.websocket.model.CreateCardQueue

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.widget.Toast

import app.activityresult.LauncherResult
import app.apierror.ApiFailure
import app.apiutil.FailureFactory
import app.batch.BatchScope
import app.canvas.CanvasScope
import app.composable.LambdaContent
import app.obvilia.FunctionData
import app.obvilia.PreferencesViewModel
import app.obvilia.SettingsLifecycleObserver
import app.obvilia.SettingsViewModel
import app.draw.DrawBlock
import app.drawcache.DrawCacheScope
import app.focus.FocusSnapshot
import app.font.DefaultFamily
import app.font.LoadedFamily
import app.font.NamedFamily
import app.font.ResolvedTypeface
import app.font.TypefaceQuery
import app.functions.ItemRenderer
import app.geometry.PackedPoint
import app.graphics.OutlineDrawer
import app.graphics.ShapeProvider
import app.holders.CompletionHolder
import app.holders.ParamsHolder
import app.holders.RegistryHolder
import app.layoutunit.LayoutConstraints
import app.layoutunit.PackedOffset
import app.lazylist.ListBuilderScope
import app.listops.ListWriter
import app.observer.ValueObserver
import app.runtime.ComposerLoop
import app.runtime.MutableState2
import app.runtime.ServiceLifecycleState
import app.runtime.StateWriter
import app.runtime.WritableState
import app.scribe.ui.DeviceViewModel
import app.scribe.ui.ViewModelAction
import app.signinresult.SignInResult
import app.state.AnimatedValueState
import app.state.FloatStateHolder
import app.statekeys.ItemClickHandler
import app.statekeys.StateKey
import app.tasks.PendingTask
import app.taskutil.TaskFactory
import app.typeface.TypefaceFactory
import app.viewmodel.LifecycleOwner3
import app.viewmodel.ViewModelScopeKt

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.measurement.z3_2
import com.tencent.mmkv.MMKV

import java.io.File
import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import state.SharedState

import ui.sheet.state.CoroutineActionRunner
import ui.sheet.state.ModifierContext
import ui.sheet.state.ModifierFactory

// One class for many small lambdas; kind selects the body that invoke runs.
class LambdaDispatcher(
    val kind: Int,
    val firstOperand: Any?,
    val secondOperand: Any?,
) : Function1<Any?, Any?> {

    /**
     * The acknowledgement callback goes first and the job second, matching the casts in kind 1.
     */
    constructor(job: CategoryRefreshJob, ack: AckFailureCallback) : this(1, ack, job)

    /**
     * Only the view model and preference are kept; the state argument is dropped.
     */
    constructor(viewModel: PreferencesViewModel, preference: FunctionData, state: WritableState<*>) :
        this(26, viewModel, preference)

    constructor(factory: ModifierFactory, alphaState: AnimatedValueState, offsetState: WritableState<*>) :
        this(3, alphaState, offsetState)

    /**
     * Each kind casts its operands and input to fixed types; passing the wrong type for a kind
     * throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> {
            val timeline = firstOperand as TimelineModel
            val job = secondOperand as CategoryRefreshJob
            val page = timeline.lineAt(input as Int)
            var itemIndex = page.firstIndex
            val spans = page.spans
            val result = ArrayList<Pair<Int, LayoutConstraints>>(spans.size)
            val size = spans.size
            var slot = 0
            // Each span takes the next item index and starts at the running slot. With firstIndex
            // 10 and widths 2, 1, 3 this gives item 10 at slot 0, item 11 at slot 2 and item 12 at
            // slot 3.
            for (i in 0 until size) {
                val spanWidth = (spans[i] as LineSpan).packedValue.toInt()
                val index = itemIndex
                val constraints = job.constraintsFor(slot, spanWidth)
                result.add(Pair(index, LayoutConstraints(constraints)))
                itemIndex++
                slot += spanWidth
            }
            result
        }
        1 -> {
            val job = secondOperand as CategoryRefreshJob
            val ack = firstOperand as AckFailureCallback
            val globalIndex = input as Int
            val timeline = job.timeline
            val baseIndex = timeline.baseIndex
            val localIndex = timeline.localIndexOf(globalIndex)
            // Constraints for the created line start at slot 0 and span the local index.
            ack.createLine(globalIndex, 0, localIndex, job.constraintsFor(0, localIndex), ack.itemSpec)
        }
        2 -> {
            val scope = firstOperand as CoroutineScope
            val runner = secondOperand as CoroutineActionRunner
            val focusState = input as FocusSnapshot
            scope.launch(
                block = MultiTaskContinuation(focusState, runner, null, 2) as suspend CoroutineScope.() -> Unit,
            )
            Unit
        }
        3 -> {
            val alphaState = firstOperand as MutableState2<*>
            val offsetState = secondOperand as WritableState<Any?>
            val offset = input as PackedPoint
            val alpha = (alphaState.value as Number).toFloat()
            // The offset packs x as float bits in the high 32 bits and y in the low 32; both are
            // scaled by alpha, so offset (10, 4) at alpha 0.5 becomes (5, 2).
            val scaledX = Float.fromBits((offset.packedValue shr 32).toInt()) * alpha
            val scaledY = Float.fromBits((offset.packedValue and 0xffffffffL).toInt()) * alpha
            // The state is written only when a scaled coordinate differs, so an unchanged offset
            // causes no state write.
            if (Float.fromBits(((offsetState.value as PackedPoint).packedValue shr 32).toInt()) != scaledX ||
                Float.fromBits(((offsetState.value as PackedPoint).packedValue and 0xffffffffL).toInt()) != scaledY
            ) {
                // Masking y to 32 bits is required: a negative y sign-extends into the high half
                // and would overwrite x.
                val packed = (scaledX.toRawBits().toLong() shl 32) or
                    (scaledY.toRawBits().toLong() and 0xffffffffL)
                offsetState.value = PackedPoint(packed)
            }
            Unit
        }
        4 -> {
            val shapeProvider = firstOperand as ShapeProvider
            val context = secondOperand as ModifierContext
            val drawScope = input as DrawCacheScope
            // The outline is rebuilt from the current size and layout direction each time the
            // cache is built, then drawn by kind 5.
            val outline = shapeProvider.createOutline(
                drawScope.target.size(),
                drawScope.target.layoutDirection,
                drawScope,
            )
            // The draw step reads the color from the context when it runs, not when the outline is
            // built.
            val drawOutline = LambdaDispatcher(5, outline, context)
            drawScope.drawWith(DrawBlock(drawOutline, 26))
        }
        5 -> {
            val outline = firstOperand as OutlineDrawer
            val context = secondOperand as ModifierContext
            OutlineDrawer.drawOutline(input as CanvasScope, outline, context.currentColor())
            Unit
        }
        6 -> {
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
            // Completion is marked on both branches, after the success flag, so anything reading
            // completed sees the outcome already set.
            activationCompleted.element = true
            Unit
        }
        7 -> BluetoothRequestManager.handleUnbindingAck(
            firstOperand as BluetoothRequestManager,
            secondOperand as Function1<*, *>,
            input as ParsedEventData,
        )
        8 -> {
            val queueManager = firstOperand as UploadQueueManager
            val fileExists = secondOperand as ComposeCallbacks
            val task = input as CreateCardQueue
            val deviceFileId = task.deviceFileId
            // No device file id means no recording can be located, so the result is false without
            // any lookup.
            if (deviceFileId == null) {
                false
            } else {
                val checkpoint = queueManager.recordingStore.find(deviceFileId)
                // A blank stored path counts as no stored path.
                val persistedPath: String? =
                    if (checkpoint == null || checkpoint.persistedPath.isBlank()) null else checkpoint.persistedPath
                val appRecordingsDir: File? = UserSession.getUserDir("recordings")
                var expectedPath: String? = null
                // Without a user recordings directory only the stored path is checked; with one,
                // id "abc" gives the path recordings/abc.m4a under it.
                if (appRecordingsDir != null) {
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
            DetailDisposeAction(0, playbackViewModel, detailViewModel)
        }
        10 -> {
            val detailViewModel = firstOperand as DetailViewModel
            val itemState = secondOperand as WritableState<*>
            val cardIndex = input as Int
            val item = (itemState.value as DetailUiState).cardItem
            if (item != null) {
                val id = item.id
                // The card update is launched only when no regenerate mode is active, but
                // resetState runs in every case, including when there is no card item.
                if ((detailViewModel.uiStateFlow.value as DetailUiState).regenerateMode == null) {
                    ViewModelScopeKt.viewModelScope(detailViewModel).launch(
                        block = CardUpdateContinuation(id, cardIndex, 0, detailViewModel, null)
                            as suspend CoroutineScope.() -> Unit,
                    )
                }
            }
            detailViewModel.resetState()
            Unit
        }
        11 -> {
            // Replaces a <speaker>n</speaker> tag with the stored name or a numbered fallback.
            val speakerNames = firstOperand as Map<*, *>
            val speakerFallback = secondOperand as String
            val match = input as MatchResult
            var speakerId = match.value.removePrefix("<speaker>").removeSuffix("</speaker>").trim()
            val speakerIndex = speakerId.toIntOrNull()
            // Non-numeric tag content is returned trimmed, with the tags removed.
            if (speakerIndex != null) {
                // Names are looked up by Int key. Blank names fall back to a 1-based label, so
                // index 0 with fallback "Speaker" gives "Speaker 1".
                val name = speakerNames[speakerIndex] as String?
                if (name != null && !name.isBlank()) {
                    return name
                }
                speakerId = speakerFallback + " " + (speakerIndex + 1)
            }
            speakerId
        }
        12 -> {
            val authViewModel = firstOperand as AuthViewModel
            val appContext = secondOperand as Context
            val result = input as LauncherResult
            val data: Intent? = result.data
            val defaultStatus = Status.g
            val signInResult: SignInResult
            // Without result data the default status is used and no account is read.
            if (data == null) {
                signInResult = SignInResult(null, defaultStatus)
            } else {
                val status = data.getParcelableExtra<Status>("googleSignInStatus")
                val signedInAccount = data.getParcelableExtra<GoogleSignInAccount>("googleSignInAccount")
                signInResult = if (signedInAccount == null) {
                    SignInResult(null, status ?: defaultStatus)
                } else {
                    SignInResult(signedInAccount, Status.e)
                }
            }
            val status = signInResult.status
            val resultAccount = signInResult.account
            val task: PendingTask
            // The result is treated as a success only when the status code is at most 0 and an
            // account is present.
            if (status.a <= 0 && resultAccount != null) {
                task = TaskFactory.forResult(resultAccount)
            } else {
                val failure = FailureFactory.fromStatus(status)
                task = PendingTask()
                task.setFailure(failure)
            }
            try {
                val account = task.result() as GoogleSignInAccount
                val serverAuthCode = account.g
                // Without a server auth code no connection is started; a long toast reports the
                // failure.
                if (serverAuthCode != null) {
                    authViewModel.startBluetoothConnection("google", serverAuthCode, appContext, account.e)
                } else {
                    Toast.makeText(appContext, R.string.login_google_auth_code_failed, 1).show()
                }
            } catch (exception: ApiFailure) {
                val statusCode = exception.status.a
                // Codes 16 and 12501 are handled as user cancellation: logged at debug level with
                // a short toast instead of being reported.
                if (statusCode != 16 && statusCode != 12501) {
                    SharedState.DEFAULT_KEY.report(exception, "Google sign in failed")
                    Toast.makeText(appContext, R.string.login_failed, 1).show()
                } else {
                    SharedState.DEFAULT_KEY.debug("Google sign in canceled by user")
                    Toast.makeText(appContext, R.string.login_google_sign_in_cancelled, 0).show()
                }
            }
            Unit
        }
        13 -> {
            val device = firstOperand as BluetoothDevice
            val mode = secondOperand as BluetoothMode
            val callback = input as BluetoothCallback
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
        16 -> {
            val initialState = firstOperand as String
            val manager = secondOperand as SpeechRecordingManager
            val event = input as ParsedEventData
            SpeechRecordingManager.restoreScribeStateAck(initialState, manager, event)
        }
        17 -> {
            val scaleX = firstOperand as FloatStateHolder
            val scaleY = secondOperand as FloatStateHolder
            // Both scales are rounded to whole numbers and packed x-high, y-low; 2.6 and -1.2
            // become 3 and -1, and the mask keeps -1's sign bits out of x.
            val packed = ((scaleX.read() as Number).toFloat().roundToInt().toLong() shl 32) or
                (0xffffffffL and (scaleY.read() as Number).toFloat().roundToInt().toLong())
            PackedOffset(packed)
        }
        18 -> {
            val registryHolder = firstOperand as RegistryHolder
            val completionHolder = secondOperand as CompletionHolder
            val registryEntry = registryHolder.entry
            // Each holder is cleared after use, so a second call neither unregisters nor completes
            // anything again.
            if (registryEntry != null) {
                registryEntry.unregister()
            }
            registryHolder.entry = null
            // The pending completion is finished only after the registry entry is unregistered.
            val pending = completionHolder.pending
            if (pending != null) {
                pending.complete(Unit)
            }
            completionHolder.pending = null
            Unit
        }
        19 -> {
            val paramsHolder = firstOperand as ParamsHolder
            val selectedValue = secondOperand
            // The value is added to the owner here, and the returned action receives the holder
            // and the same value.
            paramsHolder.owner.add(selectedValue)
            DetailDisposeAction(1, paramsHolder, selectedValue)
        }
        20 -> {
            val key = firstOperand as StateKey
            val clickHandler = secondOperand as ItemClickHandler
            val values = input as Map<*, *>
            ParamsHolder(key, values, clickHandler)
        }
        21 -> {
            val itemsState = firstOperand as WritableState<*>
            val items = secondOperand as ArrayList<*>
            val batchScope = input as BatchScope
            val writer = ListWriter(items, 0)
            // The flag is set only for the duration of the writer call.
            batchScope.inBatch = true
            writer.invoke(batchScope)
            batchScope.inBatch = false
            itemsState.value
            Unit
        }
        22 -> {
            val viewModel = firstOperand as DeviceViewModel
            val action = secondOperand as ViewModelAction
            ViewModelScopeKt.viewModelScope(viewModel).launch(
                block = SuspendTask(action, null, 14) as suspend CoroutineScope.() -> Unit,
            )
            Unit
        }
        23 -> {
            val visibilityState = firstOperand as WritableState<Any?>
            val context = secondOperand as Context
            val message = input as String
            // The visibility flag is cleared before the short toast is shown.
            visibilityState.value = false
            Toast.makeText(context, message, 0).show()
            Unit
        }
        24 -> {
            val writer = firstOperand as StateWriter
            // The observer is optional and is notified with the same input after the write.
            val observer = secondOperand as ValueObserver?
            writer.write(input)
            if (observer != null) {
                observer.onChanged(input)
            }
            Unit
        }
        25 -> {
            val composerLoop = firstOperand as ComposerLoop
            val cause = secondOperand as Throwable?
            val secondaryCause = input as Throwable?
            synchronized(composerLoop.lock) {
                var closeCause: Throwable? = null
                if (cause != null) {
                    // A CancellationException second cause is not attached to the primary cause.
                    // Without a primary cause, closeCause stays null even if a second cause is
                    // given.
                    if (secondaryCause != null && secondaryCause !is CancellationException) {
                        z3_2.k(cause, secondaryCause)
                    }
                    closeCause = cause
                }
                composerLoop.closeCause = closeCause
                composerLoop.stateFlow.value = ServiceLifecycleState.ShutDown
            }
            Unit
        }
        26 -> {
            val viewModel = firstOperand as PreferencesViewModel
            val preference = secondOperand as FunctionData
            val enabled = input as Boolean
            val preferences: MMKV = viewModel.preferences
            val key = preference.key
            // The preference is stored before the list lookup, so it is persisted even when no
            // entry has this key.
            preferences.p(key, enabled)
            // A copy is edited and assigned back; mutating the current list in place would leave
            // the flow holding the same instance, so no change would be seen.
            val preferencesFlow = viewModel.mutableState as MutableStateFlow<Any?>
            val list = (preferencesFlow.value as Collection<*>).toMutableList()
            var foundIndex = 0
            val iterator = list.iterator()
            while (true) {
                if (!iterator.hasNext()) {
                    foundIndex = -1
                    break
                }
                if ((iterator.next() as FunctionData).key == key) {
                    break
                }
                foundIndex++
            }
            // When the key is not in the list, neither the flow nor the background coroutine is
            // touched.
            if (foundIndex != -1) {
                val existingPreference = list[foundIndex] as FunctionData
                list[foundIndex] = FunctionData(
                    existingPreference.key,
                    existingPreference.label,
                    enabled,
                    existingPreference.detail,
                )
                preferencesFlow.value = list
                ViewModelScopeKt.viewModelScope(viewModel).launch(
                    block = BluetoothCoroutine(2, preference, viewModel, null, enabled)
                        as suspend CoroutineScope.() -> Unit,
                )
            }
            Unit
        }
        27 -> {
            val sourceList = firstOperand as MutableState2<*>
            val renderer = secondOperand as ItemRenderer
            val listScope = input as ListBuilderScope
            val list = sourceList.value as List<*>
            val size = list.size
            val keyGetter = ListGetter(list, 5)
            val itemContent = DetailItemContent(list, renderer, sourceList, 3)
            listScope.items(size, null, keyGetter, LambdaContent(itemContent, true, 2039820996))
            Unit
        }
        28 -> {
            val lifecycleOwner = firstOperand as LifecycleOwner3
            val viewModel = secondOperand as SettingsViewModel
            val observer = SettingsLifecycleObserver(viewModel, 0)
            // The returned action receives both the owner and the observer that was added here.
            lifecycleOwner.lifecycle().addObserver(observer)
            DetailDisposeAction(2, lifecycleOwner, observer)
        }
        else -> {
            // Every kind outside 0 to 28 lands here, and firstOperand is ignored.
            val typefaceQuery = secondOperand as TypefaceQuery
            val family = typefaceQuery.family
            val fontStyle = typefaceQuery.style
            val fontWeight = typefaceQuery.weight
            // A null family and DefaultFamily both use the platform default face with the
            // requested weight and style.
            val resolved: ResolvedTypeface? = if (family == null || family is DefaultFamily) {
                ResolvedTypeface(TypefaceFactory.create(null, fontWeight, fontStyle))
            } else if (family is NamedFamily) {
                ResolvedTypeface(TypefaceFactory.create(family.name, fontWeight, fontStyle))
            } else if (family is LoadedFamily) {
                ResolvedTypeface(family.typefaceHolder.typeface as Typeface)
            } else {
                null
            }
            // Any family type other than these three leaves the result null and fails loudly.
            if (resolved == null) {
                throw IllegalStateException("Could not load font")
            }
            resolved
        }
    }
}
