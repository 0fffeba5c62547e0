/*
 * Packs many unrelated callbacks into one class. Each instance holds an integer kind and two
 * untyped slots, payload and extra, and each interface method casts those slots to the types its
 * branch expects and forwards the work to them. The kind fixed at construction picks the branch in
 * apply, call, runTraced, g, k and attachCompleter. The other methods use the slots directly,
 * whatever the kind. All three fields are val, so any changing state lives in the objects the
 * slots point to, and a caller must pair each kind with slot types that match its branch's casts.
 */
package app.dispatch2

import adapter.CompleterAdapter
import ai.eltano.ui.detail.AudioPlaybackHandler
import android.content.Context
import android.os.SystemClock
import android.os.Trace
import android.view.Surface
import callbacks.Action
import camera.CameraRuntime
import camera.CaptureResultInfo
import camera.CaptureResultListener
import camera.DeferredSurface
import camera.InitTask
import camera.SurfaceRequestInfo
import capture.CaptureNode
import capture.ImageCaptureController
import capturecore.CameraControlHandle
import capturecore.CaptureRequestSpec
import capturecore.StateObserver
import capturecore.StateSource
import capturecore.SurfaceClosedException
import capturecore.SurfaceHandle
import com.google.api.gax.grpc.GrpcLoggingInterceptor
import com.google.api.gax.logging.LoggingUtils
import com.google.common.util.concurrent.ListenableFuture
import common.Holder
import completion.FutureCallbackTask
import components.Component
import components.Container
import components.InstanceFactory
import effects.Checks
import effects.InputFormat
import executors.DirectExecutor
import futures.AsyncTransform
import futures.CallbackRunnable
import futures.CompletedFuture
import futures.FutureChain
import futures.FutureOps
import io.grpc.Metadata
import io.sentry.SentryOptions
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.h1_2
import io.sentry.j6_2
import io.sentry.p3_2
import io.sentry.r3_2
import io.sentry.s1_2
import io.sentry.u3_2
import io.sentry.y1_2
import listeners.ListenerEvent
import loading.DoneCheck
import logging.StringResources
import media.ReadPosition
import media.SampleReader
import mediaevents.EventTarget
import mediaevents.LoadInfo
import mediaevents.MediaEventListener
import preview.CaptureResultWaiter
import preview.TextureSurfaceProvider
import provider.ProviderHost
import resolver.Completer
import resolver.FutureResolver
import resolver.ResultCallback
import results.UnitValue
import serialization.ValueReader
import session.CaptureSessionBase
import session.FlashController
import session.SessionOpener
import startup.InitStep
import state.StateTracker
import threading.CameraExecutors
import timeouts.TimeoutResolver
import versions.LibraryVersion
import versions.VersionExtractor
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Implements every callback interface so that one object can be passed to whichever API needs it.
 * Calling a method whose casts do not fit the stored slots throws ClassCastException at the first
 * cast.
 */
class DispatchingTask : CaptureResultListener, FutureResolver, DoneCheck, ListenerEvent,
    LoggingUtils.ThrowingRunnable, AsyncTransform, InstanceFactory, s1_2, r3_2, u3_2,
    io.sentry.instrumentation.file.a_2, p3_2, StateObserver {

    /**
     * Selects the branch in each method that has a when. The shown branches test 1, 5 to 9, 12 to
     * 14, 17, 18, 21 to 23 and 27, and any unmatched value, such as 29, falls to the else branch.
     */
    val kind: Int
    /**
     * Its real type depends on kind and is recovered by a cast at each use, so nothing checks it
     * at construction.
     */
    val payload: Any?
    val extra: Any?

    constructor(kind: Int, payload: Any?, extra: Any?) {
        // General form, where the caller supplies kind and must choose slot values that the
        // matching branches can cast.
        this.kind = kind
        this.payload = payload
        this.extra = extra
    }

    /**
     * The handler argument is never stored. This form only fixes kind 8, which attachCompleter
     * uses to register a capture-result waiter on the control and record it in the list.
     */
    constructor(handler: AudioPlaybackHandler, payload: CameraControlHandle, extra: ArrayList<*>) {
        this.kind = 8
        this.payload = payload
        this.extra = extra
    }

    /**
     * Kind 1 pairs an executor with a function that runs on it once attachCompleter supplies a
     * completer.
     */
    constructor(executor: Executor, function: Action) {
        this.kind = 1
        this.payload = executor
        this.extra = function as kotlin.jvm.internal.l_2
    }

    /**
     * The request goes into extra and the reference into payload, the reverse of the parameter
     * order. Kind 29 has no case of its own, so attachCompleter's else branch reads the slots in
     * this arrangement.
     */
    constructor(request: SurfaceRequestInfo, atomicReference: AtomicReference<*>) {
        this.kind = 29
        this.extra = request
        this.payload = atomicReference
    }

    /**
     * Unpacks the window index and period id from payload and the load info from extra, then
     * passes them to the listener given as the argument.
     */
    override fun accept(listener: Any?) {
        val target = payload as EventTarget
        val data = extra as LoadInfo
        (listener as MediaEventListener).onEvent(target.windowIndex, target.periodId, data)
    }

    /**
     * Produces a future from the input. Kind 5 takes a picture, 21 tears down a session opener, 23
     * starts a flash timeout, and any other kind checks a list of surfaces.
     */
    override fun apply(input: Any?): ListenableFuture<*> {
        when (kind) {
            5 -> {
                val controller = payload as ImageCaptureController
                val requests = extra as ArrayList<*>
                val session = controller.session
                // Only the first request spec is read for quality and rotation, so an empty list
                // throws IndexOutOfBoundsException here.
                val qualityOptions = (requests[0] as CaptureRequestSpec).options
                val qualityKey = CaptureRequestSpec.JPEG_QUALITY
                // The default of 100 stays in place only when retrieve throws
                // IllegalArgumentException, which is treated as the key being absent.
                var quality: Any? = 100
                try {
                    quality = qualityOptions.retrieve(qualityKey)
                } catch (e: IllegalArgumentException) {
                }
                // If retrieve returns null instead of throwing, requireNonNull throws here rather
                // than falling back to 100.
                val jpegQuality = Objects.requireNonNull(quality as Int?)
                val rotationOptions = (requests[0] as CaptureRequestSpec).options
                val rotationKey = CaptureRequestSpec.ROTATION
                // Rotation falls back to 0 degrees under the same rule, and a null result throws
                // at the requireNonNull below.
                var rotation: Any? = 0
                try {
                    rotation = rotationOptions.retrieve(rotationKey)
                } catch (e: IllegalArgumentException) {
                }
                val rotationDegrees = Objects.requireNonNull(rotation as Int?)
                val pipelineRef = (session.payload as CaptureNode).pipelineRef
                val future: ListenableFuture<*>
                // Without a pipeline reference no picture is attempted. The caller gets a
                // CompletedFuture wrapping the error instead of an exception.
                if (pipelineRef != null) {
                    val pipeline = pipelineRef.value as CapturePipeline
                    future = FutureOps.wrap(CompleterAdapter.future(TakePictureTask(pipeline, jpegQuality, rotationDegrees)))
                } else {
                    val error = Exception("Failed to take picture: pipeline is not ready.")
                    future = CompletedFuture(error, 1)
                }
                return future
            }
            21 -> {
                val opener = payload as SessionOpener
                val surface: SurfaceHandle = extra as DeferredSurface
                // The opener is stopped before the surface is closed, and release comes last. Its
                // returned future becomes this method's result.
                opener.stop()
                surface.close()
                return opener.release()
            }
            23 -> {
                val flash = payload as FlashController
                val callback = extra as ResultCallback
                // Three seconds, that is 3000 ms, goes to TimeoutResolver along with the callback
                // and the flash controller's scheduler.
                val timeoutMs = TimeUnit.SECONDS.toMillis(3L)
                val scheduler = flash.scheduler
                return CompleterAdapter.future(TimeoutResolver(2, timeoutMs, callback, scheduler))
            }
            else -> {
                val session = payload as CaptureSessionBase
                val surfaces = extra as ArrayList<*>
                val results = input as List<*>
                StringResources.debug("SyncCaptureSessionBase", "[" + session + "] getSurface done with results: " + results)
                val future: CompletedFuture
                // There are three outcomes. An empty list gives an error future. Any null entry
                // reports the surface at the same index as closed. Otherwise the list passes
                // through unchanged. For example, results [s0, null, s2] make indexOf return 1, so
                // surfaces[1] is named in the SurfaceClosedException.
                if (results.isEmpty()) {
                    val error = IllegalArgumentException("Unable to open capture session without surfaces")
                    future = CompletedFuture(error, 1)
                } else if (results.contains(null)) {
                    // This relies on surfaces and results sharing the same order and length, and
                    // only the first null is reported.
                    val error = SurfaceClosedException("Surface closed", surfaces[results.indexOf(null)] as SurfaceHandle)
                    future = CompletedFuture(error, 1)
                } else {
                    future = FutureOps.immediate(results)
                }
                return future
            }
        }
    }

    override fun applyCaptureResult(captureResult: CaptureResultInfo) {
        val pipeline = payload as CapturePipeline
        val request = extra as SurfaceRequestInfo
        // YUV input is chosen only when both the camera info and this capture result report YUV
        // capability. Either one failing selects DEFAULT.
        val format = if (request.cameraInfo.isYuvCapable() && captureResult.yuvCapable) {
            InputFormat.YUV
        } else {
            InputFormat.DEFAULT
        }
        val renderer = pipeline.renderer
        // Checks the renderer's initialized flag and its render thread before any of its state is
        // read or changed.
        Checks.checkFlag(renderer.initialized as AtomicBoolean, true)
        Checks.checkThread(renderer.renderThread as Thread)
        // The config is reapplied only on an actual format change, so repeated results with the
        // same capability cost just the comparison.
        if (renderer.inputFormat as InputFormat != format) {
            renderer.inputFormat = format
            renderer.applyConfig(renderer.config)
        }
    }

    override fun c(context: Holder) {
        val scope = payload as io.sentry.w0_2
        val options = extra as SentryOptions
        val baggage = context.attachment as io.sentry.c_2
        // Entries are written only while the baggage's e flag is set. Clearing it at the end means
        // a later call with the same baggage leaves it untouched.
        if (baggage.e) {
            val current = scope.J()
            val replayId = scope.I()
            baggage.b("sentry-trace_id", (current.value as io.sentry.protocol.v_2).toString())
            baggage.b("sentry-public_key", options.retrieveParsedDsn().b)
            baggage.b("sentry-release", options.release)
            baggage.b("sentry-environment", options.environment)
            // The replay id entry is skipped when the scope's value equals
            // io.sentry.protocol.v_2.b.
            if (io.sentry.protocol.v_2.b != replayId) {
                baggage.b("sentry-replay_id", replayId.toString())
            }
            // The transaction and sampled entries are written with null values.
            baggage.b("sentry-transaction", null)
            if (baggage.e) {
                baggage.c = null
            }
            baggage.b("sentry-sampled", null)
            baggage.e = false
        }
    }

    @Throws(IOException::class)
    override fun call(): Any? {
        // Runs one blocking I/O step on the stream in payload. Kind 17 reads into the buffer, 18
        // reads a single value, and any other kind writes the whole buffer.
        when (kind) {
            17 -> {
                val stream = payload as io.sentry.instrumentation.file.e_2
                val buffer = extra as ByteArray
                return stream.a.read(buffer)
            }
            18 -> {
                val stream = payload as io.sentry.instrumentation.file.e_2
                val result = extra as AtomicInteger
                val read = stream.a.read()
                // The value read, including -1, goes into the shared AtomicInteger, because the
                // return value only signals whether something was read.
                result.set(read)
                // 1 when a byte was read, 0 at end of stream
                return if (read != -1) 1 else 0
            }
            else -> {
                val stream = payload as io.sentry.instrumentation.file.g_2
                val buffer = extra as ByteArray
                stream.a.write(buffer)
                // The result is the buffer length, not a value returned by write.
                return buffer.size
            }
        }
    }

    override fun runTraced(container: Container): Any? {
        // Kind 6 builds a LibraryVersion from the name and a version extracted with the
        // container's Context. Any other kind runs the component's factory inside a trace section
        // named by payload.
        when (kind) {
            6 -> {
                val name = payload as String
                val version = (extra as VersionExtractor).extract(container.get(Context::class.java) as Context)
                return LibraryVersion(name, version)
            }
            else -> {
                val sectionName = payload as String
                val component = extra as Component
                try {
                    Trace.beginSection(sectionName)
                    return component.factory.runTraced(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    override fun e(): Any? {
        payload as ValueReader
        val jsonReader = extra as y1_2
        // Falls back through the value kinds the reader can produce
        return try {
            (jsonReader.b as io.sentry.vendor.gson.stream.a_2).J0()
        } catch (e: Exception) {
            // The second and third attempts reuse the same reader after a failed call. If K0 also
            // throws, that exception leaves e.
            try {
                (jsonReader.b as io.sentry.vendor.gson.stream.a_2).I0()
            } catch (e1: Exception) {
                (jsonReader.b as io.sentry.vendor.gson.stream.a_2).K0()
            }
        }
    }

    /**
     * Advances the reader only while it is unfinished. It refreshes, adjusts the stored position
     * against the reader's clock, and then advances to that position plus the offset, for example
     * positionUs 1000 with offsetUs 500 gives 1500. A false result from advance marks the reader
     * finished, and from then on calls return true without touching it.
     */
    override fun checkDone(): Boolean {
        val reader = payload as SampleReader
        val position = extra as ReadPosition
        if (!reader.finished) {
            reader.refresh()
            position.positionUs = ReadPosition.adjust(reader.clock, position.positionUs)
            val positionUs = position.positionUs
            reader.finished = !reader.advance(reader.buffer, positionUs + position.offsetUs)
        }
        return reader.finished
    }

    override fun g(transaction: h1_2) {
        // Calls F on the scope only when the given transaction is the very same object, by
        // identity rather than equals, as the one picked by kind. Kind 12 compares with the tracer
        // in payload, 13 with the transaction in payload, and others with the listener's e field.
        when (kind) {
            12 -> {
                val tracer = payload as j6_2
                val scope = extra as io.sentry.w0_2
                if (transaction === tracer) {
                    scope.F()
                }
            }
            13 -> {
                val current = payload as h1_2
                val scope = extra as io.sentry.w0_2
                if (transaction === current) {
                    scope.F()
                }
            }
            else -> {
                val listener = payload as io.sentry.android.core.internal.gestures.f_2
                val scope = extra as io.sentry.w0_2
                if (transaction === listener.e) {
                    scope.F()
                }
            }
        }
    }

    /**
     * The source argument is ignored. The observer in extra is notified with the tracker from
     * payload instead.
     */
    override fun onStateChanged(source: StateSource) {
        val tracker = payload as StateTracker
        val observer = extra as StateObserver
        observer.onStateChanged(tracker)
    }

    override fun k(scope: io.sentry.w0_2) {
        // Hands P on the scope a new object built from payload, the scope and the transaction in
        // extra. Kind 14 builds an io.sentry.android.core.d_2, and any other kind builds a
        // CallbackTask with 10.
        when (kind) {
            14 -> {
                val integration = payload as ActivityLifecycleIntegration
                val transaction = extra as h1_2
                scope.P(io.sentry.android.core.d_2(integration, scope, transaction))
            }
            else -> {
                val listener = payload as io.sentry.android.core.internal.gestures.f_2
                val transaction = extra as h1_2
                scope.P(CallbackTask(listener, scope, transaction, 10))
            }
        }
    }

    /**
     * Starts work tied to the completer and returns a label string describing it. Kind 1 returns
     * UnitValue.INSTANCE instead.
     */
    override fun attachCompleter(completer: Completer): Any? {
        when (kind) {
            1 -> {
                val executor = payload as Executor
                val function = extra as kotlin.jvm.internal.l_2
                // The same flag goes to the cancellation listener and to the task run on the
                // executor.
                val cancelled = AtomicBoolean(false)
                completer.addCancellationListener(FlagTask(cancelled, 4), DirectExecutor.INSTANCE)
                executor.execute(CompleterTask(cancelled, completer, function as Action))
                return UnitValue.INSTANCE
            }
            7 -> {
                val provider = payload as ProviderHost
                val runtime = extra as CameraRuntime
                // The chain is built while holding the provider's lock. It starts from an already
                // completed future, runs the init step, and then passes the outcome to a callback
                // holding the completer, all on the direct executor.
                synchronized(provider.lock) {
                    val chain = FutureChain.from(CompletedFuture.EMPTY)
                    val step = InitStep(runtime, 2)
                    val initChain = FutureOps.transformAsync(chain, ValueTask(step, 10), CameraExecutors.directExecutor())
                    val callback = FutureCallbackTask(6, completer, runtime)
                    val callbackExecutor = CameraExecutors.directExecutor()
                    initChain.addListener(CallbackRunnable(0, initChain, callback), callbackExecutor)
                }
                return "ProcessCameraProvider-initializeCameraX"
            }
            8 -> {
                val control = payload as CameraControlHandle
                @Suppress("UNCHECKED_CAST")
                val waiters = extra as ArrayList<Any?>
                val waiter = CaptureResultWaiter(completer, control)
                // The waiter is added to the shared list before it is registered as a capture
                // callback, so it is already in the list if a result arrives at once.
                waiters.add(waiter)
                control.addCaptureCallback(CameraExecutors.directExecutor(), waiter)
                return "waitForCaptureResult"
            }
            9 -> {
                val provider = payload as TextureSurfaceProvider
                val surface = extra as Surface
                StringResources.debug("TextureViewImpl", "Surface set on Preview.")
                provider.surfaceRequest.provideSurface(surface, CameraExecutors.directExecutor(), CompletionTask(completer, 2))
                return "provideSurface[request=" + provider.surfaceRequest + " surface=" + surface + "]"
            }
            22 -> {
                val flash = payload as FlashController
                val reference = extra as AtomicReference<*>
                // Flash start work is posted to the main thread, with the reference and completer
                // passed to the task.
                CameraExecutors.mainThreadExecutor().execute(CompleterTask(flash, reference, completer, 13))
                return "OnScreenFlashStart"
            }
            27 -> {
                val runtime = payload as CameraRuntime
                val context = extra as Context
                val executor = runtime.executor
                // The start time is read before the init task is queued and passed to it together
                // with the completer.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                executor.execute(InitTask(runtime, context, executor, 1, completer, elapsedRealtime))
                return "CameraX initInternal"
            }
            else -> {
                // Used by kind 29. This branch only stores the completer in the shared reference,
                // and the label carries the request's hash code.
                val request = extra as SurfaceRequestInfo
                @Suppress("UNCHECKED_CAST")
                (payload as AtomicReference<Any?>).set(completer)
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
        }
    }

    /**
     * Passes the gRPC metadata in payload and the string map in extra to GrpcLoggingInterceptor.a,
     * with nothing kind-specific.
     */
    override fun run() {
        @Suppress("UNCHECKED_CAST")
        GrpcLoggingInterceptor.a(payload as Metadata, extra as HashMap<String, String>)
    }
}
