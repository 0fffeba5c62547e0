/*
 * Holds an abstract equality base and a companion of unrelated static helpers. Subclasses supply
 * only the non-null comparison, while areEqual settles the identity and null cases first. The
 * companion helpers read readers and streams into memory, adjust packed ranges and sizes, walk
 * node and view trees into lists, cancel a WorkManager job with its dependents, render the
 * onboarding screen from a view model's flows, and check or convert arguments for JSON, HTTP, SQL
 * and class lookups. They share no state and work only on their arguments, so they can be called
 * in any order.
 */
package network

import ai.eltano.ui.onboarding.OnboardingStep
import android.database.SQLException
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.EaseInQuart
import androidx.compose.animation.core.EaseOutQuart
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.work.impl.WorkDatabase_Impl
import backdrop.OnboardingBackground
import checks.ArgChecks
import com.google.android.gms.common.api.Status
import config.CategoryRefreshJob
import drawing.PreDrawHandler
import encoding.Decoder
import errors.ApiExceptionKt
import app.navigation.Orientation
import http.HttpVersion
import http.ProtocolVersion
import httpparams.HttpParams
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.android.replay.viewhierarchy.b_2
import io.sentry.android.replay.viewhierarchy.f_2
import io.sentry.d4_2
import io.sentry.r6_2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Reader
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.regex.Matcher
import json.JsonDecoder
import json.JsonEncoder
import kotlinx.coroutines.delay
import listing.CardComposables2
import listing.SpeechSessionRegistry
import math.MathUtils
import measure.SizeHolder
import androidx.navigation.NavController
import navigation.Scope2
import node.ComposeOwner
import onboarding.GuideTalkStep
import onboarding.LanguageStep
import app.onboarding2.OnboardingViewModel
import onboarding.PermissionsStep
import onboarding.ScanOrPickStep
import onboarding.SlideToGetStartedButton
import org.koin.compose.viewmodel.koinViewModel
import ranges.PackedRange
import ranges.RangePacker
import reflect.KClassHolder
import replay.toHierarchyNode
import runtime.FloatStateHolder
import runtime.IntStateHolder
import sqlite.ConnectionHolder
import support.FormatKt
import tasks.TaskHolder
import text.MatchResultWrapper
import theme.LocalAppColors
import timeline.StepTimeline
import tree.Group
import tree.Node
import values.LongBox
import values.StringBox
import work.Processor
import work.WorkManagerImpl
import workcore.WorkLogger

abstract class NetworkUtils {

    constructor()

    constructor(@Suppress("UNUSED_PARAMETER") ignored: Int)

    /**
     * Identical references, including two nulls, return true and exactly one null returns false.
     * Only two distinct non-null values reach isEqualNonNull, so subclasses never see null.
     */
    open fun areEqual(first: Any?, second: Any?): Boolean {
        if (first === second) return true
        if (first == null || second == null) return false
        return isEqualNonNull(first, second)
    }

    /**
     * Implemented by subclasses; areEqual calls it only with two non-null, non-identical
     * arguments.
     */
    abstract fun isEqualNonNull(first: Any, second: Any): Boolean

    companion object {
        /**
         * Appends the leaves of item to list in depth-first order. A Group adds its children
         * recursively and no entry of its own, a SpeechSessionRegistry adds its value, and any
         * other Node is wrapped in CardComposables2.
         */
        @JvmStatic
        fun flattenInto(item: Node, list: ArrayList<Any>) {
            if (item is Group) {
                for (child in item.items) {
                    flattenInto(child, list)
                }
            } else if (item is SpeechSessionRegistry) {
                list.add(item.value)
            } else list.add(CardComposables2(item))
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readAll(reader: Reader): String {
            val builder = StringBuilder()
            val cs = CharArray(2048)
            // Reads in 2048-char chunks until read returns -1 at end of input; each chunk appends
            // only the count actually read, so a short final read adds no stale characters.
            while (true) {
                val read = reader.read(cs)
                if (read == -1) break
                builder.append(cs, 0, read)
            }
            return builder.toString()
        }

        /**
         * Builds the child-node list for node by walking view depth-first. A non-ViewGroup, or a
         * ViewGroup without children, returns without assigning node.f. A view whose class name
         * contains AndroidComposeView and that exposes a ComposeOwner root is passed to b_2.d
         * instead, and its Android children are skipped; if that throws, the error is logged and
         * the plain child walk below runs as a fallback.
         */
        @JvmStatic
        fun traverseViewHierarchy(view: View, node: f_2, options: CategoryRefreshJob, logger: ILogger) {
            if (view !is ViewGroup) return

            if (view.javaClass.name.contains("AndroidComposeView")) {
                try {
                    val rootView = (view as? ComposeOwner)?.root
                    if (rootView != null) {
                        b_2.d(rootView, node, true, options, logger)
                        return
                    }
                } catch (t: Throwable) {
                    logger.f(
                        SentryLevel.ERROR, t, "Error traversing Compose tree. Most likely you're using an unsupported version of\n" +
                                "androidx.compose.ui:ui. The minimum supported version is 1.5.0. If it's a newer\n" +
                                "version, please open a github issue with the version you're using, so we can add\n" +
                                "support for it."
                    )
                }
            }
            if (view.childCount == 0) return

            // Capture child views
            val childViews = ArrayList<f_2>(view.childCount)
            // Null children are skipped. Each child node is created with node as its parent before
            // recursing, so grandchildren attach to their own child node and the list keeps the
            // child order.
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i) ?: continue
                view.indexOfChild(child)
                val childNode = child.toHierarchyNode(node, options)
                childViews.add(childNode)

                // Recursively traverse children
                traverseViewHierarchy(child, childNode, options, logger)
            }

            // Assigned only after every child subtree is done, replacing any list node held
            // before.
            node.f = childViews
        }

        /**
         * Returns the packed range [range] after the packed range [removed] is taken out of the text.
         */
        @JvmStatic
        fun adjustRangeAfterRemoval(range: Long, removed: Long): Long {
            var start = PackedRange.start(range)
            var end = PackedRange.end(range)
            // Overlap test: each range must start before the other ends, so ranges that only
            // touch, one ending exactly where the other starts, fail it and go to the else-if
            // branch.
            if ((PackedRange.start(removed) < PackedRange.end(range)) and (PackedRange.start(range) < PackedRange.end(removed))) {
                // When contains(removed, range) holds, the range collapses to an empty range at
                // the removed start.
                if (PackedRange.contains(removed, range)) {
                    start = PackedRange.start(removed)
                    end = start
                } else if (PackedRange.contains(range, removed)) {
                    // Only the end moves back: range 10..20 with a removed length of 3 becomes
                    // 10..17.
                    end -= PackedRange.length(removed)
                } else {
                    // Partial overlap. If the removed part begins after start, the tail is cut and
                    // end moves to the removed start: 10..20 with 15..25 removed gives 10..15.
                    // Otherwise the head is cut, start moves to the removed start and end shrinks
                    // by the removed length: 10..20 with 5..12 removed, length 7, gives 5..13.
                    val removedStart = PackedRange.start(removed)
                    if (start >= PackedRange.end(removed) || removedStart > start) {
                        end = PackedRange.start(removed)
                    } else {
                        start = PackedRange.start(removed)
                        end -= PackedRange.length(removed)
                    }
                }
            } else if (end > PackedRange.start(removed)) {
                // The removed range lies before this one: shift both ends back
                start -= PackedRange.length(removed)
                end -= PackedRange.length(removed)
            }
            // Example for the shift branch: range 10..20 with 2..5 removed, length 3, gives 7..17.
            // A removed range that starts at or after the end leaves the range unchanged.
            return RangePacker.pack(start, end)
        }

        /**
         * Renders the onboarding flow from an OnboardingViewModel obtained through Koin; the step,
         * loading and errorMessage flows decide what is shown, and the user's actions go back
         * through view model methods. Branding is shown only on the LANGUAGE and GUIDE_TALK steps,
         * and tapping the logo advances the step.
         */
        @Composable
        @JvmStatic
        fun onboardingStepContent(onComplete: () -> Unit) {
            val viewModel = koinViewModel<OnboardingViewModel>()

            val currentStep by viewModel.step.collectAsState()
            val isLoading by viewModel.loading.collectAsState()
            val error by viewModel.errorMessage.collectAsState()
            viewModel.status.collectAsState()
            val density = LocalDensity.current
            val statusBarTop = WindowInsets.statusBars.getTop(density).toFloat()

            // Converted to pixels with the current density: 32dp is the upward offset for the step
            // content's slide-in, and the top padding adds 84dp to the status-bar inset so content
            // starts below the system bar.
            val animationDistance = with(density) { 32.dp.toPx() }
            val topPadding = with(density) { 84.dp.toPx() } + statusBarTop

            val shouldShowBranding = currentStep == OnboardingStep.LANGUAGE || currentStep == OnboardingStep.GUIDE_TALK

            OnboardingBackground(showBranding = shouldShowBranding, onLogoClick = viewModel::goToNextStep)

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(LocalAppColors.current.background)
            ) {
                // A 300dp-tall radial glow at the top, behind the step content, fading from its
                // colour to transparent over a 500-pixel radius.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(300.dp)
                        .align(Alignment.TopCenter)
                        .background(
                            brush = Brush.radialGradient(
                                colors = listOf(
                                    Color(0x25D678F2),
                                    Color.Transparent
                                ),
                                radius = 500f
                            )
                        )
                )
                // Animated content using AnimatedVisibility for step transitions
                AnimatedContent(
                    targetState = currentStep,
                    transitionSpec = {
                        slideInVertically(
                            animationSpec = tween(
                                durationMillis = 600,
                                easing = EaseOutQuart
                            )
                        ) + fadeIn(
                            animationSpec = tween(
                                durationMillis = 600,
                                easing = EaseOutQuart
                            )
                        ) togetherWith slideOutVertically(
                            animationSpec = tween(
                                durationMillis = 400,
                                easing = EaseInQuart
                            )
                        ) + fadeOut(
                            animationSpec = tween(
                                durationMillis = 400,
                                easing = EaseInQuart
                            )
                        )
                    },
                    label = "onboarding_step"
                ) { step ->
                    // Staggered animation for content entrance
                    var contentVisible by remember(step) { mutableStateOf(false) }

                    // Keyed on step: each new step starts hidden, through remember(step), and is
                    // shown 150 ms later, so its inner slide and fade entrance starts while the
                    // outer step transition (600 ms in, 400 ms out) is already running.
                    LaunchedEffect(step) {
                        contentVisible = false
                        delay(150)
                        contentVisible = true
                    }

                    // topPadding is in pixels and is turned back into dp here, so the status-bar
                    // inset is included.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 24.dp, end = 24.dp, bottom = 48.dp, top = with(density) { topPadding.toDp() }),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.SpaceEvenly
                    ) {
                        // Content with polished entrance animations
                        AnimatedVisibility(
                            visible = contentVisible,
                            enter = slideInVertically(
                                animationSpec = tween(
                                    durationMillis = 600,
                                    easing = EaseOutQuart
                                ),
                                initialOffsetY = { animationDistance.toInt() }
                            ) + fadeIn(
                                animationSpec = tween(
                                    durationMillis = 600,
                                    easing = EaseOutQuart
                                )
                            ),
                            modifier = Modifier.weight(1f)
                        ) {
                            // Each step maps to its composable, with view model methods as
                            // callbacks; step changes happen in the view model and come back
                            // through the step flow.
                            when (step) {
                                OnboardingStep.LANGUAGE -> LanguageStep(
                                    onLanguageSelected = viewModel::onLanguageSelected,
                                    onContinue = viewModel::goToNextStep,
                                    modifier = Modifier.weight(1f)
                                )

                                OnboardingStep.GUIDE_TALK -> GuideTalkStep()
                                OnboardingStep.SCAN_OR_PICK -> ScanOrPickStep(
                                    guideTalk = viewModel.language.guideTalk,
                                    isLoading = isLoading,
                                    error = error,
                                    onPickFile = viewModel::onPickerRequested,
                                    onScanFile = viewModel::onScanRequested,
                                    onRewardedAdRequested = viewModel::onAdRequestedForExplanation
                                )

                                OnboardingStep.PERMISSIONS -> PermissionsStep(
                                    onPermissionsFinished = viewModel::finishPermissions
                                )

                                // onComplete runs from an effect rather than during composition;
                                // keyed on Unit, it runs once each time this branch enters
                                // composition.
                                OnboardingStep.COMPLETED -> LaunchedEffect(Unit) { onComplete() }
                            }
                        }

                        // Slide to get started button with polished animation
                        if (step == OnboardingStep.LANGUAGE) {
                            // Composed only on the LANGUAGE step; getting started goes through
                            // onGetStartedClicked on the view model.
                            AnimatedVisibility(
                                visible = step == OnboardingStep.LANGUAGE,
                                enter = slideInVertically(
                                    animationSpec = tween(
                                        durationMillis = 600,
                                        delayMillis = 150,
                                        easing = EaseOutQuart
                                    ),
                                    initialOffsetY = { animationDistance.toInt() }
                                ) + fadeIn(
                                    animationSpec = tween(
                                        durationMillis = 600,
                                        delayMillis = 150,
                                        easing = EaseOutQuart
                                    )
                                ),
                                exit = slideOutVertically(
                                    animationSpec = tween(
                                        durationMillis = 400,
                                        easing = EaseInQuart
                                    ),
                                    targetOffsetY = { 0 }
                                ) + fadeOut(
                                    animationSpec = tween(
                                        durationMillis = 400,
                                        easing = EaseInQuart
                                    )
                                )
                            ) {
                                SlideToGetStartedButton(
                                    modifier = Modifier.padding(horizontal = 32.dp),
                                    isEnabled = true,
                                    onGetStartedClick = viewModel::onGetStartedClicked
                                )
                            }
                        }
                    }
                }
            }
        }

        /**
         * Finds the next match starting at the given position.
         */
        @JvmStatic
        fun findMatchFrom(matcher: Matcher, startIndex: Int, sequence: CharSequence): MatchResultWrapper? {
            // Matcher.find(int) resets the matcher before searching from startIndex and throws
            // IndexOutOfBoundsException for a negative index or one past the input length; no
            // match returns null.
            if (!matcher.find(startIndex)) {
                return null
            }
            return MatchResultWrapper(matcher, sequence)
        }

        @JvmStatic
        fun requireJsonEncoder(encoder: JsonEncoder) {
            if (encoder !is JsonEncoder) throw IllegalStateException("This serializer can be used only with Json format." + "Expected Encoder to be JsonEncoder, got ${encoder::class}")
        }

        @JvmStatic
        fun addOnDrawListenerSafely(view: View?, listener: ViewTreeObserver.OnDrawListener) {
            // Adds the listener only while the observer is alive; a null view does nothing, and
            // the catch covers the observer dying between the check and the call, when
            // addOnDrawListener throws IllegalStateException.
            if (view?.viewTreeObserver?.isAlive == true) {
                try {
                    view.viewTreeObserver.addOnDrawListener(listener)
                } catch (_: IllegalStateException) {
                    // The observer is no longer alive; ignore.
                }
            }
        }

        @JvmStatic
        fun requireJsonDecoder(decoder: Decoder): JsonDecoder {
            // Any decoder that is not a JsonDecoder fails with IllegalStateException naming its
            // class.
            return (decoder as? JsonDecoder) ?: throw IllegalStateException("This serializer can be used only with Json format." + "Expected Decoder to be JsonDecoder, got ${decoder::class}")
        }

        /**
         * Cancels the work with id and, through the dependency table, every work depending on it
         * directly or transitively. Ids are taken from the end of the list, so dependents are
         * visited depth-first. After the database pass only the root id is marked cancelled in the
         * processor, interrupted and cancelled in each scheduler.
         */
        @JvmStatic
        fun cancelWork(workManagerImpl: WorkManagerImpl, id: String) {
            val workDatabase = workManagerImpl.workDatabase
            val workSpecDao = workDatabase.workSpecDao()
            val dependencyDao = workDatabase.dependencyDao()

            val idQueue = mutableListOf(id)
            while (idQueue.isNotEmpty()) {
                val currentId = idQueue.removeLast()
                val state = workSpecDao.getState(currentId)
                // Work with state code 3 or 4 is left as it is
                if (state != 3 && state != 4) {
                    // Runs the prepared cancel statement with currentId bound to its only
                    // parameter, inside a transaction. setTransactionSuccessful is reached only if
                    // the update does not throw, so on failure endTransaction does not commit it,
                    // and the statement is released in every case.
                    val statement = workSpecDao.setCancelledStatement
                    val database = workSpecDao.database as WorkDatabase_Impl
                    // span may be null; when present it gets a(r6_2.OK) only after a successful
                    // update, and finish() whether or not the update succeeded.
                    val parentSpan = d4_2.e()
                    val span = parentSpan?.t("db.sql.room", "androidx.work.impl.model.WorkSpecDao")
                    database.assertNotSuspendingTransaction()
                    val boundStatement = statement.acquire()
                    boundStatement.bindString(1, currentId)
                    try {
                        database.beginTransaction()
                        try {
                            boundStatement.executeUpdateDelete()
                            database.setTransactionSuccessful()
                            span?.a(r6_2.OK)
                        } finally {
                            database.endTransaction()
                            span?.finish()
                        }
                    } finally {
                        statement.release(boundStatement)
                    }
                }
                // Dependents are queued whatever the state of currentId, so a parent that was left
                // as it is does not stop the walk.
                idQueue.addAll(dependencyDao.getDependentWorkIds(currentId))
            }

            val processor = workManagerImpl.processor
            // cancelledIds and removeWorker are updated under processor.lock; the returned handle
            // is passed to Processor.interrupt, with the argument 1, only after the lock is
            // released.
            val workerHandle = synchronized(processor.lock) {
                WorkLogger.get().debug(
                    Processor.TAG,
                    "Processor cancelling $id"
                )
                processor.cancelledIds.add(id)
                processor.removeWorker(id)
            }
            Processor.interrupt(id, workerHandle, 1)
            val iterator = workManagerImpl.schedulers.iterator()
            while (iterator.hasNext()) {
                iterator.next().cancel(id)
            }
        }

        /**
         * Combines the whole and fractional progress of a [StepTimeline], each scaled by its step duration.
         */
        @JvmStatic
        fun computeDuration(timeline: StepTimeline): Long {
            // Example: index 2, fraction 0.25 and a step duration of 400 give 800 plus the rounded
            // 100, so 900. The casts throw ClassCastException if the progress holders are other
            // state types.
            val whole = (timeline.progress.index as IntStateHolder).intValue * timeline.stepDuration()
            return MathUtils.roundToLong((timeline.progress.fraction as FloatStateHolder).floatValue * timeline.stepDuration()) + whole
        }

        @JvmStatic
        fun executeSql(connection: ConnectionHolder, sql: String) {
            // Steps the statement once and ignores any rows; use closes the statement even when
            // step throws.
            val statement = connection.prepare(sql)
            statement.use {
                it.step()
            }
        }

        @JvmStatic
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        fun toBytes(content: String?, charsetName: String?): ByteArray {
            // Null content and a null or empty charsetName fail before encoding. An unknown
            // charset name is not an error: UnsupportedEncodingException falls back to getBytes()
            // with the platform default charset.
            ArgChecks.notNull(content, "Input")
            if (charsetName == null) throw IllegalArgumentException("Charset may not be null")
            require(charsetName.isNotEmpty()) { "Charset may not be empty" }
            return try {
                (content as java.lang.String).getBytes(charsetName)
            } catch (ex: UnsupportedEncodingException) {
                (content as java.lang.String).bytes
            }
        }

        @JvmStatic
        fun getJavaClass(kClass: KClassHolder): Class<*> {
            // Throws ClassCastException when kClass is not a kotlin.jvm.internal.d_2; otherwise
            // returns what its a() returns.
            return (kClass as kotlin.jvm.internal.d_2).a()
        }

        /**
         * Returns the wrapper class of a primitive class, or the class itself otherwise.
         */
        @JvmStatic
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        fun getJavaObjectType(kClass: KClassHolder): Class<*> {
            // Non-primitive classes come back unchanged. A primitive is matched by name, so int
            // gives Integer and void gives Void, and an unmatched name returns the class itself.
            return (kClass as kotlin.jvm.internal.d_2).a().run {
                if (this.isPrimitive) {
                    // Select wrapper for primitive types
                    when (this.name) {
                        "double" -> java.lang.Double::class.java
                        "float" -> java.lang.Float::class.java
                        "long" -> java.lang.Long::class.java
                        "int" -> Integer::class.java
                        "byte" -> java.lang.Byte::class.java
                        "char" -> Character::class.java
                        "short" -> java.lang.Short::class.java
                        "boolean" -> java.lang.Boolean::class.java
                        "void" -> Void::class.java
                        else -> this
                    }
                } else this
            }
        }

        @JvmStatic
        fun getHttpProtocolVersion(params: HttpParams?): ProtocolVersion {
            ArgChecks.notNull(params, "HTTP parameters")
            // A missing http.protocol.version parameter yields HttpVersion.DEFAULT; a present
            // value that is not a ProtocolVersion throws ClassCastException.
            val param = params!!.getParameter("http.protocol.version") ?: return HttpVersion.DEFAULT
            return param as ProtocolVersion
        }

        /**
         * Wraps a [Long] value in a [LongBox].
         */
        @JvmStatic
        fun boxLong(value: Long): LongBox {
            val boxed: Long = value
            return LongBox(boxed)
        }

        @JvmStatic
        fun interleave(first: String, second: String): String {
            // first must be as long as second or exactly one character longer, else
            // IllegalArgumentException. Characters alternate starting with first: ace and bd give
            // abcde, so the extra character of first lands last.
            val lengthDifference = first.length - second.length
            if (lengthDifference !in 0..1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val length = first.length + second.length
            val builder = StringBuilder(length)
            for (i in first.indices) {
                builder.append(first[i])
                if (second.length > i) builder.append(second[i])
            }

            return builder.toString()
        }

        @JvmStatic
        fun getOrientationComponent(size: SizeHolder, orientation: Orientation): Int {
            val it = size.packedSize
            // packedSize holds two 32-bit values: Vertical takes the low half, any other
            // orientation the high half. For 0x0000006400000032, Vertical gives 50 and Horizontal
            // gives 100.
            return (if (orientation == Orientation.Vertical) it and 0xFFFFFFFFL else it shr 32).toInt()
        }

        /**
         * Reads stream to a byte array.
         */
        @JvmStatic
        fun readBytes(stream: InputStream): ByteArray {
            // Reads in 4096-byte chunks until read returns a negative count, so the whole stream
            // is held in memory at once; the stream is not closed here.
            val buffer = ByteArrayOutputStream()
            val bufferSize = 4096
            val data = ByteArray(bufferSize)

            while (true) {
                val nRead = stream.read(data, 0, data.size)
                if (nRead < 0) break
                buffer.write(data, 0, nRead)
            }

            return buffer.toByteArray()
        }

        /**
         * Reads up to [length] bytes into [buffer], stopping early at the end of the stream.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readFully(stream: InputStream, buffer: ByteArray, length: Int): Int {
            // Returns the number of bytes read, filling buffer from index 0. It equals length
            // unless the stream ends first: asked for 10 from a stream holding 3 bytes, it returns
            // 3.
            var offset = 0
            while (offset < length) {
                val read = stream.read(buffer, offset, length - offset)
                if (read < 0) break
                offset += read
            }
            return offset
        }

        @Composable
        @JvmStatic
        fun rememberInitializer(vararg navigators: Scope2): NavController {
            val context = LocalContext.current
            return rememberSaveable(
                *navigators,
                saver = Saver<NavController, Any>(
                    save = { controller -> controller.saveState() },
                    restore = { state -> NavController(context).also { it.restoreState(state) } }
                )
            ) { NavController(context) }.also { controller ->
                navigators.forEach {
                    controller.host.registry.register(it)
                }
            }
        }

        @JvmStatic
        fun removePreDrawListenerSafely(view: View?, listener: PreDrawHandler) {
            // Removal is attempted only while the observer is alive; a null view does nothing, and
            // IllegalStateException from an observer that dies in between is swallowed.
            if (view?.viewTreeObserver?.isAlive == true) {
                try {
                    view.viewTreeObserver.removeOnPreDrawListener(listener)
                } catch (e: IllegalStateException) {
                    // The observer is no longer alive; ignore.
                }
            }
        }

        @JvmStatic
        fun restoreInterruptFlag(error: Throwable) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for callers further up; other throwables leave the flag untouched.
            if (error is InterruptedException) {
                Thread.currentThread().interrupt()
            }
        }

        @JvmStatic
        fun setResultOrError(status: Status, parcelable: Parcelable?, holder: TaskHolder) {
            val task = holder.task
            // A status.a of zero or less completes the task with parcelable, which may be null;
            // any larger value fails it with the exception built by ApiExceptionKt.fromStatus.
            if (status.a <= 0) {
                task.setResult(parcelable)
            } else {
                task.setException(ApiExceptionKt.fromStatus(status))
            }
        }

        @JvmStatic
        fun boxString(value: String): StringBox {
            // value is checked through FormatKt.checkNotNull under the name stringValue before
            // boxing.
            FormatKt.checkNotNull(value, "stringValue")
            return StringBox(value)
        }

        @JvmStatic
        fun throwSqlError(code: Int, message: String?) {
            // Always throws: the message reads Error code: 5 when message is null, and Error code:
            // 5, message: busy otherwise.
            val builder = StringBuilder()
            builder.append("Error code: $code")
            message?.let { builder.append(", message: $it") }

            throw SQLException(builder.toString())
        }
    }
}
