@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)

package ai.eltano.service

import ai.eltano.R
import ai.eltano.bluetooth.core.LambdaAdapter
import ai.eltano.server.model.CardItem
import ai.eltano.ui.ask.BriraLiaState
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.detail.AudioPlaybackHandler
import ai.eltano.ui.detail.CardDetailViewModel
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import ai.eltano.utils.AudioSplitter
import ai.eltano.utils.FirmwareStateLike
import ai.eltano.utils.LanguageManager
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UploadState
import ai.eltano.utils.UtilsBase
import android.bluetooth.BluetoothDevice
import android.widget.Toast
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import androidx.room.coroutines.RawConnectionAccessor
import calendar.CalendarViewModelLike
import collectors.CollectorLambda
import controls.RefreshController
import jobs.ReplaceJobLambda
import lambdas.LambdaSuspend
import permission.PermissionRequester
import registry.RecordingCallbackLike
import screen.ScreenController
import screen.ScreenEffects
import settings.SettingsViewModel
import settings.UiStateLike
import user.UserStateLike
import voice.VoiceInputRecorder
import voice.writeIntLe
import voice.writeShortLe
import work.JobHolder
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.RandomAccessFile
import java.time.YearMonth
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda shared by several call sites; [caseIndex] selects which body runs.
 */
class BranchingSuspendLambda(
    var subject: Any?,
    val argument: Any?,
    completion: Continuation<Any?>?,
    val caseIndex: Int
) : SuspendLambda(2, completion), Function2<Any?, Continuation<Any?>, Any?> {

    constructor(argument: Any?, completion: Continuation<Any?>?, caseIndex: Int) :
        this(null, argument, completion, caseIndex)

    /**
     * Builds case 23 around the given adapter.
     */
    constructor(completion: Continuation<Any?>?, adapter: LambdaAdapter) :
        this(null, adapter, completion, 23)

    /**
     * Builds case 18 around the given block.
     */
    constructor(block: Function2<*, *, *>, completion: Continuation<Any?>?) :
        this(null, block, completion, 18)

    /**
     * Cases in the first group keep this lambda's subject and ignore the invocation value; cases
     * 3, 10, 15, 18, 23, 24 and 26 to 28 take that value as the new subject. Any unlisted index
     * becomes 29, which runs the else body.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        val lambda = when (caseIndex) {
            0, 1, 2, 4, 5, 6, 7, 8, 9, 11, 12, 13, 14, 16, 17, 19, 20, 21, 22, 25 ->
                BranchingSuspendLambda(subject, argument, continuation, caseIndex)
            3, 10, 15, 24, 26, 27, 28 ->
                BranchingSuspendLambda(argument, continuation, caseIndex).also { it.subject = value }
            18 ->
                BranchingSuspendLambda(argument as Function2<*, *, *>, continuation).also { it.subject = value }
            23 ->
                BranchingSuspendLambda(continuation, argument as LambdaAdapter).also { it.subject = value }
            else ->
                BranchingSuspendLambda(subject, argument, continuation, 29)
        }
        return lambda as Continuation<Unit>
    }

    /**
     * Only cases 7, 17, 18, 23, 24 and 26 to 28 hand their body's result to the caller; every
     * other case returns Unit whatever the body produced.
     */
    override fun invoke(p1: Any?, p2: Continuation<Any?>): Any? {
        val lambda = create(p1, p2) as BranchingSuspendLambda
        return when (caseIndex) {
            7, 17, 18, 23, 24, 26, 27, 28 -> lambda.invokeSuspend(Result.success(Unit))
            10 -> {
                lambda.invokeSuspend(Result.success(Unit))
                throw NullPointerException()
            }
            else -> {
                lambda.invokeSuspend(Result.success(Unit))
                Unit
            }
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed result is rethrown here, before any case body runs.
        result.getOrThrow()
        when (caseIndex) {
            0 -> {
                val source = this.subject as CardRemovalResult
                val uiState = source.uploadStateHolder
                uiState.setState(UploadState.Success)
                val message = source.stringResolver.invoke(R.string.upload_msg_card_created_success) as String
                uiState.setMessage(message)
                // Progress is set to 100 with the same success message once the card is created.
                uiState.setProgress(100, message)
                uiState.setResult(this.argument as UtilsBase)
            }
            1 -> {
                if (!((this.argument as MutableState<*>).value as Boolean)) {
                    (this.subject as PermissionRequester).request("android.permission.CAMERA")
                }
            }
            2 -> {
                val callback = this.subject as Function1<Any?, Any?>
                val rawValue = (this.argument as State<*>).value as Number
                // Any Number in the state is converted to Float before it reaches the callback.
                val value = rawValue.toFloat()
                callback.invoke(value)
            }
            3 -> {
                (this.subject as CoroutineScope).launch(
                    block = LambdaSuspend(this.argument, null, 4) as suspend CoroutineScope.() -> Unit
                )
            }
            4 -> {
                val vm = this.subject as CardDetailViewModel
                val item = this.argument as CardItem
                vm.setCurrentCard(item)
                vm.loadCard(item.id, null, null)
            }
            5 -> {
                val pending = (this.subject as AudioPlaybackHandler).pendingAudio
                if (pending != null) {
                    val viewModel = this.argument as CardDetailViewModel
                    val collector = viewModel.audioStates.value as Map<*, *>
                    // Audio that already has an entry in audioStates is not preloaded again.
                    if (!collector.containsKey(pending.id)) {
                        viewModel.audioCache.preload(
                            pending.id,
                            pending.title,
                            pending.url,
                            pending.duration
                        )
                    }
                }
            }
            6 -> {
                (this.subject as CardDetailViewModel).selectedPage = (this.argument as PagerState).currentPage
            }
            7 -> {
                val sink = (this.subject as SpeechRecordingManager).recordingDataSink
                // Null tells the caller that no recording sink was present; Unit means the end was
                // reported.
                return if (sink != null) {
                    sink.onEnd(this.argument as Long?, "file_valid")
                    Unit
                } else {
                    null
                }
            }
            8 -> {
                val parts = this.subject as List<String>
                AudioSplitter.split((this.argument as File).absolutePath, parts)
            }
            9 -> {
                if ((this.argument as MutableState<*>).value as Boolean) {
                    (this.subject as RefreshController).refresh()
                }
            }
            10 -> throw NullPointerException()
            11 -> {
                if (((this.argument as MutableState<*>).value as UiStateLike).connectedDevice != null) {
                    (this.subject as SettingsViewModel).onDeviceConnected()
                }
            }
            12 -> {
                val context = LanguageManager.wrapContext((this.subject as SettingsViewModel).appContext)
                // Duration 0 is Toast.LENGTH_SHORT; the context is wrapped first so the string
                // comes from the app's chosen language.
                val toast = Toast.makeText(context, context.getString(R.string.scribe_unbind_success_toast), 0)
                toast.show()
                (this.argument as Function0<*>).invoke()
            }
            13 -> {
                val state = this.argument as State<*>
                val firmwareState = state.value as FirmwareStateLike
                // The dialog is hidden only after a completion without error; a failed update
                // leaves it open.
                if (firmwareState.isCompleted && !firmwareState.hasError) {
                    (this.subject as ScribeFirmwareViewModel).updateDialogVisible.value = false
                }
            }
            14 -> {
                val dialogDevice = this.subject as gl.q_2?
                val logger = ts.c_2.a
                val state = this.argument as State<*>
                val connected = (state.value as UiStateLike).connectedDevice
                val selected = (state.value as UiStateLike).selectedDevice
                logger.b("UI状态: connectedDevice=${connected?.name}, selectedDevice=${selected?.name}")
                val device = dialogDevice?.a as BluetoothDevice?
                val name = device?.name
                val address = (dialogDevice?.a as BluetoothDevice?)?.address
                logger.b("弹窗设备: $name ($address)")
            }
            15 -> {
                val scope = this.subject as CoroutineScope
                val lifecycleScope = this.argument as LifecycleCoroutineScopeImpl
                val lifecycle = lifecycleScope.lifecycle
                // Every state except DESTROYED compares at or above INITIALIZED, so only a
                // destroyed lifecycle cancels the scope instead of registering it as an observer.
                if (lifecycle.currentState.compareTo(Lifecycle.State.INITIALIZED) >= 0) {
                    lifecycle.addObserver(lifecycleScope)
                } else {
                    scope.coroutineContext.cancel()
                }
            }
            16 -> {
                ts.c_2.a.b("SettingsScreen: LaunchedEffect triggered")
                ScreenEffects.prepare(this.subject as ScreenController)
                val viewModel = this.argument as SettingsViewModel
                viewModel.scope.launch(
                    block = LambdaSuspend(viewModel, null, 15) as suspend CoroutineScope.() -> Unit
                )
            }
            17 -> {
                val cacheDir = (this.subject as VoiceInputRecorder).context.cacheDir
                val wavFile = File(cacheDir, "voice_input_${System.currentTimeMillis()}.wav")
                RandomAccessFile(wavFile, "rw").use { rawFile ->
                    val rawRetValue = this.argument as ByteArray
                    // 16 kHz, mono, 16-bit PCM WAV header
                    rawFile.writeBytes("RIFF")
                    // The RIFF size counts everything after this field: 36 header bytes plus the
                    // samples, so 32000 PCM bytes give 32036.
                    rawFile.writeIntLe(rawRetValue.size + 36)
                    rawFile.writeBytes("WAVE")
                    rawFile.writeBytes("fmt ")
                    // 16 is the fmt chunk length for plain PCM, and the 1 that follows is the PCM
                    // format code.
                    rawFile.writeIntLe(16)
                    rawFile.writeShortLe(1)
                    rawFile.writeShortLe(1)
                    rawFile.writeIntLe(16000)
                    // Byte rate is 16000 samples × 1 channel × 2 bytes = 32000 per second.
                    rawFile.writeIntLe(32000)
                    // Block align is 1 channel × 2 bytes per sample.
                    rawFile.writeShortLe(2)
                    rawFile.writeShortLe(16)
                    rawFile.writeBytes("data")
                    // The data chunk size is the sample byte count alone, without the header.
                    rawFile.writeIntLe(rawRetValue.size)
                    rawFile.write(rawRetValue)
                }
                // The written file is what invoke returns for this case.
                return wavFile
            }
            18 -> {
                // The `!!` throws when the subject's context has no interceptor; the same
                // dispatcher is reused below so both the launched work and the wait run on it.
                val dispatcher = (this.subject as CoroutineScope).coroutineContext[ContinuationInterceptor]!!
                val deferred = CompletableDeferred<Any?>()
                // UNDISPATCHED runs the block on the calling thread up to its first suspension, so
                // it may already have completed the deferred before the loop is reached.
                GlobalScope.launch(
                    dispatcher,
                    CoroutineStart.UNDISPATCHED,
                    a0.b_2(deferred, this.argument as Function2<*, *, *>, null) as suspend CoroutineScope.() -> Unit
                )
                // The loop only ends once the deferred is complete, so the getCompleted call below
                // never meets an unfinished deferred; it rethrows if the deferred failed.
                while (!deferred.isCompleted) {
                    try {
                        return runBlocking(
                            dispatcher,
                            ic.d_2(deferred, null, 0) as suspend CoroutineScope.() -> Any?
                        )
                    } catch (e: InterruptedException) {
                        // interrupted while waiting: keep waiting for the result
                    }
                }
                return deferred.getCompleted()
            }
            19 -> {
                val state = this.argument as State<*>
                if (state.value as BriraLiaState is BriraLiaState.Error) {
                    val value = state.value as BriraLiaState
                    // Only this exact message triggers the callback; other errors are ignored.
                    if ((value as BriraLiaState.Error).message == "No speech detected.") {
                        (this.subject as Function0<*>?)?.invoke()
                    }
                }
            }
            20 -> {
                val pagerState = this.subject as PagerState
                val totalMonths = pagerState.currentPage
                // Pages count months from January 1970: page 655 gives year 54 and month 7, which
                // Calendar reads as August 2024 because its months start at 0.
                val year = totalMonths / 12
                val month = totalMonths % 12
                // Fields other than year and month keep the current time's values.
                val target = Calendar.getInstance().let {
                    it.set(Calendar.YEAR, year + 1970)
                    it.set(Calendar.MONTH, month)
                    it
                }
                val rawState = this.argument as MutableState<Calendar>
                val current = rawState.value
                // The state is replaced only when year or month differs, so paging within the same
                // month writes nothing.
                if (target.get(Calendar.YEAR) != current.get(Calendar.YEAR) ||
                    target.get(Calendar.MONTH) != current.get(Calendar.MONTH)
                ) {
                    rawState.value = target
                }
            }
            21 -> {
                val viewModel = this.subject as CalendarViewModelLike
                val pagerState = this.argument as PagerState
                // page 1073741823 is the current month
                val targetDate = YearMonth.now().plusMonths((pagerState.currentPage - 1073741823).toLong())
                val page = pagerState.currentPage
                val calendarState = viewModel.uiState
                // Retries the copy if another writer changed uiState between the read and the
                // compare-and-set, so no concurrent update is lost.
                do {
                    val prev = calendarState.value
                    val next = prev.copy(pageIndex = page)
                } while (!calendarState.compareAndSet(prev, next))

                // The month is loaded only when the displayed month actually changes, not on every
                // page settle.
                if (targetDate != calendarState.value.displayedMonth) {
                    do {
                        val prevInner = calendarState.value
                        val nextInner = prevInner.copy(displayedMonth = targetDate)
                    } while (!calendarState.compareAndSet(prevInner, nextInner))
                    viewModel.loadMonth(targetDate, hl.y_2.a)
                }
            }
            22 -> {
                val callbacks = this.subject as RecordingCallbackLike
                // The registration is removed only after its last listener is gone.
                if (callbacks.listeners.isEmpty()) {
                    callbacks.owner.callbacks.remove(callbacks.key)
                }
            }
            23 -> {
                val connection = (this.subject as RawConnectionAccessor).rawConnection
                return (this.argument as LambdaAdapter).invoke(connection)
            }
            24 -> {
                val prevState = this.subject as p8.z0_2
                val newState = this.argument as p8.z0_2
                // True only when the previous state is a p8.c_2 whose a does not exceed the new
                // state's a.
                return prevState is p8.c_2 && prevState.a <= newState.a
            }
            25 -> {
                if ((this.argument as MutableState<*>).value as Boolean) {
                    (this.subject as CaseScanViewModel).isScanning.value = false
                }
            }
            26 -> {
                val scope = this.subject as CoroutineScope
                val holder = this.argument as JobHolder
                // The previous job is taken out of the slot first and handed to the new coroutine,
                // so no two callers receive the same previous job.
                val prevJob = holder.activeJob.getAndSet(null) as Job?
                val jobRef = holder.activeJob
                val newJob = scope.launch(
                    block = ReplaceJobLambda(prevJob, holder, null, 27) as suspend CoroutineScope.() -> Unit
                )
                // The new job is installed only while the slot is empty; false means another
                // caller installed its job first.
                while (!jobRef.compareAndSet(null, newJob)) {
                    if (jobRef.get() != null) {
                        return false
                    }
                }
                return true
            }
            27 -> {
                val scope = this.subject as CoroutineScope
                scope.launch(block = CollectorLambda(this.argument, null, 2) as suspend CoroutineScope.() -> Unit)
                return scope.launch(block = CollectorLambda(this.argument, null, 3) as suspend CoroutineScope.() -> Unit)
            }
            28 -> {
                val existingKeySet = (this.subject as Preferences).asMap().keys.map { it.name }
                val preferenceKeys = this.argument as Set<String>
                // true when every key is requested or some requested key is not stored yet
                return if (preferenceKeys !== s8.i.a)
                    preferenceKeys.any { key -> existingKeySet.none { it == key } }
                else
                    true
            }
            else -> {
                val preferencesState = this.subject as UserStateLike
                val preferences = this.argument as gl.k_2
                val boolValue = preferences.b as Boolean
                preferencesState.enabled.value = boolValue
            }
        }

        return Unit
    }
}
