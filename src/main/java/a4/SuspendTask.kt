/*
 * Runs many unrelated coroutine bodies through one suspend lambda class, choosing the body by
 * caseIndex and acting on the object held in receiver. invoke calls create to get a fresh copy,
 * then starts that copy's invokeSuspend with a unit result. Each body that suspends sets label
 * first and hands itself as the continuation through callSuspend, so a later resume re-enters
 * invokeSuspend at the same branch with the awaited value. Case 0 differs: it never suspends, and
 * it uses label to carry a target index rather than a resume point.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package a4

import ai.eltano.bluetooth.AudioChunkHandler
import ai.eltano.bluetooth.AudioStreamProcessor
import ai.eltano.bluetooth.BluetoothController
import ai.eltano.repository.DeviceRepository
import ai.eltano.server.AppServer
import ai.eltano.server.model.BaseResult
import ai.eltano.server.model.response.ConfigEnum
import ai.eltano.service.BranchingSuspendLambda
import ai.eltano.service.MainService
import ai.eltano.service.UploadEventHandler
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.MainActivity
import ai.eltano.ui.login.OAuthCallbackActivity
import ai.eltano.utils.AppConfigInitializer
import ai.eltano.utils.AppConfigLoader
import ai.eltano.utils.RecordingSessionMetaStore
import ai.eltano.utils.ReviewEnvironmentBootstrapper
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.websocket.model.CreateCardQueue
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import app.briralia.BriraLiaViewModel
import briralia.TranscriptionDone
import briralia.TranscriptionFailed
import coil.compose.AsyncImagePainter
import devices.DelayedCallback
import devices.DeviceListViewModel
import events.EventsViewModel
import java.io.File
import java.util.regex.Pattern
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import notices.NoticesViewModel
import recording.ConnectionStateAction
import recording.ValueCollector
import retrofit2.Response
import state.c_2
import updates.UpdatesViewModel

class SuspendTask : SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * Selects the branch of invokeSuspend and of create. It is fixed per instance and copied into
     * every instance that create makes.
     */
    val caseIndex: Int
    /**
     * The object each branch works on, cast to the type that branch expects. A caseIndex paired
     * with a receiver of another type fails with ClassCastException when the body runs.
     */
    val receiver: Any?
    var label: Int = 0

    /**
     * Builds a case 0 task, whose index is kept in label because case 0 has no resume points of
     * its own.
     */
    constructor(state: m0_2, index: Int, completion: Continuation<Any?>?) : super(2, completion) {
        caseIndex = 0
        receiver = state
        // For case 0 the label field carries the target index.
        label = index
    }

    /**
     * Builds a task for any case other than 0. Label keeps its default of 0, so the first
     * invokeSuspend run takes the start path of the chosen branch.
     */
    constructor(receiver: Any?, completion: Continuation<Any?>?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        this.receiver = receiver
    }

    /**
     * Makes a fresh task with the same case and receiver for each start, so the state of one run
     * never leaks into another. The value argument is ignored. For case 0 the copy inherits the
     * index from label; for example, a task built with index 7 yields a copy whose label is also
     * 7.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (caseIndex) {
        0 -> SuspendTask(this.receiver as m0_2, this.label, completion as Continuation<Any?>)
        else -> SuspendTask(this.receiver, completion as Continuation<Any?>, caseIndex)
    } as Continuation<Unit>

    /**
     * Starts a copy made by create, not this instance. Case 0 discards the body's result and
     * reports Unit. The five listed cases report COROUTINE_SUSPENDED even when the body returns.
     * Every other case hands back whatever invokeSuspend returned, which may be a real value, as
     * in case 6, or COROUTINE_SUSPENDED.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val task = create(p1, p2 as Continuation<*>) as SuspendTask
        return when (caseIndex) {
            0 -> {
                task.invokeSuspend(Result.success(Unit))
                Unit
            }
            // These blocks never complete normally.
            4, 5, 10, 16, 26 -> {
                task.invokeSuspend(Result.success(Unit))
                COROUTINE_SUSPENDED
            }
            else -> task.invokeSuspend(Result.success(Unit))
        }
    }

    // Runs a suspending call with this task as its continuation.
    private fun callSuspend(block: suspend () -> Any?): Any? = block.startCoroutineUninterceptedOrReturn(this)

    /**
     * Each branch follows one pattern. With label 0 it checks the incoming result, sets label, and
     * calls a suspending function through callSuspend. If that call suspends, the branch returns
     * COROUTINE_SUSPENDED, and the later resume comes back here with label 1 (or 2) and the call's
     * outcome in result. On that pass getOrThrow either unwraps the value or rethrows the call's
     * failure. Any label the branch never sets raises IllegalStateException.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (caseIndex) {
            0 -> {
                // Case 0 has no resume path, so it ignores label as a state and only rethrows a
                // failed start.
                result.getOrThrow()
                val state = receiver as m0_2
                val index = label
                val scrollPosition = state.d
                // The reset inside runs only when either of the values read through b.f() and
                // c.f() differs from the target pair of index and 0. With index 5, for example,
                // values of 5 and 0 skip it, and 5 and 3 run it.
                if (scrollPosition.b.f() != index || scrollPosition.c.f() != 0) {
                    val itemAnimator = state.m
                    itemAnimator.e()
                    itemAnimator.b = null
                    itemAnimator.c = -1
                    state.a
                }
                // Runs whether or not the reset above ran, so the target pair of index and 0 is
                // always stored.
                scrollPosition.a(index, 0)
                scrollPosition.e = null
                // Called only when j_2 is non-null, so a missing j_2 silently skips this step.
                state.j_2?.k()
                Unit
            }
            1 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val controller = receiver as BluetoothController
                    // collectLatest cancels a still-running onState call whenever a new state
                    // arrives, so only the newest state is fully handled.
                    val connectionStates = controller.connection.state
                    val onState = ConnectionStateAction(controller, null, 3)
                    this.label = 1
                    // The branch finishes only when the collected flow completes. A flow that
                    // never completes keeps this coroutine suspended until it is cancelled.
                    if (callSuspend { connectionStates.collectLatest(onState) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            2 -> {
                val processor = receiver as AudioStreamProcessor
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // consumeAsFlow takes ownership of the channel, so a second collection of the
                    // same flow throws IllegalStateException. The channel also gets cancelled when
                    // this collection stops.
                    val chunks = processor.audioChunks.consumeAsFlow()
                    val chunkHandler = AudioChunkHandler(processor, null)
                    this.label = 1
                    if (callSuspend { chunks.collectLatest(chunkHandler) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            3 -> {
                val mainService = receiver as MainService
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // Label is set before the call so that a resume after the delay skips straight
                    // to the network check below.
                    this.label = 1
                    if (callSuspend { delay(1000L) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // With no network the queue is not scanned at all, and nothing else retries it
                // from this branch.
                if (mainService.networkMonitor.isAvailable()) {
                    // The scan stops at the first PENDING CreateCardQueue, so processQueue runs at
                    // most once however many items are pending. A queue with no pending items
                    // causes no call.
                    for (item in mainService.queueStore().items.value as Iterable<*>) {
                        if (item is CreateCardQueue && item.status == UploadStatus.PENDING) {
                            c_2.a.b("MainService onCreate - found PENDING tasks, processing queue")
                            mainService.uploadCoordinator.processQueue()
                            break
                        }
                    }
                }
                Unit
            }
            4 -> {
                val rotation = receiver as androidx.compose.runtime.MutableFloatState
                // The spin loop has a single resume point: label 1 marks a resume after a delay,
                // and 0 marks the first run. Both continue into the loop.
                if (label != 0 && label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                result.getOrThrow()
                // Adds one degree per step and wraps at 360. For example, 359 goes to 360, which
                // is reset to 0. The loop repeats at once while delay returns without suspending;
                // when delay suspends, the branch returns, and the resume re-enters here to take
                // the next step.
                do {
                    rotation.floatValue = rotation.floatValue + 1.0f
                    if (rotation.floatValue >= 360.0f) {
                        rotation.floatValue = 0.0f
                    }
                    this.label = 1
                } while (callSuspend { delay(16L) } !== COROUTINE_SUSPENDED)
                COROUTINE_SUSPENDED
            }
            5 -> {
                val oAuthCallbackActivity = receiver as OAuthCallbackActivity
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // Same flow-collection pattern as cases 10, 16 and 26. Reaching the throw
                    // below requires collect to return, which this code treats as impossible.
                    val loginEvents = oAuthCallbackActivity.viewModel.events
                    val eventHandler = UploadEventHandler(oAuthCallbackActivity, 2)
                    this.label = 1
                    if (callSuspend { loginEvents.collect(eventHandler) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                throw KotlinNothingValueException()
            }
            6 -> {
                // The first check runs only on the initial pass. On a resume, the call's outcome
                // is unwrapped inside the try below, so a failed config call also reaches the
                // catch.
                if (label == 0) {
                    result.getOrThrow()
                } else if (label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    val configResponse: Any?
                    if (label != 0) {
                        configResponse = result.getOrThrow()
                    } else {
                        c_2.a.b("从服务器获取应用配置...")
                        val appServer = receiver as AppServer
                        this.label = 1
                        // Returns either the Response at once or COROUTINE_SUSPENDED. The Response
                        // then arrives in result on resume.
                        configResponse = callSuspend { appServer.config() }
                        if (configResponse === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    val response = configResponse as Response<BaseResult<ConfigEnum>>
                    // Returns true only when the HTTP status is successful, the body parses,
                    // isSuccess holds and data is non-null. An HTTP error, an empty body or a
                    // reported failure each return false without saving anything.
                    if (response.isSuccessful) {
                        val baseResult = response.body()
                        if (baseResult != null && baseResult.isSuccess() && baseResult.data != null) {
                            val configEnum: ConfigEnum = baseResult.data!!
                            // Saves the config and then sets it as current, so the current value
                            // changes only after save returns without throwing.
                            AppConfigLoader.save(configEnum)
                            AppConfigLoader.current = configEnum
                            c_2.a.b("应用配置获取并保存成功")
                            return true
                        }
                        val log = c_2.a
                        val msg = baseResult?.msg
                        log.j("获取应用配置失败：$msg")
                        return false
                    }
                    c_2.a.j("获取应用配置失败：HTTP ${response.code()}")
                    return false
                } catch (e: Exception) {
                    // The exception is passed to k or d depending on isNetworkError, and is then
                    // rethrown either way. Callers therefore see failures as exceptions, not as
                    // false.
                    if (AppConfigLoader.isNetworkError(e)) {
                        c_2.a.k(e, "获取应用配置异常")
                    } else {
                        c_2.a.d(e, "获取应用配置异常")
                    }
                    throw e
                }
            }
            7 -> {
                if (label == 0) {
                    result.getOrThrow()
                } else if (label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Unlike case 6, any exception from initialize, including one delivered on resume,
                // is caught here and not rethrown, so this branch always ends with Unit.
                try {
                    if (label != 0) {
                        result.getOrThrow()
                    } else {
                        val appConfigInitializer = receiver as AppConfigInitializer
                        this.label = 1
                        if (callSuspend { appConfigInitializer.initialize() } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    c_2.a.b("应用初始化完成")
                } catch (e: Exception) {
                    c_2.a.d(e, "应用初始化失败")
                }
                Unit
            }
            8 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val bootstrapper = receiver as ReviewEnvironmentBootstrapper
                    this.label = 1
                    // No try block here, so a failure from bootstrap propagates out of the
                    // coroutine.
                    if (callSuspend { bootstrapper.bootstrap() } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            9 -> {
                val speechRecordingManager = receiver as SpeechRecordingManager
                if (label == 0) {
                    result.getOrThrow()
                    c_2.a.b("SpeechRecordingManager: cancelFileRecording called")
                } else if (label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The inner try covers only stopRecording, so a failure there is recorded and
                // cleanup still goes ahead. The outer try catches failures in the cleanup itself.
                try {
                    try {
                        if (label != 0) {
                            result.getOrThrow()
                        } else {
                            val recorder = speechRecordingManager.m4aAudioRecorder
                            this.label = 1
                            if (callSuspend { recorder.stopRecording() } === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    } catch (e: Exception) {
                        c_2.a.d(e, "cancelFileRecording: stopRecording 失败")
                    }
                    // Release happens after the stop attempt, whether the stop succeeded or
                    // failed.
                    speechRecordingManager.audioProvider.release()
                    val file: File? = speechRecordingManager.currentSessionDir
                    // A null or already missing directory skips deletion. A failed
                    // deleteRecursively is only reported with j; the fields below are still
                    // cleared.
                    if (file != null && file.exists()) {
                        if (file.deleteRecursively()) {
                            c_2.a.b("录音会话目录已删除: ${file.absolutePath}")
                        } else {
                            c_2.a.j("删除录音会话目录失败: ${file.absolutePath}")
                        }
                    }
                    // These three fields are cleared even if deletion failed. After this, the
                    // manager no longer refers to the session on disk.
                    speechRecordingManager.currentRecordingFile = null
                    speechRecordingManager.currentSessionDir = null
                    speechRecordingManager.lastSessionDir = null
                } catch (e: Exception) {
                    c_2.a.d(e, "取消文件录音失败")
                }
                Unit
            }
            10 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val eventsViewModel = receiver as EventsViewModel
                    val sharedFlow = eventsViewModel.eventFlow
                    val eventHandler = UploadEventHandler(eventsViewModel, 3)
                    this.label = 1
                    if (callSuspend { sharedFlow.collect(eventHandler) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                throw KotlinNothingValueException()
            }
            11 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val animatable = (receiver as b4.y0_2).b
                    // Passes the fixed arguments shown to r and feeds its result into i, which
                    // this branch awaits before finishing.
                    val spec = n3.e_2.r(0.0f, 400.0f, 0.5f, 1)
                    this.label = 1
                    if (callSuspend { n3.e_2.i(animatable, 0.0f, spec, true, null, 8) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            12 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val source = (receiver as bc.a_2).a
                    this.label = 1
                    // The value returned by callSuspend is not checked against COROUTINE_SUSPENDED
                    // here; it becomes the value of this branch.
                    callSuspend { source.H() }
                }
            }
            13 -> {
                val controller = receiver as c.b_2
                // Polling loop with one resume point. Label 0 is the first run and 1 is a resume
                // after the 100 ms delay; both continue into the loop.
                if (label != 0 && label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                result.getOrThrow()
                do {
                    val player = controller.c_4
                    // The loop ends with Unit when c_4 is null or both T() and A() return false.
                    // Otherwise it passes the player values to controller.b and then waits 100 ms
                    // before checking again.
                    if (player == null || !player.T() && !player.A()) {
                        return Unit
                    }
                    controller.b(
                        player.A(),
                        player.V() == 2,
                        player.O(),
                        c.b_2.d(player),
                        player.U().a
                    )
                    this.label = 1
                } while (callSuspend { delay(100L) } !== COROUTINE_SUSPENDED)
                COROUTINE_SUSPENDED
            }
            14 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    this.label = 1
                    // After 3 seconds the callback runs once. Cancelling the coroutine during the
                    // delay prevents the callback from running.
                    if (callSuspend { delay(3000L) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                (receiver as DelayedCallback).invoke()
                Unit
            }
            15 -> {
                val viewModel = receiver as DeviceListViewModel
                val uiState = viewModel.uiState
                val listResult: Any?
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    listResult = result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // Marks loading before the request. The compareAndSet loop rereads and retries
                    // until no concurrent write slipped in between the read and the update, so
                    // other fields are not lost.
                    while (true) {
                        val value = uiState.value
                        if (uiState.compareAndSet(value, value.copy(isLoading = true))) break
                    }
                    val deviceRepository: DeviceRepository = viewModel.deviceRepository
                    this.label = 1
                    // Gets the outcome wrapped in a Result rather than as a thrown exception.
                    // Failures therefore take the else branch below instead of leaving the
                    // coroutine.
                    listResult = callSuspend { deviceRepository.listDevices() }
                    if (listResult === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                val devicesResult = listResult as Result<List<Nothing>?>
                if (devicesResult.isSuccess) {
                    // A successful result holding null is treated as an empty list, so the UI
                    // shows no devices rather than an error.
                    val devices = devicesResult.getOrNull() ?: emptyList()
                    while (true) {
                        val value = uiState.value
                        if (uiState.compareAndSet(
                                value,
                                value.copy(devices = devices, isLoading = false, errorMessage = null)
                            )
                        ) break
                    }
                } else {
                    // Falls back to the fixed message when the failure has no message. The device
                    // list is also cleared on failure, not kept from before.
                    val message = devicesResult.exceptionOrNull()?.message ?: "获取设备列表失败"
                    while (true) {
                        val value = uiState.value
                        if (uiState.compareAndSet(
                                value,
                                value.copy(devices = emptyList(), isLoading = false, errorMessage = message)
                            )
                        ) break
                    }
                }
                Unit
            }
            16 -> {
                val updatesViewModel = receiver as UpdatesViewModel
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val updates = updatesViewModel.source.updates
                    val eventHandler = UploadEventHandler(updatesViewModel, 6)
                    this.label = 1
                    if (callSuspend { updates.collect(eventHandler) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                throw KotlinNothingValueException()
            }
            17 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val target = receiver as q4.r
                    this.label = 1
                    // coroutineScope returns only after the lambda and every child it launches
                    // have finished. This branch therefore completes only when all of that work is
                    // done.
                    val scopeBlock = BranchingSuspendLambda(target, null, 26)
                    if (callSuspend { coroutineScope(scopeBlock) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            18 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val source = receiver as g4.i1_2
                    this.label = 1
                    val holder = k3.d0_2()
                    // A fresh holder is created for each run and shared only with this collector,
                    // so runs do not share collected state.
                    val collector = ValueCollector(2, holder, source)
                    if (callSuspend { source.a.a.collect(collector) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            19 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val loader = receiver as gc.g_2
                    this.label = 1
                    if (callSuspend { loader.a() } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            20 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val loader = receiver as gc.f0_2
                    this.label = 1
                    if (callSuspend { loader.f() } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            21 -> {
                val source = receiver as i0.g_2
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // The onStart block runs before the first upstream value reaches the
                    // collector, on each collection.
                    val flow = source.a.j.onStart(i0.d_2(source, null, 0))
                    val collector = i0.e_2(source)
                    this.label = 1
                    if (callSuspend { flow.collect(collector) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            22 -> {
                val mainActivity = receiver as MainActivity
                if (label != 0) {
                    if (label != 1) {
                        // Two resume points. Label 1 follows the startup trigger and falls through
                        // to the report. Label 2 follows the report and returns Unit at once.
                        if (label != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        result.getOrThrow()
                        return Unit
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val startupTrigger = mainActivity.appUpdateStartupTrigger
                    this.label = 1
                    if (callSuspend { startupTrigger.run() } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // Runs only after run() has completed, either directly or through a resume with
                // label 1, so the report always comes after the trigger.
                val clientReporter = mainActivity.startupClientReporter
                this.label = 2
                if (callSuspend { clientReporter.report() } === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                Unit
            }
            23 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    this.label = 1
                    if (callSuspend { delay(2000L) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                (receiver as () -> Any?).invoke()
                Unit
            }
            24 -> {
                val viewModel = receiver as BriraLiaViewModel
                val uiState = viewModel.uiState
                // The initial check runs only on the first pass. On resume, a failed transcription
                // is unwrapped inside the try, so it also ends in TranscriptionFailed instead of
                // escaping.
                if (label == 0) {
                    result.getOrThrow()
                } else if (label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    val transcript: Any?
                    if (label != 0) {
                        transcript = result.getOrThrow()
                    } else {
                        val audioFile: File = viewModel.recording.file
                        c_2.a.b("BriraLiaVM: 开始转写 file=${audioFile.absolutePath} exists=${audioFile.exists()} size=${audioFile.length()}")
                        val transcriptionClient = viewModel.transcriptionClient
                        this.label = 1
                        // The file is logged along with its existence and length before the call,
                        // but the call proceeds even if the file is missing or empty.
                        transcript = callSuspend { transcriptionClient.transcribe(audioFile) }
                        if (transcript === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    val str = transcript as String?
                    if (str == null) {
                        c_2.a.j("转写失败: 返回 null")
                        uiState.value = TranscriptionFailed("Transcription failed. Please check your network.")
                    } else if (str.isBlank()) {
                        c_2.a.j("转写结果为空")
                        uiState.value = TranscriptionFailed("No speech detected.")
                    } else {
                        // Removes whitespace, \p{Punct} characters and the three listed code point
                        // ranges, leaving only the content characters for the repeat check.
                        val pattern = Pattern.compile("[\\s\\p{Punct}\u3000-\u303f\uff00-\uffef\u2000-\u206f]")
                        val stripped = pattern.matcher(str).replaceAll("")
                        // Nothing left, or three or more repeats of a single character, counts as no speech.
                        var looksHallucinated = true
                        // Worked cases: "!!!" strips to "", which is flagged. "aaa" has length 3
                        // with all characters equal, which is flagged. "aab" breaks at index 2 and
                        // is kept. "aa" has length 2 and is kept, since short results are never
                        // checked for repeats.
                        if (stripped.length != 0) {
                            if (stripped.length >= 3) {
                                for (i in 0 until stripped.length) {
                                    if (stripped[i] != stripped[0]) {
                                        looksHallucinated = false
                                        break
                                    }
                                }
                            } else {
                                looksHallucinated = false
                            }
                        }
                        if (looksHallucinated) {
                            // Only the first 50 characters of the raw text go into the message,
                            // and the same limit applies to the success message below.
                            c_2.a.j("转写结果疑似幻觉: ".plus(str.take(50)))
                            uiState.value = TranscriptionFailed("No speech detected.")
                        } else {
                            val log = c_2.a
                            log.b("转写成功: ".plus(str.take(50)))
                            val metaStore: RecordingSessionMetaStore? = viewModel.sessionMetaStore
                            if (metaStore != null) {
                                val metaFile = viewModel.metaFile
                                // Patching runs only when both the store and the file are
                                // non-null. A failed patch is reported but does not stop the
                                // success state from being set.
                                if (metaFile != null && !metaStore.patchRecognitionText(metaFile, str)) {
                                    log.j("BriraLia recognition text patch failed: ${metaFile.name}")
                                }
                            }
                            // Sets the recognized text before switching the state to done, so a
                            // reader reacting to TranscriptionDone already finds the new text.
                            viewModel.recognizedText.value = str
                            uiState.value = TranscriptionDone(str)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from transcription or from the handling above is turned into
                    // the network failure state and is not rethrown.
                    c_2.a.d(e, "转写异常")
                    uiState.value = TranscriptionFailed("Transcription failed. Please check your network.")
                }
                Unit
            }
            25 -> {
                val node = receiver as k6.l0_2
                if (label != 0) {
                    // This branch sets label to 2 before its only call, and a resume with either 1
                    // or 2 is accepted and ends in Unit.
                    if (label != 1 && label != 2) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val handler: PointerInputEventHandler = node.r
                    this.label = 2
                    // Calls invoke on the node with handler in scope as a receiver, and waits for
                    // it to finish.
                    if (callSuspend { with(handler) { node.invoke() } } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            26 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val noticesViewModel = receiver as NoticesViewModel
                    val notices = noticesViewModel.source.notices
                    val eventHandler = UploadEventHandler(noticesViewModel, 8)
                    this.label = 1
                    if (callSuspend { notices.collect(eventHandler) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                throw KotlinNothingValueException()
            }
            27 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val animationState = receiver as n3.c1_2
                    this.label = 1
                    // The branch ends once J returns for this receiver, whether at once or after a
                    // resume.
                    if (callSuspend { n3.c1_2.J(animationState) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            28 -> {
                val asyncImagePainter = receiver as AsyncImagePainter
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // Builds a flow from the painter, then maps each value with mapLatest, which
                    // cancels the mapping of an older value once a newer one arrives. The
                    // collector then receives each mapped value.
                    val requests = d5.t_2.E(ad.f0_2(asyncImagePainter, 16))
                        .mapLatest(gc.a0_2(asyncImagePainter, null, 13))
                    val collector = jj.k_2(asyncImagePainter, 1)
                    this.label = 1
                    if (callSuspend { requests.collect(collector) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            else -> {
                val node = receiver as p3.c0_2
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // The delay length comes from b() on the object found through h. A value of
                    // zero or less makes delay return at once.
                    val timeoutMillis = (q6.l_2.h(node, r6.h1_2.s) as r6.p2_2).b()
                    this.label = 1
                    if (callSuspend { delay(timeoutMillis) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // Invoked only when M is non-null after the delay. A null M ends the branch with
                // no callback.
                node.M?.invoke()
                Unit
            }
        }
    }
}
