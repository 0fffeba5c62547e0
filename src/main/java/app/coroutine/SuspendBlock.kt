/*
 * Runs one of many suspending tasks, chosen by an integer index. Each task reads its inputs from
 * two captured references and an optional call argument. The index and the references are fixed
 * when a SuspendBlock is built, and invoke casts them to whatever types the chosen branch expects,
 * so an index paired with the wrong references fails with ClassCastException only when it is
 * called. Branches 7, 15 and 17 return a value; every other branch returns Unit after its
 * collection, animation, scroll or input work ends.
 */
package app.coroutine

import adapters.Adapter
import ai.eltano.R
import ai.eltano.bluetooth.StatePredicate
import ai.eltano.server.model.TipFlag
import ai.eltano.server.model.request.FeedbackCreateRequest
import ai.eltano.service.ServiceCollector
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.detail.SuspendTaskCoroutine
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import ai.eltano.utils.ContextTask
import ai.eltano.utils.TaskQueue
import android.view.View
import android.view.textclassifier.TextClassifier
import androidx.compose.material.ripple.RippleNode
import blocks.ScrollBlock
import cache.CacheController
import cache.CacheFlow
import callbacks.IndexedCollector
import contexts.ContextProvider
import device.DeviceViewModel
import device.FirmwareUiState
import edits.EditBlock
import app.feedback.FeedbackViewModel
import feedback.SubmitFailed
import feedback.Submitted
import feedback.Submitting
import flows.FlowFunctions
import geometry.PixelDensity
import geometry.Vectors
import gestures.FlingHandler
import handlers.AdapterHandler
import input.InputRequest
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import lifecycle.ViewModelScopes
import listeners.CancellationListener
import locals.LocalReads
import timber.log.Timber
import motion.MotionSpec
import motion.ValueAnimator
import mutation.MutateBlock
import mutation.Priority
import navigation.Navigator
import platform.AnimationPolicy
import platform.InputScope
import platform.InputSession
import platform.PlatformLocals
import platform.PlatformSettings
import platform.StateObserver
import platform.ViewCompositions
import popup.PopupFrameCallback
import popup.PopupLayout
import prefs.MutablePrefs
import progress.ProgressTask
import recording.ControllerEventCollector
import recording.RecordingController
import recording.RecordingScreenState
import recording.RecordingSession
import app.cardlist.RecordingViewModel
import recording.ScreenEventCollector
import render.RenderModel
import runtime.CompositionController
import runtime.MutableValue
import runtime.ObservableState
import runtime.RuntimeFunctions
import screens.ScrollHost
import scroll.ScrollAnimator
import scroll.ScrollAxis
import scroll.ScrollController
import scroll.ScrollEvent
import scroll.ScrollInput
import scroll.ScrollLogic
import scroll.ScrollThresholds
import scroll.ScrollableNode
import scroll.ScrollingNode
import sheet.SheetController
import sources.EventSource
import text.StringUtils
import tips.TipController
import transitions.TransitionHolder
import util.CollectionUtils
import util.ValueLambda

/**
 * caseIndex selects the branch. ref1 and ref2 hold the objects that branch works on, and either
 * may go unread; for example, branches 0, 2, 3 and 6 ignore ref1.
 */
class SuspendBlock(
    private val caseIndex: Int, private val ref1: Any?, private val ref2: Any?
) {
    /**
     * param is the argument of the call. Only some branches read it, as a CoroutineScope,
     * InputSession, InputScope or MutablePrefs. Any branch without its own return falls through to
     * Unit at the end.
     */
    suspend operator fun invoke(param: Any?): Any? {
        // Indices above 28 all go to the else branch, so that branch also serves as the default.
        when (caseIndex) {

            0 -> {
                val receiver = param as InputSession
                val composerImpl = ref2 as TextFieldNode
                val recomposer = composerImpl.layoutState
                // The IME options are derived from the node's keyboard options together with its
                // single-line flag, so both settings shape the session that establish opens.
                val effectCoroutineContext = composerImpl.keyboardOptions.toImeOptions(composerImpl.singleLine)
                val anchor = composerImpl.handwritingTrigger

                InputSessions.establish(
                    receiver,
                    composerImpl.textState,
                    recomposer,
                    effectCoroutineContext,
                    composerImpl::onImeActionPerformed,
                    TextFieldAction(composerImpl, 12),
                    anchor,
                    LocalReads.currentValueOf(composerImpl, PlatformLocals.settings) as PlatformSettings,
                    TextFieldCallback(composerImpl, 8),
                )
            }

            // Subscribes the adapter's handler to the event source; what the subscription does
            // from then on is up to FlowFunctions.subscribe.
            1 -> {
                val flow = ref1 as EventSource
                val adapter = ref2 as Adapter

                FlowFunctions.subscribe(
                    flow, AdapterHandler(adapter, 23)
                )
            }

            2 -> {
                val coroutineScope = param as CoroutineScope
                val diagramData = ref2 as RenderModel

                // The observed value stream is collected with the scope from param, so collection
                // lasts until that stream ends or the caller is cancelled.
                RuntimeFunctions.observe(
                    ValueLambda(diagramData, 24)
                ).collect(
                    IndexedCollector(5, diagramData, coroutineScope)
                )
            }

            3 -> {
                val composeNode = param as InputScope
                val observer = ref2 as InputSession

                // The continuation is never resumed here, so this branch suspends until it is
                // cancelled; only then does the registered CancellationListener run.
                suspendCancellableCoroutine<Nothing> { continuation ->
                    val observerReference = observer.holder

                    val memoryMonitor = observerReference.service

                    // The service is started before the InputRequest is created and published, so
                    // any request set as active refers to a service that is already running.
                    memoryMonitor.start()
                    val previousScope = InputRequest(observerReference, memoryMonitor)

                    observerReference.activeRequest.set(previousScope)
                    // The listener gets both the input scope and the session, so cancellation can
                    // undo what this block set up.
                    continuation.invokeOnCancellation(CancellationListener(14, composeNode, observer))
                }
            }

            4 -> {
                val system = ref1 as CompositionController
                val view = ref2 as View

                try {
                    // Suspends until the controller's state first matches the predicate; the
                    // finally block runs whether that wait completes or is cancelled.
                    system.state.first(StatePredicate(2, 3, null))
                } finally {
                    // The identity check clears the view's composition-context tag only while it
                    // still points at this controller, so a context attached to the view later is
                    // left in place.
                    if (ViewCompositions.contextOf(view) === system) {
                        view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                    }
                }
            }

            5 -> {
                val stateFlow = ref1 as StateFlow<*>
                val observer = ref2 as StateObserver

                // Forwards every value of the state flow to the observer's collector; a StateFlow
                // never completes, so this runs until cancelled.
                stateFlow.collect(
                    ServiceCollector(observer, 14)
                )
            }

            6 -> {
                val context = param as CoroutineScope
                val view = ref2 as PopupLayout

                // Loops once per frame while the scope from param is active.
                while (context.isActive) {
                    if (coroutineContext[AnimationPolicy.key] != null) {
                        throw ClassCastException()
                    }
                    // Waits for the next frame from the context's frame clock before checking
                    // positions, which limits the checks to one per frame.
                    RuntimeFunctions.frameClock(coroutineContext).withFrame(PopupFrameCallback.instance)

                    val cached = view.locationOnScreen
                    if (view.isAttachedToWindow) {
                        // The popup's saved coordinates are copied out first, because the anchor's
                        // current location is then written into the same array.
                        val xb = cached[0]
                        val yb = cached[1]
                        view.anchorView.getLocationOnScreen(cached)

                        // The position is updated only when the anchor has moved: a saved (10, 40)
                        // against a new (10, 52) calls updatePosition, while an equal pair does
                        // nothing.
                        if (xb != cached[0] || yb != cached[1]) {
                            view.updatePosition()
                        }
                    }
                }
            }

            7 -> {
                val key = ref1 as CacheController
                val ttl = ref2 as Long

                // Waits for the first element of the cache flow over the store's entries and the
                // ttl that matches the predicate, then returns a field of that element instead of
                // Unit.
                return (CacheFlow(key.store.entries, ttl).first(StatePredicate(2, 9, null)) as Pair<Any?, Any?>).a
            }

            8 -> {
                val options = ref2 as ProgressTask
                val observable = options.shouldReport()
                // When shouldReport is false, the progress callback is never invoked and the
                // channel is never read.
                if (!observable) return Unit

                var flag = false
                val block = options.onProgress
                val channel = options.progressChannel

                // The callback receives the channel as a flow; onCompletion sets the flag only
                // once that flow finishes or is cancelled.
                block.invoke(
                    channel!!.consumeAsFlow()
                        .onCompletion {
                            flag = true
                        }
                )
                val errorMessage = "You must collect the progress flow"
                // If the callback returns without collecting the flow to its end, the flag stays
                // false and check throws IllegalStateException with this message.
                check(flag) { errorMessage }
            }

            9 -> {
                val coroutineScope = ref1 as ScrollingNode
                val positionalValues = (ref2 as ScrollEvent).offset

                // A reversed node negates the event offset. For example, (3, 5) becomes (-3, -5).
                val pixels = when {
                    coroutineScope.isReversed() -> {
                        Vectors.times(positionalValues, -1f)
                    }

                    else -> {
                        Vectors.times(positionalValues, 1f)
                    }
                }
                // Only one axis is used: the y component for a vertical node and the x component
                // otherwise. So (-3, -5) on a vertical node scrolls by -5.
                val offset: Float = when (coroutineScope.orientation) {
                    ScrollAxis.Vertical -> {
                        Vectors.y(pixels)
                    }

                    else -> {
                        Vectors.x(pixels)
                    }
                }
                ScrollingNode.scrollBy(coroutineScope, offset)
            }

            10 -> {
                val coroutineScope = ref1 as ScrollController
                val scrollLogic = coroutineScope.mutex
                val dragOffset = coroutineScope.receiver
                val slot = ref2 as ScrollBlock

                // Runs the scroll block through MutateBlock at user-input priority, guarded by the
                // controller's mutex, with the controller's receiver.
                kotlinx.coroutines.coroutineScope(
                    MutateBlock(Priority.UserInput, scrollLogic, slot, dragOffset, null)
                )
            }

            11 -> {
                val coroutineScope = param as CoroutineScope
                val primaryBehavior = ref2 as FlingHandler

                try {
                    // Takes one input at a time from the handler's channel. receive suspends while
                    // the channel is empty, and the loop stops once the scope is no longer active.
                    while (coroutineScope.coroutineContext.isActive) {
                        val channel = primaryBehavior.events as Channel<*>
                        val rawX = channel.receive() as ScrollInput
                        val value = primaryBehavior.density as PixelDensity

                        // Both thresholds are converted to pixels inside the loop, so the density
                        // current at each event is the one that is used.
                        val primary = value.toPx(ScrollThresholds.lower)
                        val secondary = value.toPx(ScrollThresholds.upper)
                        val owner = primaryBehavior.target as ScrollLogic

                        FlingHandler.process(
                            primaryBehavior, owner, rawX, primary, secondary
                        )
                    }
                } finally {
                    // pending is cleared however the loop ends, including by cancellation or by an
                    // exception from process.
                    primaryBehavior.pending = null
                }
            }

            12 -> {
                val node = ref1 as ScrollLogic
                @Suppress("UNCHECKED_CAST")
                val rotationValue = ref2 as suspend (Any?) -> Unit

                // Scrolls with the caller's lambda at user-input priority; what happens to scrolls
                // of other priorities is decided inside scrollWith.
                node.scrollWith(Priority.UserInput, rotationValue)
            }

            13 -> {
                val delta = ref1 as ScrollEvent
                val accelerometer = ref2 as ScrollableNode

                // The reverse flag picks the sign: with reverse set, an offset of (0, 800) is
                // flung as (0, -800).
                val directionSign = when {
                    delta.reverse -> -1f
                    else -> 1f
                }

                val accelerometerX = accelerometer.logic

                val finalVelocity = Vectors.times(delta.offset, directionSign)

                // The second argument to fling is always false here.
                accelerometerX.fling(finalVelocity, false)
            }

            14 -> {
                val finalAnimator = ref1 as Job
                val persistentState = ref2 as ScrollAnimator

                // finish runs only after the job has completed, and join also returns if the job
                // was cancelled.
                finalAnimator.join()
                persistentState.finish()
            }

            15 -> {
                val paramType = param as MutablePrefs
                // Builds a new MutablePrefs from the result of toMutable on the incoming map, and
                // the edit block then acts on that new object.
                val currentFont = MutablePrefs(
                    CollectionUtils.toMutable(
                        paramType.asMap()
                    ), false
                )
                val modifier = ref2 as EditBlock
                modifier.invoke(currentFont)
                // The caller gets back the new object that was edited, not param.
                return currentFont
            }

            16 -> {
                val viewModelScope = ref1 as FeedbackViewModel
                val data = viewModelScope.uiState

                // The Submitting state is written only when it is not already set, which avoids
                // assigning the same state again.
                if (data.value !is Submitting) {
                    data.value = Submitting
                }

                val busModule = ref2 as FeedbackCreateRequest

                val element = viewModelScope.userRepository.createFeedback(busModule)
                // A successful result replaces Submitting with Submitted holding the created
                // feedback.
                element.onSuccess { result ->
                    data.value = Submitted(result)
                }
                // On failure, the exception's message is shown; when it is null, the
                // feedback_submit_failed string resource is used instead.
                element.exceptionOrNull()?.let {
                    val localizedMessage = it.message
                    data.value = SubmitFailed(
                        localizedMessage ?: viewModelScope.getString(R.string.feedback_submit_failed)
                    )
                }
            }

            17 -> {
                val type = ref1 as TextClassifier?
                return when (type) {
                    // With no classifier, the block is skipped and null is returned; otherwise the
                    // block's own result is returned.
                    null -> null
                    else -> {
                        @Suppress("UNCHECKED_CAST")
                        val block = ref2 as suspend (TextClassifier) -> Any?
                        block.invoke(type)
                    }
                }
            }

            18 -> {
                val checkResult = ref1 as DeviceViewModel
                val discriminantValue = ref2 as Navigator

                // Collects the device events with a collector that also holds the navigator, and
                // runs until the event flow ends or the caller is cancelled.
                checkResult.events.collect(
                    IndexedCollector(8, checkResult, discriminantValue)
                )
            }

            19 -> {
                val card = ref2 as ObservableState
                // With no pending firmware update, the branch returns right away and launches
                // nothing.
                if ((card.value as FirmwareUiState).pendingUpdate == null) return Unit

                // Waits 3000 ms first; cancelling the caller during this wait means the task is
                // never launched.
                delay(
                    3000
                )
                val vm = ref1 as ScribeFirmwareViewModel

                // The firmware task runs on Dispatchers.IO in the view model's own scope, so it is
                // not cancelled with this block.
                ViewModelScopes.scopeOf(vm).launch(
                    Dispatchers.IO,
                    block = SuspendTaskCoroutine(
                        "scribe",
                        null,
                        vm,
                        null,
                        8
                    )
                )
            }

            20 -> {
                val cta = ref1 as RecordingController
                val downloadState = ref2 as RecordingScreenState

                // Branches 20 and 21 feed the same screen state from the controller and from the
                // view model, using the collector variants 0 and 1.
                cta.events.collect(
                    ScreenEventCollector(downloadState, 0)
                )
            }

            21 -> {
                val publishStates = ref1 as RecordingViewModel
                val publishResult = ref2 as RecordingScreenState

                publishStates.events.collect(
                    ScreenEventCollector(publishResult, 1)
                )
            }

            22 -> {
                val state = ref1 as CaseScanViewModel

                // Like branch 18, but collects the case-scan view model's events with collector
                // variant 10.
                state.events.collect(
                    IndexedCollector(10, state, ref2 as Navigator)
                )
            }

            23 -> {
                val manager = ref1 as RecordingSession
                val callback = ref2 as RecordingController

                // Forwards the session's events to the recording controller until that flow ends.
                manager.events.collect(
                    ControllerEventCollector(callback, 1)
                )
            }

            24 -> {
                // ref1 may be null, in which case nothing is awaited; otherwise the refresh waits
                // until that job finishes.
                val bufferReader = ref2 as RecordingViewModel
                val recordingTrigger = bufferReader.taskMonitor
                (ref1 as Job?)?.join()
                recordingTrigger.refresh()

                // The context task is launched in the worker's own scope without waiting, so the
                // checks below do not wait for it.
                val retentionController = bufferReader.contextWorker
                val appContext = ContextProvider.current()
                retentionController.scope.launch(
                    block = ContextTask(retentionController, appContext, null, 0)
                )

                // 检查是否有活动的录音会话
                val managed = bufferReader.recorder.isRecording().value as Boolean
                // Recording is resumed only when the recorder reports that it is still recording.
                if (managed) {
                    Timber.i("RecordingViewModel 启动自愈后确认仍在录音，恢复录音数据")
                    bufferReader.resumeRecording()
                }

                // 检查离线待处理任务
                val workflow = recordingTrigger.pendingTasks.value as List<*>
                // The first pending task is used only to format the log line; the queue is started
                // once however many tasks are waiting.
                if (workflow.isNotEmpty()) {
                    Timber.i(
                        StringUtils.format(workflow[0], "App started with pending tasks. Starting queue processing. ")
                    )
                    TaskQueue.holder.get().start()
                }
            }

            25 -> {
                val holder = ref1 as SheetController
                val state = ref2 as Runnable

                val animator = holder.offsetAnimator
                // Animating by 0 - offset brings the offset back to zero: at an offset of 120, the
                // sheet animates by -120.
                animator.animateBy(0.0f - animator.offset)
                (holder.visibility.state as MutableValue).value = false
                // The runnable runs after the offset animation call and after visibility has been
                // set to false.
                state.run()
            }

            26 -> {
                val scope = param as CoroutineScope
                val target = ref2 as RippleNode

                // Collects the node's interactions within the scope from param until the
                // interaction flow ends.
                target.interactionSource.interactions.collect(
                    IndexedCollector(13, target, scope)
                )
            }

            27 -> {
                val serial = (ref1 as TransitionHolder).animator as ValueAnimator
                val request = ref2 as MotionSpec

                // Animates the holder's animator to 0 using the given motion spec.
                serial.animateTo(
                    0.0f, request
                )
            }

            28 -> {
                val tip = ref1 as TipController
                val source = tip.currentKey
                val flag = ref2 as TipFlag

                // Updates the tip whose key is the controller's current key. The cast requires
                // that key to be a String, and the last argument is always 0.
                tip.updateTip(
                    source.value as String,
                    flag,
                    0
                )
            }

            else -> {
                // This branch does the same work as branch 10, using the host's mutex and
                // receiver, and it also tracks the isScrolling flag.
                val host = ref1 as ScrollHost
                val scrolling = host.isScrolling
                // isScrolling is set to true before the mutate block runs. It is set back to false
                // once the block ends, whether it returns, throws or is cancelled.
                scrolling.value = true
                val mutex = host.mutex
                val receiver = host.receiver
                val block = ref2 as ScrollBlock

                try {
                    coroutineScope(MutateBlock(Priority.UserInput, mutex, block, receiver, null))
                } finally {
                    scrolling.value = false
                }
            }
        }
        return Unit
    }
}
