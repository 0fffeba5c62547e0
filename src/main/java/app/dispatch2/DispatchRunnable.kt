/*
 * Holds one Runnable class that packs many unrelated deferred actions behind one integer selector.
 * The constructor captures a target and up to two arguments, and run() casts them to the types the
 * chosen branch expects, then does that branch's work. The branches cover choosing between two
 * runnables by a flag, completing a completer from a producer, finishing a work item and notifying
 * listeners, handing a surface request to a view host, masking a replay screenshot, storing a span
 * context, registering camera callbacks, cancelling named work found by a database query, starting
 * a text action mode and updating a playback queue tracker. Each variant must be paired with
 * arguments of exactly the right types, because a mismatch fails with a ClassCastException only
 * when run() executes, not at construction.
 */
package app.dispatch2

import ai.eltano.bluetooth.core.BluetoothConnectionService
import android.bluetooth.BluetoothDevice
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.ArrayMap
import android.util.Log
import android.util.Pair
import android.view.ActionMode
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import app.analytics.AnalyticsRelay
import app.camera.CameraController
import app.camera.MonitoredListener
import app.camera.PeriodQueueTracker
import app.camera.ScreenFlashListener
import app.camera.ScreenFlashTask
import app.capture.CameraUseCase
import app.capture.OutputEntry
import app.collect.ImmutableItems
import app.collect.ListSource
import app.core.PendingSurfaceRequest
import app.core.WorkIds
import app.log.WorkLogger
import app.logging.StringResources
import app.media.LoadData
import app.media.PeriodId
import app.model.ProcessorRef
import app.model.RuntimeExtras
import app.model.ValueHolder
import app.output.OutputSink
import app.output.OutputSinkImpl
import app.playback.EventForwarder
import app.playback.PlayerCore
import app.playback.QueueUpdateTask
import app.player.PeriodSpec
import app.preview.CallbackRegistry
import app.preview.SurfaceViewHost
import app.state.SwitchState
import app.support.FutureHolder
import app.support.TaskConfig
import app.swap.OutputSwapper
import app.textmenu.ActionCallback
import app.textmenu.ActionCallbackWrapper
import app.textmenu.ActionSession
import app.support.ScopedHub
import app.worker.StartToken
import app.worker.WorkLauncher
import app.worker.WorkListener
import app.worker.WorkProcessor
import app.worker.WorkerRunner
import app.workops.WorkCancellation
import com.google.android.gms.internal.measurement.g5_2
import com.google.android.gms.internal.measurement.o4_2
import com.google.common.util.concurrent.y0_2
import com.realsil.sdk.bbpro.core.peripheral.BluetoothSppPeripheral
import com.realsil.sdk.bbpro.core.spp.SppTransportConnParams
import coroutines.q_2
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.n6_2
import io.sentry.q6_2
import io.sentry.s3_2
import io.sentry.android.replay.ReplayIntegration
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import io.sentry.ndk.NativeScope
import io.sentry.protocol.v_2
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs one of several deferred actions, chosen by [variant], on up to three captured values.
 */
class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val variant: Int,
) : Runnable {

    /**
     * Builds a variant-2 instance: the producer is stored as second so that run() can invoke it
     * and pass its result or exception to the completer, unless the cancellation flag is already
     * set.
     */
    constructor(cancelled: AtomicBoolean, completer: TaskConfig<Any?>, producer: Function0<*>) :
        this(cancelled, completer, producer as kotlin.jvm.internal.l_2, 2)

    /**
     * Every branch casts target, first and second without checks, and the variant decides the cast
     * types, so values built for one variant must not be reused with another. Negative variants
     * and any above 18 fall to the else branch.
     */
    override fun run() {
        when (variant) {
            0 -> {
                val state = target as ToggleState
                val whenEnabled = first as Runnable
                val otherwise = second as Runnable
                // The flag is read when run() executes, not when this instance is built, so only
                // the state current at run time decides which runnable runs.
                if (state.enabled) {
                    whenEnabled.run()
                } else {
                    otherwise.run()
                }
                return
            }
            1 -> {
                (target as ValueHolder).applyEntry(first as EntryTarget, second as Map.Entry<*, *>)
                return
            }
            2 -> {
                val cancelled = target as AtomicBoolean
                val completer = first as TaskConfig<Any?>
                val producer = second as kotlin.jvm.internal.l_2
                // The flag is checked once, before the producer is invoked. A cancel set after
                // this check does not stop the producer, and a task that is already cancelled
                // leaves the completer untouched.
                if (!cancelled.get()) {
                    try {
                        completer.set((producer as Function0<*>).invoke())
                    } catch (e: Throwable) {
                        completer.setException(e)
                    }
                }
                return
            }
            3 -> {
                BluetoothConnectionService.postUpdate(target as BluetoothConnectionService, first as String, second as String)
                return
            }
            4 -> {
                val state = target as SwitchState
                val whenEnabled = first as Runnable
                val otherwise = second as Runnable
                // Same shape as variant 0, but the flag is read from a SwitchState.
                if (state.enabled) {
                    whenEnabled.run()
                } else {
                    otherwise.run()
                }
                return
            }
            5 -> {
                val processor = target as WorkProcessor
                val futureHolder = first as FutureHolder
                val runner = second as WorkerRunner
                // Starts as true, so an interrupted or failed future still reports reschedule =
                // true. For example, if the future throws ExecutionException, listeners get
                // onExecuted(id, true); only a successful false turns it off.
                var reschedule = true
                try {
                    reschedule = futureHolder.future.get() as Boolean
                } catch (e: InterruptedException) {
                    // a failed result keeps the default of rescheduling
                } catch (e: ExecutionException) {
                    // a failed result keeps the default of rescheduling
                }
                // Worker removal and listener notification both happen under the processor's lock,
                // so they cannot interleave with other threads changing the worker map. Listener
                // callbacks therefore run while the lock is held.
                synchronized(processor.lock) {
                    val workId = WorkIds.generationalId(runner.workSpec)
                    val workSpecId = workId.workSpecId
                    // This is an identity check: the worker is removed only if the map still holds
                    // this very runner, so a newer runner registered under the same id stays in
                    // place.
                    if (processor.getWorker(workSpecId) === runner) {
                        processor.removeWorker(workSpecId)
                    }
                    WorkLogger.get().debug(
                        WorkProcessor.TAG,
                        WorkProcessor::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + reschedule
                    )
                    for (listener in processor.listeners as ArrayList<WorkListener>) {
                        listener.onExecuted(workId, reschedule)
                    }
                }
                return
            }
            6 -> {
                val ref = target as ProcessorRef
                val token = first as StartToken
                val extras = second as RuntimeExtras
                (ref.processor as WorkProcessor).startWork(token, extras)
                return
            }
            7 -> {
                (target as BluetoothSppPeripheral).a(first as BluetoothDevice, second as SppTransportConnParams)
                return
            }
            8 -> {
                val host = target as SurfaceViewHost
                val request = first as PendingSurfaceRequest
                val listener = second as CompletionListener
                val state = host.surfaceState
                // Earlier state is cleaned up before the decision, so an old request or listener
                // is not carried into the new one.
                state.cleanup()
                // If a release was pending, the incoming request is cancelled and its completer is
                // given null instead of being stored. The flag is reset, so only this one request
                // is refused.
                if (state.pendingRelease) {
                    state.pendingRelease = false
                    request.cancel()
                    request.completer.set(null)
                } else {
                    state.request = request
                    state.listener = listener
                    val size = request.resolution
                    state.targetSize = size
                    state.surfaceProvided = false
                    // When the surface cannot be provided yet, the holder is resized to the
                    // requested resolution (for example 1920x1080), and completion waits for the
                    // new surface to be created.
                    if (!state.tryToComplete()) {
                        StringResources.debug("SurfaceViewImpl", "Wait for new Surface creation.")
                        state.host.surfaceView.holder.setFixedSize(size.width, size.height)
                    }
                }
                return
            }
            9 -> {
                // Passes first as the tag key and second as its value to the native scope.
                NativeScope.nativeSetTag(first as String, second as String)
                return
            }
            10 -> {
                val strategy = target as PixelCopyStrategy
                val node = first as io.sentry.android.replay.viewhierarchy.f_2
                val closed = strategy.j as AtomicBoolean
                val options = strategy.b as SentryOptions
                val bitmap = strategy.f as Bitmap
                // Masking runs only while the strategy's flag is unset and the bitmap is not
                // recycled. Otherwise a debug message is logged and neither of the other two flags
                // changes.
                if (!closed.get() && !bitmap.isRecycled) {
                    (strategy.k as io.sentry.android.replay.util.d_2).c(bitmap, node, (strategy.g as Lazy<*>).value as Matrix)
                    (strategy.a as ReplayIntegration).I0(bitmap)
                    (strategy.h as AtomicBoolean).set(true)
                    (strategy.i_2 as AtomicBoolean).set(false)
                } else {
                    options.logger.log(SentryLevel.DEBUG, "PixelCopyStrategy is closed, skipping masking")
                }
                return
            }
            11 -> {
                val observer = target as io.sentry.cache.f_2
                val spanContext = first as n6_2?
                val scope = second as s3_2
                if (spanContext == null) {
                    // no active span: store one built from the scope's trace and span ids
                    val holder = scope.t
                    val fallback = n6_2(holder.first as v_2, holder.second as q6_2, "default", null)
                    fallback.i = "auto"
                    // Both branches pass the same name, trace.json, so a stored context and a
                    // fallback go to the same entry name.
                    observer.e(fallback, "trace.json")
                } else {
                    observer.e(spanContext, "trace.json")
                }
                return
            }
            12 -> {
                val controller = target as CameraController
                val executor = first as Executor
                val useCase = second as CameraUseCase
                val registry: CallbackRegistry = controller.captureCallbacks
                (registry.callbacks as HashSet<Any?>).add(useCase)
                (registry.executors as ArrayMap<Any?, Any?>).put(useCase, executor)
                return
            }
            13 -> {
                val task = target as ScreenFlashTask
                val listenerRef = first as AtomicReference<*>
                val completer = second as TaskConfig<Any?>
                StringResources.debug("Camera2CapturePipeline", "ScreenFlashTask#preCapture: invoking applyScreenFlashUi")
                val screenFlash = task.screenFlash
                val currentTimeMillis = System.currentTimeMillis()
                // The deadline is three seconds after now: at currentTimeMillis 1,000,000 the
                // value passed is 1,003,000. The listener is read from the reference at this
                // moment, and the completer is set as soon as apply returns.
                screenFlash.apply(TimeUnit.SECONDS.toMillis(3L) + currentTimeMillis, listenerRef.get() as ScreenFlashListener)
                completer.set(null)
                return
            }
            14 -> {
                val workDatabase = target as WorkDatabase
                val name = first as String
                val launcher = second as WorkLauncher
                val database: q_2 = workDatabase.w().a as WorkDatabase_Impl
                val parentSpan = Sentry.getSpan()
                // A child span is opened only when a Sentry span is active; otherwise span is null
                // and the finish call below is skipped.
                val span = parentSpan?.startChild("db.sql.room", "androidx.work.impl.model.WorkSpecDao")
                val query = gc.r.c(
                    1,
                    "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)"
                )
                // The name binds to the single placeholder, at index 1. The query keeps only ids
                // whose state is outside the three listed values.
                query.S(1, name)
                database.b()
                val cursor = g5_2.C(database, query)
                val ids = try {
                    val list = ArrayList<String>(cursor.count)
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0))
                    }
                    list
                } finally {
                    cursor.close()
                    span?.finish()
                    query.g()
                }
                // Each matching id is cancelled on its own; an empty result cancels nothing.
                for (id in ids) {
                    WorkCancellation.cancelWork(launcher, id)
                }
                return
            }
            15 -> {
                val hub = target as ScopedHub
                val callback = first as ActionCallback
                val session = second as ActionSession
                val mode: ActionMode? = hub.view.startActionMode(ActionCallbackWrapper(callback), 1)
                // The returned mode, null included, is passed with the hub's holder to k_2.b. When
                // it is null the session is closed at once.
                kotlin.jvm.internal.k_2.b(hub.modeHolder, mode)
                if (mode == null) {
                    session.close()
                }
                return
            }
            16 -> {
                val monitor = target as o4_2
                val listener = first as MonitoredListener
                val future = second as y0_2
                Log.d("RequestMonitor", "RequestListener " + listener + " done " + monitor)
                (monitor.b as MutableList<Any?>).remove(future)
                return
            }
            17 -> {
                val swapper = target as OutputSwapper
                val previous = first as OutputEntry?
                val next = second as OutputEntry
                val sink: OutputSink = swapper.sink as OutputSinkImpl
                // The old entry, when there is one, is released before the new one is attached. A
                // null previous leads straight to attach.
                if (previous != null) {
                    sink.release(previous)
                }
                sink.attach(next)
                return
            }
            18 -> {
                val task = target as QueueUpdateTask
                val source = first as ListSource
                val readingPeriod = second as PeriodId?
                val relay: AnalyticsRelay = task.relay
                val items = source.items()
                val tracker = relay.queueTracker
                val player = relay.player
                // The queue is replaced by an immutable copy, so later changes to the source do
                // not reach the tracker. For an empty list, the playing and reading periods keep
                // their old values; otherwise items [p1, p2] set playing to p1 and reading to
                // readingPeriod.
                tracker.queue = ImmutableItems.copyOf(items)
                if (!items.isEmpty()) {
                    tracker.playingPeriod = items.get(0) as PeriodId
                    tracker.readingPeriod = readingPeriod
                }
                // The current period is resolved only when none is set yet, using the player, the
                // new queue, the playing period and the period spec.
                if (tracker.currentPeriod == null) {
                    tracker.currentPeriod = PeriodQueueTracker.resolveCurrentPeriod(
                        player,
                        tracker.queue as ImmutableItems,
                        tracker.playingPeriod as PeriodId?,
                        tracker.periodSpec as PeriodSpec?
                    )
                }
                // The snapshot is taken only after the queue and periods are updated, so the
                // update sees the new queue state.
                tracker.update((player as PlayerCore).snapshot())
                return
            }
            else -> {
                // Handles every variant not matched above. first must be a Pair of an Int and a
                // PeriodId, which are passed on with the load data.
                val forwarder = target as EventForwarder
                val pair = first as Pair<*, *>
                val loadData = second as LoadData
                (forwarder.owner.analytics as AnalyticsRelay).onPeriodEvent(pair.first as Int, pair.second as PeriodId, loadData)
                return
            }
        }
    }
}
