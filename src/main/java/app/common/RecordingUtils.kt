/*
 * Provides an abstract worker factory plus a companion object of static helpers. createWorker2
 * first asks the subclass's findWorker and, if that returns null, builds the worker by reflection;
 * either way it rejects an instance whose d flag is already set. Most companion helpers build
 * monitoring events by filling a string metadata map with trace id, source, stage and failure
 * reason. MonitorEvent builders also attach a tag list from recordingLifecycleTags, while the
 * breadcrumb builders attach none. Other helpers convert between okhttp3 and ne request and
 * response types, build replay view nodes with masking decisions, enforce the content-URI trigger
 * worker limit, and remember Compose objects in composer slots. Shared mutable state is the
 * instant-app cache (appContext, isInstantApp), guarded by the @Synchronized checkInstantApp, and
 * the lazily assigned sharedSessionRepository.
 */
package app.common

import ai.eltano.R
import ai.eltano.ui.detail.SwitchLambda
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.VectorDrawable
import android.view.View
import android.view.inputmethod.ExtractedText
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.work.WorkerParameters
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import io.sentry.Sentry
import java.io.IOException
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Future
import app.trace.MonitorBreadcrumbEvent
import monitor.MonitorEvent

abstract class RecordingUtils {
    @Throws(IOException::class)
    abstract fun writeChunk(buffer: ByteArray, offset: Int, length: Int)

    /** 先交给 [findWorker]，返回空时通过反射创建 Worker */
    @Throws(
            ClassNotFoundException::class,
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class,
    )
    /**
     * The result comes from findWorker when it is non-null, otherwise from reflection on
     * workerClassName. Both paths then pass the same d check, so a factory cannot bypass it by
     * returning a reused instance.
     */
    open fun createWorker2(
            appContext: Context,
            workerClassName: String,
            workerParameters: WorkerParameters,
    ): ad.t_2 {
        // Subclass lookup goes first; only a null answer triggers the reflective fallback below.
        var t = findWorker(appContext, workerClassName, workerParameters)
        if (t == null) {
            val clazz: Class<out ad.t_2>
            try {
                // forName fails for an unknown name, and asSubclass throws ClassCastException when
                // the class does not extend ad.t_2. Both land in the catch below.
                clazz =
                        Class.forName(workerClassName)
                                .asSubclass(
                                        ad.t_2::class.java,
                                )
            } catch (throwable: Throwable) {
                // The failure is logged and the same throwable is rethrown unchanged, so callers
                // see the original exception type listed in @Throws.
                ad.u_2.d().c(
                        ad.g0_2.a,
                        "Invalid class: $workerClassName",
                        throwable,
                )
                throw throwable
            }
            try {
                // Only a constructor taking exactly (Context, WorkerParameters) in that order
                // qualifies. A worker without one fails here with NoSuchMethodException, and a
                // constructor that throws surfaces as InvocationTargetException.
                val constructor =
                        clazz.getDeclaredConstructor(
                                Context::class.java,
                                WorkerParameters::class.java,
                        )
                t =
                        constructor.newInstance(
                                appContext,
                                workerParameters,
                        )
            } catch (throwable: Throwable) {
                ad.u_2.d().c(
                        ad.g0_2.a,
                        "Could not instantiate $workerClassName",
                        throwable,
                )
                throw throwable
            }
        }
        // This check runs for both the findWorker result and the reflective result. A set d flag
        // ends the call with IllegalStateException instead of returning that worker.
        if (t.d) {
            val message =
                    "WorkerFactory (" +
                            javaClass.name +
                            ") returned an instance " +
                            "of a ListenableWorker (" +
                            workerClassName +
                            ") which has already been invoked. " +
                            "createWorker() must always return a new instance of a " +
                            "ListenableWorker."
            throw IllegalStateException(message)
        }
        return t
    }

    /**
     * Returning null is how an implementation defers to the reflective construction in
     * createWorker2; a non-null result is used as-is, subject to the d check.
     */
    abstract fun findWorker(
            appContext: Context,
            workerClassName: String,
            workerParameters: WorkerParameters,
    ): ad.t_2?

    companion object {
        // Caches the application context whose instant-app answer is held in isInstantApp. It is
        // read and written by checkInstantApp under the companion lock.
        @JvmField var appContext: Context? = null

        // Null means no cached answer; checkInstantApp clears it before each fresh query.
        @JvmField var isInstantApp: Boolean? = null

        // Set once by initSharedSessionRepository. Reading it before that throws
        // UninitializedPropertyAccessException, which is why that method checks isInitialized
        // first.
        lateinit var sharedSessionRepository: gj.h1_2

        const val DEFAULT_VALUE = 0

        // Reported as max_attempts in both upload retry and recovery breadcrumbs, so those events
        // always show 3.
        private val maxAttempts = 3

        // Booleans and numbers are stored as their toString forms, for example fileExists=false
        // and fileSize=0 give "false" and "0". Source, stage and failure reason are fixed to app,
        // stop and invalid_recording_result, matching the tag list.
        @JvmStatic
        fun buildStopInvalidResultEvent(
                flowTraceId: String,
                uploadType: String,
                durationMs: Long,
                fileExists: Boolean,
                fileSize: Long,
        ): MonitorEvent {
            val metadata =
                    mapOf(
                            "flow_trace_id" to flowTraceId,
                            "source" to "app",
                            "upload_type" to uploadType,
                            "duration_ms" to durationMs.toString(),
                            "file_exists" to fileExists.toString(),
                            "file_size" to fileSize.toString(),
                            "stage" to "stop",
                            "failure_reason" to "invalid_recording_result",
                    )
            return MonitorEvent(
                    name = "recording.stop_invalid_result",
                    message = "停录后得到无效录音结果",
                    metadata = metadata,
                    tags =
                            recordingLifecycleTags(
                                    "recording.stop_invalid_result",
                                    "stop",
                                    "app",
                                    "invalid_recording_result",
                            ),
            )
        }

        // Each workInfo contributes one flow built from its c() value, in input order. The list is
        // wrapped by v2.l_2 and then layered through ci.a_2 and a3.c_2, each wrapped by xm.c_2.r;
        // the serial executor and original list are handed to the last layer.
        @JvmStatic
        fun combineWorkFlows(
                workInfos: List<s2.n0_2>,
                serialExecutor: u2.g_2,
                mainExecutor: u2.d_2,
        ): s7.k_2 {
            val successCounts = ArrayList<Any?>()
            // Builds the per-item flow list in the same order as workInfos, so positions in the
            // combined result line up with the input list.
            for (workInfo in workInfos) {
                val workInfoFlow = v2.i.d(workInfo.c())
                successCounts.add(workInfoFlow)
            }
            val workSpecFlow =
                    v2.l_2(
                            ArrayList(successCounts),
                            false,
                            m9.b_2.r(),
                    )
            val outputFlow =
                    xm.c_2.r(
                            ci.a_2(
                                    1,
                                    5000L,
                                    workSpecFlow,
                                    mainExecutor,
                            ),
                    )
            return xm.c_2.r(
                    a3.c_2(
                            outputFlow,
                            serialExecutor,
                            workInfos,
                            12,
                    ),
            )
        }

        // Builds an ExtractedText describing the whole current text of the receiver's a.b, with
        // selection bounds taken from b via b7.u0_2.
        @JvmStatic
        fun g7.w_2.toExtractedText(): ExtractedText =
                ExtractedText().also { extracted ->
                    extracted.text = a.b
                    // startOffset 0 and partialStartOffset -1 report the entire text rather than a
                    // changed range. partialEndOffset is then just the full length, for example 12
                    // for a 12-character text.
                    extracted.startOffset = 0
                    extracted.partialEndOffset = a.b.length
                    extracted.partialStartOffset = -1
                    extracted.selectionStart = b7.u0_2.g(b)
                    extracted.selectionEnd = b7.u0_2.f(b)
                    // Flag value 1 is ExtractedText.FLAG_SINGLE_LINE, set only when the text has
                    // no newline: "ab" gets 1, "a\nb" gets 0.
                    extracted.flags = if (!a.b.contains('\n')) 1 else 0
                }

        // Uses the runtime class's simple name, so a subclass instance yields the subclass name,
        // not the declared type's.
        @JvmStatic
        fun fromSimpleClassName(value: Any): b4.m1_2 = b4.m1_2(value.javaClass.simpleName)

        // Unlike the MonitorEvent builders, this breadcrumb carries no tags. card_id is present
        // only when cardId is non-null, so consumers must treat it as optional.
        @JvmStatic
        fun uploadCompletedEvent(
                flowTraceId: String,
                taskId: String,
                source: String,
                uploadType: String,
                cardId: String?,
        ): MonitorBreadcrumbEvent {
            val metadata = buildMap {
                put("flow_trace_id", flowTraceId)
                put("task_id", taskId)
                put("source", source)
                put("upload_type", uploadType)
                put("stage", "result")
                // Omitting the key, rather than storing null, keeps every metadata value non-null
                // in this map.
                if (cardId != null) {
                    put("card_id", cardId)
                }
            }
            return MonitorBreadcrumbEvent(
                    name = "upload.completed",
                    message = "上传链路已完成并生成卡片",
                    metadata = metadata,
            )
        }

        // attempt is reported alongside the fixed max_attempts of 3; flow_trace_id appears only
        // when known.
        @JvmStatic
        fun uploadRecoveredEvent(
                flowTraceId: String?,
                source: String,
                attempt: Int,
                extra: LinkedHashMap<String, String>,
        ): MonitorBreadcrumbEvent {
            val metadata = buildMap {
                put("source", source)
                put("stage", "audio_upload")
                put("attempt", attempt.toString())
                put("max_attempts", maxAttempts.toString())
                if (flowTraceId != null) {
                    put("flow_trace_id", flowTraceId)
                }
                // extra is applied last, so an extra entry with a key such as "stage" or "attempt"
                // overwrites the value set above.
                putAll(extra)
            }
            return MonitorBreadcrumbEvent(
                    name = "upload.recovered",
                    message = "上传阶段在重试后恢复",
                    metadata = metadata,
            )
        }

        // Same layout as uploadRecoveredEvent plus failure_reason; again extra is merged last and
        // can overwrite any standard key, including failure_reason.
        @JvmStatic
        fun uploadRetryEvent(
                flowTraceId: String?,
                source: String,
                attempt: Int,
                failureReason: String,
                extra: LinkedHashMap<String, String>,
        ): MonitorBreadcrumbEvent {
            val metadata = buildMap {
                put("source", source)
                put("stage", "audio_upload")
                put("attempt", attempt.toString())
                put("max_attempts", maxAttempts.toString())
                put("failure_reason", failureReason)
                if (flowTraceId != null) {
                    put("flow_trace_id", flowTraceId)
                }
                putAll(extra)
            }
            return MonitorBreadcrumbEvent(
                    name = "upload.retry",
                    message = "上传阶段触发重试",
                    metadata = metadata,
            )
        }

        // queueAgeMs is stringified, for example 1500 becomes "1500", and the stage is fixed to
        // waiting_network.
        @JvmStatic
        fun waitingNetworkEnterEvent(
                queueAgeMs: Long,
                flowTraceId: String,
                taskId: String,
                source: String,
        ): MonitorBreadcrumbEvent {
            val metadata =
                    mapOf(
                            "flow_trace_id" to flowTraceId,
                            "task_id" to taskId,
                            "source" to source,
                            "queue_age_ms" to queueAgeMs.toString(),
                            "stage" to "waiting_network",
                    )
            return MonitorBreadcrumbEvent(
                    name = "upload.waiting_network.enter",
                    message = "任务进入等待网络状态",
                    metadata = metadata,
            )
        }

        // Example: a 300x200 bitmap gives size = 300 * 2^32 + 200. The mask on the height keeps a
        // value with its top bit set from sign-extending over the width half.
        @JvmStatic
        fun createBitmapPainter(image: y5.e_2, filterQuality: Int): BitmapPainter {
            val bitmap = image.a
            // 宽高打包为一个 long：高 32 位为宽，低 32 位为高
            val size = (bitmap.width.toLong() shl 32) or (bitmap.height.toLong() and 0xffffffffL)
            val painter = BitmapPainter(image, size)
            // The filter quality is written onto the painter after construction, so it applies to
            // every later draw.
            painter.h = filterQuality
            return painter
        }

        // Status code, request and response times and the raw response are copied through, headers
        // are regrouped by lower-cased name, and the body is wrapped only when present.
        @JvmStatic
        fun buildNetworkResponse(response: okhttp3.Response): ne.r {
            val statusCode = response.d
            val requestTime = response.k
            val responseTime = response.l
            val headers = LinkedHashMap<String, MutableList<String>>()
            // Repeated header names are kept, not replaced: two "Set-Cookie" lines become one
            // "set-cookie" key holding both values in arrival order.
            for ((name, value) in response.f) {
                // Locale.ROOT keeps lower-casing independent of the device locale, so names such
                // as "TITLE" do not turn into locale-specific letters.
                val key = name.lowercase(Locale.ROOT)
                headers.getOrPut(key) { ArrayList() }.add(value)
            }
            val networkHeaders = ne.p_2(headers.toMap())
            // A response without a body yields a null body instead of an empty one.
            val body = response.g?.source()?.let { ne.s_2(it) }
            return ne.r(statusCode, requestTime, responseTime, networkHeaders, body, response)
        }

        @JvmStatic
        suspend fun toHttpRequest(request: ne.q_2): okhttp3.Request {
            val requestBuilder = okhttp3.Request.Builder()
            requestBuilder.g(request.a)
            requestBuilder.e(request.b, null)
            val headersBuilder = okhttp3.Headers.Builder()
            // Each value of a multi-valued header is added separately, so a list of two values
            // produces two header lines with the same name.
            for ((key, values) in request.c.a) {
                for (value in values) {
                    headersBuilder.c(key, value)
                }
            }
            val headers = headersBuilder.d()
            // The built Headers are converted once more with d() before being stored as the
            // builder's c field; build happens only after headers are set.
            requestBuilder.c = headers.d()
            return requestBuilder.b()
        }

        @JvmStatic
        fun appendElement(
                builder: StringBuilder,
                element: Any?,
                transform: ((Any?) -> CharSequence)?,
        ) {
            if (transform != null) {
                builder.append(transform(element))
            } else if (element == null || element is CharSequence) {
                // A null element goes through StringBuilder.append(CharSequence) and is written as
                // the four characters "null".
                builder.append(element as CharSequence?)
            } else if (element is Char) {
                builder.append(element)
            } else {
                builder.append(element.toString())
            }
        }

        // reason may be null and is stored under both result_empty_reason and failure_reason, and
        // also used as the tag reason, so all three stay consistent.
        @JvmStatic
        fun noContentEvent(
                flowTraceId: String,
                source: String,
                durationMs: Long,
                hasAudio: Boolean,
                hasText: Boolean,
                hasImage: Boolean,
                reason: String?,
        ): MonitorEvent {
            val metadata =
                    mapOf(
                            "flow_trace_id" to flowTraceId,
                            "source" to source,
                            "duration_ms" to durationMs.toString(),
                            "has_audio" to hasAudio.toString(),
                            "has_text" to hasText.toString(),
                            "has_image" to hasImage.toString(),
                            "result_empty_reason" to reason,
                            "stage" to "result",
                            "failure_reason" to reason,
                    )
            return MonitorEvent(
                    name = "card.no_content",
                    message = "最终结果无内容",
                    metadata = metadata,
                    tags = recordingLifecycleTags("card.no_content", "result", source, reason),
            )
        }

        /** 校验已入队与本次入队的 contentUriTriggers 任务总数不超过配置上限 */
        @JvmStatic
        fun ensureContentUriTriggerLimit(
                workDatabase: WorkDatabase,
                configuration: ad.b_2,
                continuation: bd.n_2,
        ) {
            // Starts a worklist with only the given continuation; each pass removes one entry and
            // counts its requests.
            val continuations = mutableListOf(continuation)
            var enqueuedCount = 0
            var newCount = 0
            // Only entries already in the list are visited, since nothing is added inside the
            // loop.
            while (continuations.isNotEmpty()) {
                val current = continuations.removeLast()
                // newCount counts only requests whose b.j.b() check is true; other requests in the
                // continuation are ignored.
                newCount += current.e.count { workRequest: ad.e0_2 -> workRequest.b.j.b() }
            }
            // When the operation adds no such requests, the database is not queried and no limit
            // applies.
            if (newCount != 0) {
                // Accessing WorkDatabase_Impl directly lets the query run on the same database
                // object that the span and cursor use below.
                val database: gc.q_2 = workDatabase.w().a as WorkDatabase_Impl
                val parentSpan = Sentry.getSpan()
                // The span is a child of the current Sentry span, if any; with no active span
                // nothing is traced and the null-safe finish below does nothing.
                val span = parentSpan?.startChild("db.sql.room", "androidx.work.impl.model.WorkSpecDao")
                // Counts existing rows with a non-empty content_uri_triggers and a state other
                // than 2, 3 or 5; the statement takes no bind arguments.
                val statement =
                        gc.r.c(
                                0,
                                "Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)",
                        )
                database.b()
                val cursor = com.google.android.gms.internal.measurement.g5_2.C(database, statement)
                try {
                    // An empty cursor leaves enqueuedCount at 0.
                    if (cursor.moveToFirst()) {
                        enqueuedCount = cursor.getInt(0)
                    }
                } finally {
                    // Cursor close, span finish and statement release run even when the query
                    // throws, in that order.
                    cursor.close()
                    span?.finish()
                    statement.g()
                }
                val limit = configuration.j_2
                // Example: limit 8, 6 already enqueued, 3 new gives 9 > 8 and throws. Exactly 8
                // would pass, because the check is strictly greater-than.
                if (enqueuedCount + newCount > limit) {
                    throw IllegalArgumentException(
                            "Too many workers with contentUriTriggers are enqueued:\ncontentUriTrigger workers limit: $limit;\nalready enqueued count: $enqueuedCount;\ncurrent enqueue operation count: $newCount.\nTo address this issue you can: \n1. enqueue less workers or batch some of workers with content uri triggers together;\n2. increase limit via Configuration.Builder.setContentUriTriggerWorkersLimit;\nPlease beware that workers with content uri triggers immediately occupy slots in JobScheduler so no updates to content uris are missed."
                    )
                }
            }
        }

        // A null receiver or a non-streaming entity is left untouched. Only streaming content is
        // closed, and a null getContent is skipped.
        @JvmStatic
        fun un.g_2?.closeStreamingBody() {
            if (this != null && isStreaming()) {
                getContent()?.close()
            }
        }

        // action doubles as failure_reason and tag reason. Both action and sessionName may be null
        // and are stored as null values.
        @JvmStatic
        fun crashRecoveryFailedEvent(
                segmentCount: Int,
                action: String?,
                sessionName: String?,
        ): MonitorEvent {
            // Source and stage are both fixed to recovery, matching the tag list passed below.
            val metadata =
                    mapOf(
                            "source" to "recovery",
                            "action" to action,
                            "session_name" to sessionName,
                            "segment_count" to segmentCount.toString(),
                            "stage" to "recovery",
                            "failure_reason" to action,
                    )
            return MonitorEvent(
                    name = "recording.crash_recovery_failed",
                    message = "录音崩溃恢复失败",
                    metadata = metadata,
                    tags =
                            recordingLifecycleTags(
                                    "recording.crash_recovery_failed",
                                    "recovery",
                                    "recovery",
                                    action,
                            ),
            )
        }

        // Creates a NavController and registers three navigators on state.t. The first is built
        // from that same navigator container, and all three are added before the controller is
        // returned.
        @JvmStatic
        fun createNavController(context: Context): androidx.navigation.NavController {
            val controller = androidx.navigation.NavController(context)
            val state = controller.b
            val provider = state.t
            provider.a(ub.g_2(provider))
            val navigators = state.t
            navigators.a(ub.i())
            navigators.a(ub.n_2())
            return controller
        }

        // Returns first when non-null, otherwise second. It throws NullPointerException only when
        // both are null.
        @JvmStatic
        fun firstNonNull(first: Any?, second: Any?): Any {
            return first ?: second ?: throw NullPointerException("Both parameters are null")
        }

        /** 根据可见性、标签及类名规则生成回放用的视图节点 */
        @JvmStatic
        fun createViewHierarchyNode(
                view: View,
                parent: io.sentry.android.replay.viewhierarchy.f_2?,
                options: da.u_2,
        ): io.sentry.android.replay.viewhierarchy.f_2 {
            // 视图及其所有父视图都可见时才计算可见区域
            val visibility: Pair<Boolean, Rect?> = run {
                // A detached view or one whose window is not VISIBLE is treated as invisible with
                // no rectangle, without walking its parents.
                if (!view.isAttachedToWindow || view.windowVisibility != View.VISIBLE) {
                    return@run Pair(false, null)
                }
                // Walks up through every ancestor that is a View and stops at the first non-View
                // parent, such as the root or null.
                var current: Any? = view
                while (current is View) {
                    val transitionAlpha = current.transitionAlpha
                    // Any ancestor with zero or negative alpha or transitionAlpha, or not VISIBLE,
                    // hides the whole subtree for replay purposes.
                    if (current.alpha <= 0.0f || transitionAlpha <= 0.0f || current.visibility != View.VISIBLE) {
                        return@run Pair(false, null)
                    }
                    current = current.parent
                }
                val rect = Rect()
                // Visibility here is finally decided by getGlobalVisibleRect. A view fully
                // scrolled off-screen therefore still reports false even though every alpha check
                // passed.
                Pair(view.getGlobalVisibleRect(rect, Point()), rect)
            }
            val isVisible = visibility.first
            val visibleRect = visibility.second
            // Masking is only decided for visible views; invisible ones always keep shouldMask
            // false.
            var shouldMask = false
            // Precedence: an unmask string tag, then an unmask privacy tag, then a mask string
            // tag, then a mask privacy tag, then the unmask class list, then the mask class list.
            // The first match decides.
            if (isVisible) {
                val tag = view.tag as? String
                // The tag match is case-insensitive and a substring match, so "Header
                // sentry-UNMASK" also unmasks.
                if (tag != null && tag.lowercase(Locale.ROOT).contains("sentry-unmask")) {
                    options.n()
                } else if (view.getTag(R.id.sentry_privacy) == "unmask") {
                    options.n()
                } else {
                    val maskTag = view.tag as? String
                    // Only reached when neither unmask marker is present, so an explicit unmask
                    // tag beats any mask setting.
                    if (maskTag != null && maskTag.lowercase(Locale.ROOT).contains("sentry-mask")) {
                        options.n()
                        shouldMask = true
                    } else if (view.getTag(R.id.sentry_privacy) == "mask") {
                        options.n()
                        shouldMask = true
                    } else {
                        // options.b holds the unmask class names and options.a the mask class
                        // names, both compared against fully qualified names.
                        var unmasked = false
                        val unmaskViewClasses = options.b as CopyOnWriteArraySet<String>
                        var viewClass: Class<*>? = view.javaClass
                        // Superclasses are checked too: a subclass of a listed class matches, for
                        // example a custom TextView subclass when android.widget.TextView is
                        // listed.
                        while (viewClass != null) {
                            if (unmaskViewClasses.contains(viewClass.name)) {
                                unmasked = true
                                break
                            }
                            viewClass = viewClass.superclass
                        }
                        if (!unmasked) {
                            val maskViewClasses = options.a as CopyOnWriteArraySet<String>
                            var maskClass: Class<*>? = view.javaClass
                            while (maskClass != null) {
                                if (maskViewClasses.contains(maskClass.name)) {
                                    shouldMask = true
                                    break
                                }
                                maskClass = maskClass.superclass
                            }
                        }
                    }
                }
            }
            if (view is TextView) {
                val layout = view.layout
                val textLayout = if (layout != null) g7.z_2(layout, 10) else null
                // Forcing the alpha byte to 0xFF makes the recorded colour opaque: a
                // half-transparent 0x80FF0000 becomes 0xFFFF0000.
                val textColor = view.currentTextColor or 0xff000000.toInt()
                val paddingLeft = view.totalPaddingLeft
                // If totalPaddingTop throws NullPointerException, extendedPaddingTop is used
                // instead.
                val paddingTop =
                        try {
                            view.totalPaddingTop
                        } catch (e: NullPointerException) {
                            view.extendedPaddingTop
                        }
                view.x
                view.y
                val width = view.width
                val height = view.height
                // Elevation accumulates down the tree: parent c 4.0 plus own elevation 2.0 gives
                // 6.0. A root node with no parent starts from 0.
                val elevation = (parent?.c ?: 0.0f) + view.elevation
                return io.sentry.android.replay.viewhierarchy.e_2(
                        textLayout,
                        textColor,
                        paddingLeft,
                        paddingTop,
                        width,
                        height,
                        elevation,
                        parent,
                        shouldMask,
                        visibleRect,
                )
            }
            if (view is ImageView) {
                view.x
                view.y
                val width = view.width
                val height = view.height
                val elevation = (parent?.c ?: 0.0f) + view.elevation
                // 仅对足够大的位图类图片进行遮盖
                var maskImage = false
                // Images are masked only when the view itself is masked and the drawable is an
                // actual image, not an inset, colour, vector or gradient drawable.
                if (shouldMask) {
                    val drawable = view.drawable
                    if (drawable != null &&
                                    drawable !is InsetDrawable &&
                                    drawable !is ColorDrawable &&
                                    drawable !is VectorDrawable &&
                                    drawable !is GradientDrawable
                    ) {
                        maskImage =
                                if (drawable is BitmapDrawable) {
                                    val bitmap = drawable.bitmap
                                    // Bitmaps must exceed 10 pixels in both dimensions: 11x11 is
                                    // masked, 10x200 is not. Recycled or missing bitmaps are never
                                    // masked.
                                    bitmap != null &&
                                            !bitmap.isRecycled &&
                                            bitmap.height > 10 &&
                                            bitmap.width > 10
                                } else {
                                    true
                                }
                    }
                }
                return io.sentry.android.replay.viewhierarchy.d_2(
                        width,
                        height,
                        elevation,
                        parent,
                        maskImage,
                        visibleRect,
                )
            }
            view.x
            view.y
            val width = view.width
            val height = view.height
            val elevation = (parent?.c ?: 0.0f) + view.elevation
            // Views that are neither TextView nor ImageView become a generic node that keeps the
            // plain shouldMask result.
            return io.sentry.android.replay.viewhierarchy.c_2(
                    width,
                    height,
                    elevation,
                    parent,
                    shouldMask,
                    visibleRect,
            )
        }

        // Unwraps component holders recursively through generatedComponent until a vk.a_2 appears.
        // That object is then cast to entryPoint, and the cast throws ClassCastException if it is
        // not an instance.
        @JvmStatic
        fun findComponent(entryPoint: Class<*>, component: Any): Any? {
            if (component is vk.a_2) {
                return entryPoint.cast(component)
            }
            // Any object that is neither vk.a_2 nor vk.b_2 stops the recursion with
            // IllegalStateException naming its class.
            if (component !is vk.b_2) {
                throw IllegalStateException(
                        "Given component holder ${component.javaClass} does not implement ${vk.a_2::class.java} or ${vk.b_2::class.java}"
                )
            }
            return findComponent(entryPoint, component.generatedComponent())
        }

        // Looks up key in the receiver's map a. A stored null or a missing key both yield
        // defaultValue.
        @JvmStatic
        fun t8.b_2.valueOrDefault(key: t8.d_2, defaultValue: Serializable?): Any? {
            var value: Any? = a.get(key)
            // 字节数组返回副本
            if (value is ByteArray) {
                value = value.copyOf()
            }
            // Only stored byte arrays are copied; the defaultValue itself is returned as given,
            // even if it is a ByteArray.
            return value ?: defaultValue
        }

        /** 按方向取视口尺寸：纵向取低 32 位，否则取高 32 位 */
        @JvmStatic
        fun viewportMainAxisSize(layoutInfo: z3.j): Int =
                (if (layoutInfo.o == t3.f2_2.Vertical) layoutInfo.e() and 0xffffffffL
                else layoutInfo.e() shr 32).toInt()

        /** 等待结果期间忽略中断，结束后恢复线程的中断状态 */
        @JvmStatic
        fun awaitUninterruptibly(future: Future<*>): Any? {
            // Keeps retrying get after each interrupt, so the call returns only with the future's
            // result or with its ExecutionException or CancellationException.
            var interrupted = false
            try {
                while (true) {
                    try {
                        // Returning from inside the loop still runs the finally block, so a
                        // swallowed interrupt is restored before the value reaches the caller.
                        return future.get()
                    } catch (e: InterruptedException) {
                        interrupted = true
                    }
                }
            } finally {
                // The interrupt flag is re-set on every exit path, including when get throws
                // something other than InterruptedException.
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }

        /** 检查是否为即时应用 */
        @JvmStatic
        @Synchronized
        fun checkInstantApp(context: Context): Boolean {
            // The application context is cached, not the passed context, so calls from different
            // activities of one app share the cache.
            val applicationContext = context.applicationContext
            val cachedContext = appContext
            if (cachedContext != null) {
                val cached = isInstantApp
                // Identity comparison means a different application context object forces a fresh
                // query, even if an answer is cached.
                if (cached != null && cachedContext === applicationContext) {
                    return cached
                }
            }
            // The answer is cleared before the query; if the query throws, no stale answer
            // remains, and the next call queries again.
            isInstantApp = null
            val result = applicationContext.packageManager.isInstantApp
            isInstantApp = result
            appContext = applicationContext
            return result
        }

        // Always five entries: the fixed "recording-lifecycle" followed by event, stage, source
        // and reason in that order, with nulls kept in place.
        @JvmStatic
        fun recordingLifecycleTags(
                event: String?,
                stage: String?,
                source: String?,
                reason: String?,
        ): List<String?> = listOf("recording-lifecycle", event, stage, source, reason)

        // All fields except duration, trace id and upload type are fixed: source app, stage
        // enqueue, reason empty_content. The tag list repeats those fixed values.
        @JvmStatic
        fun noTextNoImageDiscardedEvent(
                durationMs: Long,
                flowTraceId: String,
                uploadType: String,
        ): MonitorEvent {
            val metadata =
                    mapOf(
                            "flow_trace_id" to flowTraceId,
                            "source" to "app",
                            "upload_type" to uploadType,
                            "duration_ms" to durationMs.toString(),
                            "stage" to "enqueue",
                            "failure_reason" to "empty_content",
                    )
            return MonitorEvent(
                    name = "recording.no_text_no_image_discarded",
                    message = "录音无文本无图片，任务被丢弃",
                    metadata = metadata,
                    tags =
                            recordingLifecycleTags(
                                    "recording.no_text_no_image_discarded",
                                    "enqueue",
                                    "app",
                                    "empty_content",
                            ),
            )
        }

        /** 初始化 SessionRepository 单例 */
        @JvmStatic
        fun initSharedSessionRepository() {
            // Any Exception from lookup, casting or b() is swallowed, so callers get no signal
            // that initialization or the follow-up call failed.
            try {
                // The repository is fetched only on the first successful call; later calls reuse
                // it and skip the lookup.
                if (!::sharedSessionRepository.isInitialized) {
                    val app = uh.g_2.b()
                    app.a()
                    sharedSessionRepository = (app.d.get(gj.s_2::class.java) as gj.i).o.get() as gj.h1_2
                }
                // b() is called on every invocation while the repository's i_2 flag is true, not
                // just the first time.
                if (sharedSessionRepository.i_2) {
                    sharedSessionRepository.b()
                    return
                }
            } catch (_: Exception) {}
        }

        // entry_mode and is_permanent are stored even when null, whereas flow_trace_id is left out
        // entirely when null.
        @JvmStatic
        fun permissionDeniedEvent(
                flowTraceId: String?,
                permissionName: String,
                entryMode: String?,
                isPermanent: String?,
        ): MonitorEvent {
            // The explicit String? value type is what allows null entries in this map.
            val metadata = buildMap<String, String?> {
                put("permission_name", permissionName)
                put("source", "app")
                put("entry_mode", entryMode)
                put("is_permanent", isPermanent)
                put("stage", "preflight")
                put("failure_reason", "permission_denied")
                if (flowTraceId != null) {
                    put("flow_trace_id", flowTraceId)
                }
            }
            return MonitorEvent(
                    name = "permission.denied",
                    message = "录音前置权限未满足",
                    metadata = metadata,
                    tags =
                            recordingLifecycleTags(
                                    "permission.denied",
                                    "preflight",
                                    "app",
                                    "permission_denied",
                            ),
            )
        }

        // Same fixed source, stage and tag pattern as the invalid-result event, but with failure
        // reason too_short and no file_exists entry.
        @JvmStatic
        fun tooShortEvent(
                durationMs: Long,
                fileSize: Long,
                flowTraceId: String,
                uploadType: String,
        ): MonitorEvent {
            val metadata =
                    mapOf(
                            "flow_trace_id" to flowTraceId,
                            "source" to "app",
                            "upload_type" to uploadType,
                            "duration_ms" to durationMs.toString(),
                            "file_size" to fileSize.toString(),
                            "stage" to "stop",
                            "failure_reason" to "too_short",
                    )
            return MonitorEvent(
                    name = "recording.too_short",
                    message = "录音时长过短，未进入后续处理",
                    metadata = metadata,
                    tags = recordingLifecycleTags("recording.too_short", "stop", "app", "too_short"),
            )
        }

        /** 在组合中记住结果启动器，并在注册表、键或协议变化时重新注册 */
        @JvmStatic
        fun rememberResultLauncher(
                contract: t2.m_2,
                onResult: Function1<Any?, Any?>,
                composer: d5.s_2,
                changed: Int,
        ): t1.k_2 {
            // The returned value of the first call is unused; the second keeps the latest onResult
            // so the effect built below sees the current callback.
            d5.t_2.B(contract, composer)
            val currentOnResult = d5.t_2.B(onResult, composer)
            val inputs = arrayOf<Any?>()
            // The slot value is compared with Composer.Empty; when nothing is stored yet, a new
            // key factory is created once and stored with m0.
            var keyFactory = composer.P()
            val empty = androidx.compose.runtime.Composer.Empty
            if (keyFactory === empty) {
                keyFactory = n4.f_2(16)
                composer.m0(keyFactory)
            }
            // The key passed to the effect comes from o5.j.e using empty inputs and the remembered
            // key factory.
            val key = o5.j.e(inputs, keyFactory as () -> Unit, composer, 48) as String
            // The registry owner comes from t1.i.a first; the context chain is consulted only when
            // that is null.
            var owner = composer.j(t1.i.a) as w1.e_2?
            if (owner == null) {
                composer.b0(1213380307)
                // 沿 ContextWrapper 链查找注册表持有者
                var context: Context? = composer.j(AndroidCompositionLocals_androidKt.b) as Context
                // Unwraps ContextWrapper layers until one is a w1.e_2 or the chain leaves
                // ContextWrapper, for example an activity wrapped in a theme wrapper is found one
                // level down.
                while (context is ContextWrapper && context !is w1.e_2) {
                    context = context.baseContext
                }
                // The result is null when the walk ended on a context that is not a
                // ContextWrapper.
                owner = if (context is ContextWrapper) context as w1.e_2 else null
            } else {
                composer.b0(1213379439)
            }
            composer.p(false)
            // With no owner from either source, composition fails here instead of returning a
            // launcher.
            if (owner == null) {
                throw IllegalStateException(
                        "No ActivityResultRegistryOwner was provided via LocalActivityResultRegistryOwner"
                )
            }
            // The registry is read on every call, so a changed registry is noticed by the change
            // checks below.
            val registry = owner.b()
            var holder = composer.P()
            if (holder === empty) {
                holder = t1.a_2()
                composer.m0(holder)
            }
            holder as t1.a_2
            var launcher = composer.P()
            if (launcher === empty) {
                launcher = t1.k_2(holder)
                composer.m0(launcher)
            }
            // Uses or instead of || so that every composer.h and composer.f call runs each time
            // and none is skipped by short-circuiting.
            val effectChanged =
                    composer.h(holder) or
                            composer.h(registry) or
                            composer.f(key) or
                            composer.h(contract) or
                            composer.f(currentOnResult)
            var effect = composer.P()
            // The effect lambda is rebuilt when any of holder, registry, key, contract or the
            // current callback changed, or on the first composition.
            if (effectChanged || effect === empty) {
                effect = SwitchLambda(holder, registry, key, contract, currentOnResult)
                composer.m0(effect)
            }
            val effectBlock = effect as Function1<Any?, Any?>
            // The disposable effect is recreated only when registry, key or contract change; a new
            // callback alone does not re-register.
            val keysChanged = composer.f(registry) or composer.f(key) or composer.f(contract)
            var disposable = composer.P()
            // d5.h0_2 wraps the chosen effect block and is stored in the next slot.
            if (keysChanged || disposable === empty) {
                disposable = d5.h0_2(effectBlock)
                composer.m0(disposable)
            }
            // The same launcher instance created on first composition is returned on every later
            // recomposition, since its slot is never replaced.
            return launcher as t1.k_2
        }

        // Remembers a layout provider for the state, then a behavior built from it, the decay spec
        // and a spring with stiffness 400.
        @JvmStatic
        fun rememberSnapBehavior(state: z3.o, composer: d5.s_2, changed: Int): u3.h_2 {
            val snapPosition = u3.n_2.b
            // Combines the changed bits with composer.f(state); a true result forces a new layout
            // provider even if one is stored.
            val stateChanged =
                    (((changed and 0xe) xor 6) > 4 && composer.f(state)) || (changed and 6) == 4
            var layoutProvider = composer.P()
            val empty = androidx.compose.runtime.Composer.Empty
            // On the first composition the slot is empty, so a provider is always created then.
            if (stateChanged || layoutProvider === empty) {
                layoutProvider = u3.c_2(state, snapPosition)
                composer.m0(layoutProvider)
            }
            val provider = layoutProvider as u3.m_2
            u3.l_2.a
            val density = composer.j(r6.h1_2.h) as n7.c_2
            // The decay spec is obtained from the composer on each call and compared below, so a
            // new decay rebuilds the behavior.
            val decay = m3.n2_2.a(composer)
            val specChanged = composer.f(provider) or composer.f(decay)
            val invalid = composer.f(density) or specChanged
            var behavior = composer.P()
            // A density change alone also invalidates the behavior, even when provider and decay
            // are unchanged.
            if (invalid || behavior === empty) {
                // 刚度为 400 的弹簧动画
                val spring = n3.e_2.r(0.0f, 400.0f, null, 5)
                behavior = u3.h_2(provider, decay, spring)
                composer.m0(behavior)
            }
            return behavior as u3.h_2
        }

        // Sets the distance between baselines by adding extra spacing on top of the font's own
        // line height, with the multiplier kept at 1.0.
        @JvmStatic
        fun setLineHeight(view: TextView, lineHeight: Int) {
            // Negative heights are rejected with IllegalArgumentException; 0 is accepted and
            // results in negative extra spacing.
            if (lineHeight < 0) {
                throw IllegalArgumentException()
            }
            // Passing null makes getFontMetricsInt return only the recommended line spacing, in
            // pixels, without filling a metrics object.
            val fontHeight = view.paint.getFontMetricsInt(null)
            // Example: font height 20 and lineHeight 28 adds 8.0 extra spacing. An equal value
            // leaves the current spacing untouched.
            if (lineHeight != fontHeight) {
                view.setLineSpacing((lineHeight - fontHeight).toFloat(), 1.0f)
            }
        }
    }
}
