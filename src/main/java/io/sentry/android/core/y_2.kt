/*
 * Defines a single Runnable that runs one of thirty branches, picked by kind: cases 0 to 28, plus
 * a fallback for any other number. Each branch casts value and argument to the types it expects
 * and then acts on them. Work covered includes Choreographer lookup, native scope updates, replay
 * cleanup, scope cache writes, camera session bookkeeping, an upload guarded by a latch, and a
 * state update posted to a handler. The object holds no state of its own beyond its three fields.
 * A kind paired with the wrong operand types only fails when run() executes, with a
 * ClassCastException.
 */
package io.sentry.android.core

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.TotalCaptureResult
import android.media.AudioManager
import android.util.ArrayMap
import android.view.Choreographer
import android.view.Surface
import camera.CameraImpl
import camera.CaptureRequester
import camera.CaptureResultDispatcher
import camera.CaptureResultListener
import camera.CaptureSession
import camera.SessionCallback
import cameracore.AttachInfo
import cameracore.DeferredSurface
import cameracore.SessionEvent
import cameracore.SessionListener
import function.StateTransform
import futureadapter.FutureAdapter
import futures.Completer
import futureutil.FutureUtils
import io.sentry.Breadcrumb
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.n6_2
import io.sentry.ndk.NativeScope
import io.sentry.protocol.Contexts
import io.sentry.protocol.User
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.android.HandlerContext
import playback.AudioCallback
import playback.HandlerDispatcher
import playback.StateUpdate
import priority.PriorityLevel
import scheduling.UploadJob
import shared.SharedServices
import state.StateHolder
import tasks.PendingTask
import transport.Destination
import transport.UploadRuntime
import work.WorkContext
import workutil.WorkIdProcessor

/**
 * Construction never checks that kind, value and argument fit together; every check is a cast
 * inside run().
 */
class y_2 : Runnable {
    /**
     * Selects the branch in run(); values 0 to 28 have their own case and every other value,
     * including negatives, takes the else branch.
     */
    @JvmField
    val kind: Int

    /**
     * In most branches this is the receiver the work is done on; cases 3 and 4 ignore it.
     */
    @JvmField
    val value: Any?

    @JvmField
    val argument: Any?

    constructor(kind: Int, value: Any?, argument: Any?) {
        this.kind = kind
        this.value = value
        this.argument = argument
    }

    /**
     * Branches without a try block let their exceptions reach whatever thread calls run().
     */
    override fun run() {
        when (kind) {
            0 -> (value as c0_2).f(argument as ILogger)

            1 -> {
                val collector = value as io.sentry.android.core.internal.util.o
                val logger = argument as ILogger
                try {
                    // If the lookup throws, j keeps its earlier value and the error is only
                    // logged, so run() still returns normally.
                    collector.j = Choreographer.getInstance()
                } catch (th: Throwable) {
                    logger.h(
                        SentryLevel.ERROR,
                        "Error retrieving Choreographer instance. Slow and frozen frames will not be reported.",
                        th
                    )
                }
            }

            2 -> {
                val observer = value as io.sentry.android.ndk.c_2
                val breadcrumb = argument as Breadcrumb
                val options = observer.a
                val level = breadcrumb.i
                var data: String? = null
                // A breadcrumb with no level passes a null level name to the native call.
                val levelName = level?.name?.lowercase(Locale.ROOT)
                val timestamp = io.sentry.DateUtils.getTimestamp(breadcrumb.b())
                try {
                    val map = breadcrumb.f
                    // An empty map leaves data null, so native code gets null rather than a
                    // serialized empty map; a serializer failure also leaves it null.
                    if (!map.isEmpty()) {
                        data = options.serializer.a(map)
                    }
                } catch (th: Throwable) {
                    options.logger.f(SentryLevel.ERROR, th, "Breadcrumb data is not serializable.")
                }
                // The breadcrumb reaches native code even when its data could not be serialized.
                NativeScope.nativeAddBreadcrumb(levelName, breadcrumb.d, breadcrumb.g, breadcrumb.e, timestamp, data)
            }

            3 -> {
                val trace = argument as n6_2
                NativeScope.nativeSetTrace(trace.a.toString(), trace.b.toString())
            }

            4 -> {
                // A null user clears the native user instead of setting an empty one.
                val user = argument as User?
                if (user == null) {
                    NativeScope.nativeRemoveUser()
                } else {
                    NativeScope.nativeSetUser(user.b, user.a, user.d, user.c)
                }
            }

            5 -> {
                val dir = value as File
                val strategy: io.sentry.android.replay.capture.c_2 =
                    argument as io.sentry.android.replay.capture.f_2
                // The Boolean result of the delete is ignored, so l(-1) runs whether or not the
                // directory was fully removed.
                dir.deleteRecursively()
                strategy.l(-1)
            }

            6 -> {
                val task = value as PendingTask
                val options = argument as io.sentry.SentryOptions
                try {
                    // A failing task is logged and swallowed, so the thread running it carries on.
                    task.run()
                } catch (th: Throwable) {
                    options.logger
                        .h(SentryLevel.ERROR, "Failed to execute task ReplayIntegration.finalize_previous_replay", th)
                }
            }

            7 -> {
                val task = value as Runnable
                val executor = argument as io.sentry.android.replay.util.e_2
                try {
                    task.run()
                } catch (th: Throwable) {
                    executor.b.logger.h(
                        SentryLevel.ERROR,
                        "Failed to execute task " + (if (task is io.sentry.android.replay.util.f_2) task.a else ""),
                        th
                    )
                }
            }

            8 -> (value as io.sentry.cache.f_2).e(argument as List<*>, "fingerprint.json")

            9 -> {
                val observer = value as io.sentry.cache.f_2
                val breadcrumb = argument as Breadcrumb
                // Only IOException is caught here; any other exception, including a failed cast of
                // b.a(), propagates.
                try {
                    (observer.b.a() as io.sentry.cache.tape.e_2).f(breadcrumb)
                } catch (e: IOException) {
                    observer.a.logger.h(SentryLevel.ERROR, "Failed to add breadcrumb to file queue", e)
                }
            }

            10 -> (value as io.sentry.cache.f_2).e(argument as io.sentry.protocol.v_2, "replay.json")

            // Cases 11 to 13 share one pattern: a null argument calls a(fileName), and a non-null
            // one is written with e(value, fileName), using the same file name.
            11 -> {
                val observer = value as io.sentry.cache.f_2
                val transaction = argument as String?
                if (transaction == null) {
                    observer.a("transaction.json")
                } else {
                    observer.e(transaction, "transaction.json")
                }
            }

            12 -> {
                val observer = value as io.sentry.cache.f_2
                val user = argument as User?
                if (user == null) {
                    observer.a("user.json")
                } else {
                    observer.e(user, "user.json")
                }
            }

            13 -> {
                val observer = value as io.sentry.cache.f_2
                val level = argument as SentryLevel?
                if (level == null) {
                    observer.a("level.json")
                } else {
                    observer.e(level, "level.json")
                }
            }

            14 -> {
                val observer = value as io.sentry.cache.f_2
                val task = argument as Runnable
                try {
                    task.run()
                } catch (th: Throwable) {
                    observer.a.logger.h(SentryLevel.ERROR, "Serialization task failed", th)
                }
            }

            15 -> (value as io.sentry.cache.f_2).e(argument as Contexts, "contexts.json")

            16 -> {
                val session = value as CaptureSession
                val surface = argument as DeferredSurface
                // The surface is dropped from both the set and the map of the same registry.
                val registry = session.surfaceRegistry
                (registry.surfaces as HashSet<Any?>).remove(surface)
                (registry.surfaceMap as ArrayMap<Any?, Any?>).remove(surface)
            }

            17 -> {
                val session = value as CaptureSession
                val completer = argument as Completer
                // The time is read once, before the future is built; the future's outcome is
                // passed to the completer on the direct executor.
                val time = session.time()
                FutureUtils.propagate(
                    true,
                    FutureAdapter.toFuture(io.sentry.instrumentation.file.c_2(time, session)),
                    completer,
                    SharedServices.directExecutor()
                )
            }

            18 -> {
                val dispatcher = value as CaptureResultDispatcher
                val result = argument as TotalCaptureResult
                // Matches are gathered first and removed after the loop, because removing from a
                // HashSet while iterating it throws ConcurrentModificationException. For example,
                // with three pending listeners where one returns true, two stay pending for the
                // next result.
                val matched = HashSet<CaptureResultListener>()
                val listeners = dispatcher.pendingListeners as HashSet<CaptureResultListener>
                for (listener in listeners) {
                    if (listener.onCaptureResult(result)) {
                        matched.add(listener)
                    }
                }
                if (!matched.isEmpty()) {
                    listeners.removeAll(matched)
                }
            }

            19 -> {
                val surface = value as Surface
                val texture = argument as SurfaceTexture
                // The Surface is released before the SurfaceTexture it was built on.
                surface.release()
                texture.release()
            }

            20 -> {
                val camera = value as CameraImpl
                val completer = argument as Completer
                val session = camera.activeSession
                // With no active session the answer is false, and attach state is never consulted.
                if (session == null) {
                    completer.set(false)
                } else {
                    val key = CameraImpl.keyOf(session)
                    completer.set(camera.attachState.isInUse(key))
                }
            }

            21 -> {
                val camera = value as CameraImpl
                val useCaseId = argument as String
                camera.log("Use case " + useCaseId + " INACTIVE", null)
                // An entry whose use case is still attached keeps its place with only active
                // cleared; it is removed only when it is neither active nor attached.
                val infos = camera.attachState.attachInfos as LinkedHashMap<Any?, Any?>
                if (infos.containsKey(useCaseId)) {
                    val info = infos.get(useCaseId) as AttachInfo
                    info.active = false
                    if (!info.attached) {
                        infos.remove(useCaseId)
                    }
                }
                // refresh() runs even when the id was not in the map.
                camera.refresh()
            }

            22 -> (value as SessionListener).onEvent(argument as SessionEvent)

            23 -> {
                val session = value as CaptureSession
                val callback = argument as SessionCallback
                (session.callbackRegistry.callbacks as HashSet<Any?>).remove(callback)
            }

            24 -> (value as CaptureRequester).submit(argument as Completer)

            25 -> {
                val target = value as WorkContext
                // The UUID is passed on in its string form.
                val id = (argument as UUID).toString()
                WorkIdProcessor.process(target, id)
            }

            26 -> HandlerContext.f(value as CancellableContinuation<*>, argument as HandlerContext)

            27 -> {
                val context = value as Context
                val callback = argument as AudioCallback
                // getSystemService may return null, which is stored as it is; the callback
                // proceeds in either case.
                SharedServices.audioManager = context.getSystemService("audio") as AudioManager?
                callback.proceed()
            }

            28 -> {
                val job = value as UploadJob
                val latch = argument as CountDownLatch
                // Any Exception from the upload is swallowed so that the countDown below still
                // runs and a thread waiting on the latch is released.
                try {
                    val holder = job.target
                    val priority = PriorityLevel.HIGHEST
                    val destination = (holder.context as Destination).withPriority(priority)
                    UploadRuntime.getInstance().uploader.upload(destination, 1)
                } catch (e: Exception) {
                    // a failed upload still releases the latch below
                }
                latch.countDown()
            }

            else -> {
                val holder = value as StateHolder
                // The transformed state is stored on the holder before anything is dispatched.
                val newState = (argument as StateTransform).apply(holder.current)
                holder.current = newState
                val update = StateUpdate(holder, newState, 1)
                val dispatcher = holder.dispatcher as HandlerDispatcher
                // If the handler's looper thread has died, the update is not posted, but
                // holder.current has already changed.
                if (dispatcher.handler.looper.thread.isAlive) {
                    dispatcher.post(update)
                }
            }
        }
    }
}
