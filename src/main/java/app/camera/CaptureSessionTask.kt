/*
 * Bundles four untyped values behind several callback interfaces, and each callback casts them to
 * its own types, so an instance serves only the callback its arguments were built for. One use
 * scans a cache directory and hands each unprocessed file to a processor. Another opens a camera
 * capture session: apply registers the opener and builds a second instance whose attachCompleter
 * acquires the surfaces and starts the session. A third builds track entries that flag formats
 * fitting a viewport, and the last fills a scope for an error report, with the secondary
 * constructor reordering its arguments.
 */
package app.camera

import adapter.FutureAdapter
import android.graphics.Point
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import callbacks.TaskRunnable
import collect.FixedList
import collect.ListFactory
import com.google.android.gms.internal.measurement.e6_2
import com.google.common.util.concurrent.ListenableFuture
import compat.CameraAccessCompatException
import compat.CameraDeviceImpl
import concurrent.Completer
import concurrent.CompleterResolver
import device.CameraDeviceWrapper
import executors.ExecutorProvider
import futures.AsyncTransform
import futures.FailedFuture
import futures.FutureListener
import futures.FutureUtils
import hints.HintFactory
import io.sentry.ILogger
import io.sentry.ScopeCallback
import io.sentry.SentryLevel
import io.sentry.d4_2
import io.sentry.w0_2
import media.FormatGroup
import numbers.IntMath
import params.SessionConfig
import session.CaptureSessionOpener
import strings.StringLimits
import surface.ClosedSurfaceException
import surface.SurfaceHandle
import util.Checks
import java.io.File
import java.util.concurrent.CancellationException

class CaptureSessionTask(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?
) : TrackInfoFactory, CompleterResolver, AsyncTransform, ScopeCallback {

    /**
     * Makes one pass over the directory in fourth, skipping non-files and paths already in
     * processed, and stops early once the check on the limiter returns true. Any failure inside
     * the try is logged and ends the pass, but the closing debug log still runs.
     */
    fun processCachedFiles() {
        val logger = first as ILogger
        val args = arrayOfNulls<Any>(1)
        val cacheDirPath = second as String
        args[0] = cacheDirPath
        val processor = third as io.sentry.u_2
        val dir = fourth as File
        val debug = SentryLevel.DEBUG
        logger.log(debug, "Started processing cached files from %s", *args)
        val processed = processor.d
        val processorLogger = processor.b
        try {
            processorLogger.log(debug, "Processing dir. %s", dir.absolutePath)
            val files = dir.listFiles(io.sentry.s_2(processor, 0))
            // listFiles returns null when the path is not a directory or cannot be read, so
            // nothing is processed.
            if (files == null) {
                processorLogger.log(SentryLevel.ERROR, "Cache dir %s is null or is not a directory.", dir.absolutePath)
            } else {
                processorLogger.log(debug, "Processing %d items from cache dir %s", files.size, dir.absolutePath)
                for (file in files) {
                    if (!file.isFile) {
                        processorLogger.log(SentryLevel.DEBUG, "File %s is not a File.", file.absolutePath)
                    } else {
                        val absolutePath = file.absolutePath
                        if (processed.contains(absolutePath)) {
                            processorLogger.log(
                                SentryLevel.DEBUG,
                                "File '%s' has already been processed so it will not be processed again.",
                                absolutePath
                            )
                        } else {
                            val rateLimiter = processor.a.l()
                            if (rateLimiter != null && rateLimiter.f(io.sentry.l_2.All)) {
                                processorLogger.log(SentryLevel.INFO, "DirectoryProcessor, rate limiting active.")
                                break
                            }
                            processorLogger.log(SentryLevel.DEBUG, "Processing file: %s", absolutePath)
                            processor.b(
                                file,
                                HintFactory.create(io.sentry.t_2(processor.c, processor.b, absolutePath, processed))
                            )
                            // Pauses 100 ms between files; an interrupt here throws and is caught
                            // below, which ends the pass.
                            Thread.sleep(100L)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            processorLogger.log(SentryLevel.ERROR, e, "Failed processing '%s'", dir.absolutePath)
        }
        logger.log(SentryLevel.DEBUG, "Finished processing cached files from %s", cacheDirPath)
    }

    /**
     * When the close quirk is on, every session in the repository snapshot is closed first. Under
     * the opener lock, a disabled opener yields a failed future holding a CancellationException.
     * Otherwise the opener joins the creating set, and a second instance is built with the
     * argument order attachCompleter expects (opener, surfaces, wrapper, config). Its future
     * becomes openFuture, with a TaskRunnable listener on the direct executor, and the return
     * happens while the lock is held.
     */
    override fun apply(input: Any?): ListenableFuture<*> {
        val opener = first as CaptureSessionOpener
        val device = second as CameraDevice
        val config = third as SessionConfig
        val surfaces = fourth as List<*>
        if (opener.closeQuirk.enabled) {
            for (other in opener.repository.sessionsSnapshot()) {
                other.closeSession()
            }
        }
        opener.debugLog("start openCaptureSession")
        val failed = synchronized(opener.lock) {
            if (!opener.disabled) {
                val repository = opener.repository
                synchronized(repository.lock) {
                    (repository.creatingSessions as LinkedHashSet<Any?>).add(opener)
                }
                val wrapper = CameraDeviceWrapper(device)
                val future = FutureAdapter.getFuture(CaptureSessionTask(opener, surfaces, wrapper, config))
                opener.openFuture = future
                val callback = TaskRunnable(opener, 14)
                val executor = ExecutorProvider.direct()
                future.addListener(FutureListener(0, future, callback), executor)
                return FutureUtils.wrap(opener.openFuture)
            }
            val e = CancellationException("Opener is disabled")
            FailedFuture(e, 1)
        }
        return failed
    }

    /**
     * First finds maxPixels, the smallest format area whose sides reach at least 98% of the
     * viewport scaled to that format's aspect. Then every format becomes a TrackInfo flagged by
     * whether its area is at most that bound. An unbounded viewport side (Int.MAX_VALUE) or no
     * qualifying format leaves maxPixels at Int.MAX_VALUE, which flags every format.
     */
    override fun create(rendererIndex: Int, group: FormatGroup, formatSupport: IntArray): FixedList {
        val params = first as SelectionParameters
        val language = second as String
        val mixedSupports = third as IntArray
        val viewport = fourth as Point?
        val mixedSupport = mixedSupports[rendererIndex]
        // A non-null viewport point overrides both sizes from the parameters.
        val viewportWidth = if (viewport != null) viewport.x else params.viewportWidth
        val viewportHeight = if (viewport != null) viewport.y else params.viewportHeight
        val orientationMayChange = params.viewportOrientationMayChange
        var maxPixels: Int
        if (viewportWidth != Int.MAX_VALUE && viewportHeight != Int.MAX_VALUE) {
            maxPixels = Int.MAX_VALUE
            for (index in 0 until group.length) {
                val format = group.formats[index]
                val width = format.width
                val height = format.height
                if (width > 0 && height > 0) {
                    val maxWidth: Int
                    val maxHeight: Int
                    // Swap the viewport sides when the format and viewport orientations differ
                    if (orientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
                        maxWidth = viewportHeight
                        maxHeight = viewportWidth
                    } else {
                        maxHeight = viewportHeight
                        maxWidth = viewportWidth
                    }
                    // Fits the viewport to the format's aspect ratio. For example, a 640x480
                    // format with a 1280x720 viewport gives 640*720 = 460800, which is less than
                    // 480*1280 = 614400, so point = (ceil(460800/480) = 960, 720). The format
                    // would need width >= 940 and height >= 705, so 640x480 does not lower
                    // maxPixels.
                    val widthTimesMaxHeight = width * maxHeight
                    val heightTimesMaxWidth = height * maxWidth
                    val point = if (widthTimesMaxHeight >= heightTimesMaxWidth) {
                        Point(maxWidth, IntMath.ceilDivide(heightTimesMaxWidth, width))
                    } else {
                        Point(IntMath.ceilDivide(widthTimesMaxHeight, height), maxHeight)
                    }
                    val formatWidth = format.width
                    val pixelCount = formatWidth * height
                    if (formatWidth >= (point.x * 0.98f).toInt() &&
                        height >= (point.y * 0.98f).toInt() &&
                        pixelCount < maxPixels
                    ) {
                        maxPixels = pixelCount
                    }
                }
            }
        } else {
            maxPixels = Int.MAX_VALUE
        }
        val builder = ListFactory.builder()
        for (index in 0 until group.length) {
            val format = group.formats[index]
            val width = format.width
            val height: Int
            // A side of -1 means the size is unknown, so the area is -1 and the format is flagged
            // only when maxPixels is unbounded.
            val pixelCount = if (width != -1 && format.height.also { height = it } != -1) {
                width * height
            } else {
                -1
            }
            val withinViewport = maxPixels == Int.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels
            builder.add(
                TrackInfo(rendererIndex, group, index, params, formatSupport[index], language, mixedSupport, withinViewport)
            )
        }
        return builder.build()
    }

    /**
     * Passes ERROR and the monitor_category tag to the scope, and the fingerprint only when it is
     * non-empty. Each extra goes in with its value passed through StringLimits.truncate with 200.
     * Extra keys and values must be Strings, or the casts throw.
     */
    override fun run(scope: w0_2) {
        val category = second as String
        val fingerprint = first as List<String>
        val extras = third as Map<*, *>
        val message = fourth as String
        scope.o(SentryLevel.ERROR)
        scope.j("monitor_category", category)
        if (!fingerprint.isEmpty()) {
            scope.f(fingerprint)
        }
        for (entry in extras.entries) {
            scope.j(entry.key as String, StringLimits.truncate(200, entry.value as String))
        }
        d4_2.a(e6_2.o(category, ": ", message), SentryLevel.ERROR)
    }

    /**
     * Releases any previously configured surfaces, then acquires each new one. If one is closed,
     * those acquired before it are released and the exception propagates, leaving
     * configuredSurfaces null. Because z stays false, the check passes only when no completer was
     * set yet. The session is then created on the wrapped CameraDevice, with CameraAccessException
     * rethrown as the compat type, and the returned description names the opener.
     */
    @Throws(CameraAccessCompatException::class, ClosedSurfaceException::class)
    override fun attachCompleter(completer: Completer): Any {
        val opener = first as CaptureSessionOpener
        val surfaces = second as List<*>
        val wrapper = third as CameraDeviceWrapper
        val config = fourth as SessionConfig
        synchronized(opener.lock) {
            var z: Boolean
            synchronized(opener.lock) {
                synchronized(opener.lock) {
                    val previous = opener.configuredSurfaces
                    if (previous != null) {
                        for (surface in previous) {
                            (surface as SurfaceHandle).release()
                        }
                        opener.configuredSurfaces = null
                    }
                }
                val empty = surfaces.isEmpty()
                z = false
                if (!empty) {
                    var index = 0
                    try {
                        do {
                            (surfaces[index] as SurfaceHandle).acquire()
                            index++
                        } while (index < surfaces.size)
                    } catch (e: ClosedSurfaceException) {
                        // Release the surfaces acquired before the failure
                        for (back in index - 1 downTo 0) {
                            (surfaces[back] as SurfaceHandle).release()
                        }
                        throw e
                    }
                }
                // Stored only after every acquisition succeeds; an empty list is stored too, with
                // nothing acquired.
                opener.configuredSurfaces = surfaces
            }
            Checks.checkState(
                "The openCaptureSessionCompleter can only set once!",
                if (opener.openCompleter == null) true else z
            )
            opener.openCompleter = completer
            // The device implementation keeps the CameraDevice in its primary slot.
            val impl: CameraStateHolder = wrapper.impl as CameraDeviceImpl
            val configuration = config.impl.configuration
            try {
                (impl.primary as CameraDevice).createCaptureSession(configuration)
            } catch (e: CameraAccessException) {
                throw CameraAccessCompatException(e)
            }
            return "openCaptureSession[session=$opener]"
        }
    }

    /**
     * Reorders the arguments into the (fingerprint, category, extras, message) slots that run
     * reads.
     */
    constructor(category: String, message: String, extras: Map<*, *>, fingerprint: List<*>) :
        this(fingerprint, category, extras, message)
}
