/*
 * Gathers unrelated static helpers in the companion of an abstract base class whose hashCode and
 * toString switch on an integer variant. Most helpers are stateless: they unpack or pack two
 * 32-bit halves of a Long into rectangles and points, hash or copy primitive arrays, map names and
 * flags to values, and check or prepare Sentry options. Two helpers emit Compose UI through the
 * s_2 parameter: they open a group, read or create remembered values against Composer.Empty, emit
 * nested layout nodes, and finally hand a restart lambda to the scope returned by t(). The
 * companion also keeps a lazily built icon in a mutable static field shared by every caller. Other
 * helpers collect subtitle spans, probe video codecs and move the androidx.work.workdb database
 * files.
 */
package app.helpers

import app.calendar.x1_2
import app.work.l_2
import ai.eltano.service.BlockingTaskLambda
import ai.eltano.ui.calendar.CalendarViewType
import ai.eltano.ui.component.ComponentContentLambda
import ai.eltano.ui.component.ComponentRestartLambda
import ai.eltano.ui.component.Dialogs
import ai.eltano.utils.ModifierUtils
import android.content.Context
import android.media.MediaCodecInfo
import android.util.LongSparseArray
import android.view.translation.ViewTranslationResponse
import app.scribe.ui.m0_2
import androidx.compose.runtime.MutableState
import d5.l2_2
import androidx.compose.runtime.Composer
import d5.s_2
import d5.t_2
import d6.f_2
import d6.h0_2
import fb.i
import app.bluetooth.o
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.a3_2
import io.sentry.c2_2
import io.sentry.util.h_2
import java.io.File
import java.time.LocalDate
import java.time.YearMonth
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.runBlocking
import app.calendar2.j
import app.calendar2.m_2
import m3.w0_2
import app.state.t0_2
import app.state.z_2
import n7.c_2
import nh.q0_2
import nh.q1_2
import o6.d0_2
import o6.g0_2
import o9.g_2
import r5.r
import r6.h1_2
import androidx.navigation.NavController
import y5.p_2
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.materialize

/**
 * The variant passed to the constructor is fixed for the life of the instance and decides, in both
 * overrides below, whether identity or the class name drives equality-like behaviour.
 */
abstract class CommonHelpers(@JvmField val variant: Int) {

    /**
     * With variant 10 the hash comes from the class's simple name, so all variant-10 instances of
     * one subclass share a hash; any other variant keeps the identity hash.
     */
    override fun hashCode(): Int {
        return when (variant) {
            10 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    /**
     * With variant 10 the text is only the simple class name; the !! throws for an anonymous
     * subclass, whose simpleName is null, so hashCode fails for it as well.
     */
    override fun toString(): String {
        return when (variant) {
            10 -> this::class.simpleName!!
            else -> super.toString()
        }
    }

    companion object {

        const val NONE = 0

        /**
         * Holds the icon built by getKeyboardArrowRightIcon; it starts as null and is written
         * once, on the first call.
         */
        @JvmField
        var keyboardArrowRightIcon: f_2? = null

        @JvmField
        var cachedIcon: f_2? = null

        @JvmStatic
        public fun runBlockingSafely(action: (Any?, Any?) -> Unit): Any? {
            Thread.interrupted() // clear the interrupt flag before blocking
            // runBlocking throws InterruptedException when its thread is interrupted while it
            // waits, so a stale flag would end the wait at once. The value returned is whatever
            // the BlockingTaskLambda block produces, with the action and a null second argument.
            return runBlocking(block = BlockingTaskLambda(action, null))
        }

        /**
         * Returns whether the new options may take over. It throws if mixed SDK versions are
         * found, and otherwise returns true when the priority check is off, when nothing is
         * initialised yet, or when force-init is set. Otherwise it returns true only when the
         * current init priority ordinal is not above the new one: current 1 and new 2 passes,
         * current 2 and new 1 fails.
         */
        @JvmStatic
        public fun shouldInitSentry(
            currentOptions: SentryOptions?,
            options: SentryOptions,
            checkInitPriority: Boolean
        ): Boolean {
            val isAndroid: Boolean = h_2.a
            // When h_2.a is false and the detector is an a3_2, it is replaced with a c2_2 built
            // from these options before the n() check below, so the detection runs on the replaced
            // detector.
            if (!isAndroid && options.getVersionDetector() is a3_2) {
                options.setVersionDetector(c2_2(options))
            }
            // The error is logged first and the exception is thrown afterwards, so the message
            // reaches the logger even if a caller swallows the exception.
            if (options.getVersionDetector().n()) {
                options.getLogger().m(
                    SentryLevel.ERROR,
                    "Not initializing Sentry because mixed SDK versions have been detected."
                )
                val str: String =
                    "https://docs.sentry.io/platforms/" + (if (isAndroid) "android" else "java") + "/troubleshooting/mixed-versions"
                throw IllegalStateException(
                    l_2.m(
                        "Sentry SDK has detected a mix of versions. This is not supported and likely leads to crashes. Please always use the same version of all SDK modules (dependencies). See ",
                        str,
                        " for more details."
                    )
                )
            }
            return !checkInitPriority || currentOptions == null || options.isForceInit() ||
                currentOptions.getInitPriority().ordinal <= options.getInitPriority().ordinal
        }

        /**
         * Feeds the consumer the cue spans for a subtitle, starting at range.a. When range.b is
         * set it then wraps around to the spans before that start. Example: event times 0, 10, 20,
         * 30 with d(15) returning 2 and cues at 15 give a partial span (15, 5), then the spans at
         * indices 2 and 3. With range.b they also give the span at index 0 and a closing partial
         * span (10, 5).
         */
        @JvmStatic
        public fun collectRangeSpans(
            subtitle: fb.d_2,
            range: i,
            consumer: g_2
        ) {
            val startTime: Long = range.a
            var startIndex: Int
            // -9223372036854775807L marks an unset start time
            if (startTime == -9223372036854775807L) {
                startIndex = 0
            } else {
                // A result of -1 becomes m(), the upper bound the loops below use, so no full span
                // is emitted from this position and only the wrap-around part can produce output.
                startIndex = subtitle.d(startTime)
                if (startIndex == -1) {
                    startIndex = subtitle.m()
                }
                // If the previous event time equals the start exactly, the start moves back one so
                // that event is emitted whole and not cut into a partial piece.
                if (startIndex > 0 && subtitle.l(startIndex - 1) == startTime) {
                    startIndex--
                }
            }
            var emittedPartial = false
            // The partial span runs from the start time up to the next event time; it is emitted
            // only when cues exist at the start and the gap is positive.
            if (startTime != -9223372036854775807L && startIndex < subtitle.m()) {
                val cues = subtitle.g(startTime)
                val nextEventTime = subtitle.l(startIndex)
                if (!cues.isEmpty() && startTime < nextEventTime) {
                    consumer.accept(fb.a_2(startTime, nextEventTime - startTime, cues))
                    emittedPartial = true
                }
            }
            var index = startIndex
            // Each index from the start up to m() is handed to emitSpanAt, which skips empty or
            // zero-length spans itself.
            while (index < subtitle.m()) {
                emitSpanAt(subtitle, index, consumer)
                index++
            }
            if (range.b) {
                // After a partial span, the index steps back one, so the earlier loop stops before
                // the event that the partial piece interrupted and the tail of that event can be
                // emitted separately.
                if (emittedPartial) {
                    startIndex--
                }
                for (earlierIndex in 0 until startIndex) {
                    emitSpanAt(subtitle, earlierIndex, consumer)
                }
                // The closing piece runs from the event time at the adjusted index up to the start
                // time and reuses the cues read at the start time, so the two partial pieces
                // together cover the interrupted event.
                if (emittedPartial) {
                    val cues = subtitle.g(startTime)
                    val spanStart = subtitle.l(startIndex)
                    val spanDuration = startTime - subtitle.l(startIndex)
                    consumer.accept(fb.a_2(spanStart, spanDuration, cues))
                }
            }
        }

        /**
         * Maps the two corners of the rectangle returned by g0_2.g through coordinates.l and
         * builds a new rectangle from the results. Each point is packed as a Long with the x float
         * bits in the high 32 bits and the y float bits in the low 32 bits.
         */
        @JvmStatic
        public fun readBoundsFrom(coordinates: d0_2): x5.b_2 {
            val bounds: x5.b_2 = g0_2.g(coordinates, true)
            val topLeft = coordinates.l(bounds.e())
            val right: Float = bounds.c
            val bottom: Float = bounds.d
            // The right and bottom values are packed with the same high-x, low-y layout before
            // mapping; masking with 0xffffffffL keeps the sign bits of y out of the x half.
            val bottomRight = coordinates.l(
                (java.lang.Float.floatToRawIntBits(right).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(bottom).toLong() and 0xffffffffL)
            )
            // The result uses the mapped first point as left and top and the mapped second point
            // as right and bottom, in that order, without reordering them.
            return x5.b_2(
                java.lang.Float.intBitsToFloat((topLeft shr 32).toInt()),
                java.lang.Float.intBitsToFloat((topLeft and 0xffffffffL).toInt()),
                java.lang.Float.intBitsToFloat((bottomRight shr 32).toInt()),
                java.lang.Float.intBitsToFloat((bottomRight and 0xffffffffL).toInt())
            )
        }

        /**
         * Shifts indices 0 to 4 up by one, so 3 gives 4; any other value, such as -1 or 5, gives
         * 0.
         */
        @JvmStatic
        public fun mapIndexCode(index: Int): Int {
            return if (index == 0) 1 else if (index == 1) 2 else if (index == 2) 3 else if (index == 3) 4 else if (index == 4) 5 else 0
        }

        /**
         * Emits the calendar screen: a full-size box holding a column with a header and the body
         * for the current view type, then an overlay and an event dialog on top. The remembered
         * states created here (overlay and dialog visibility, dialog title and time, overlay top)
         * are shared between the body callbacks, the overlay and the dialog.
         */
        @JvmStatic
        public fun showCalendarScreen(
            navController: NavController,
            viewModel: m_2,
            onDaySelected: Function1<*, *>?,
            onBack: (() -> Unit)?,
            s_: s_2,
            changed: Int
        ) {
            s_.d0(-366245729)
            // Bits 4 or 2 record the result of h(navController) and bits 32 or 16 the result of
            // h(viewModel); 0x180 is always set. Example: with both results false and bit 0 of
            // changed clear, dirty and 0x93 equals 146, so the second argument to S is false and
            // the else branch at the end runs.
            val dirty =
                changed or (if (s_.h(navController)) 4 else 2) or (if (s_.h(viewModel)) 32 else 16) or 0x180
            val daySelectedAction: Function1<*, *>?
            val backAction: (() -> Unit)?
            if (s_.S(dirty and 1, (dirty and 0x93) != 146)) {
                // When bit 0 of changed is set and B() is false, the caller's callbacks are used.
                // In the other case the remembered defaults from k1.b_2(6) and n4.f_2(24) replace
                // them, and the onDaySelected and onBack arguments are not read.
                s_.X()
                val empty = Composer.Empty
                if ((changed and 1) != 0 && !s_.B()) {
                    s_.V()
                    daySelectedAction = onDaySelected
                    backAction = onBack
                } else {
                    var defaultDayAction = s_.P()
                    if (defaultDayAction === empty) {
                        defaultDayAction = k1.b_2(6)
                        s_.m0(defaultDayAction)
                    }
                    daySelectedAction = defaultDayAction as Function1<*, *>
                    var defaultBackAction = s_.P()
                    if (defaultBackAction === empty) {
                        defaultBackAction = n4.f_2(24)
                        s_.m0(defaultBackAction)
                    }
                    backAction = defaultBackAction as () -> Unit
                }
                s_.q()
                // The state value is cast to j on each read, so a value of any other type throws
                // ClassCastException here.
                val uiState = t_2.g(viewModel.h, s_)
                val selectedDate: LocalDate = (uiState.value as j).a
                val month: YearMonth = (uiState.value as j).b
                val viewType: CalendarViewType = (uiState.value as j).c
                // Each of these values is created only when P() returns Composer.Empty and is then
                // stored with m0, so later passes get back the same MutableState objects and keep
                // their contents. The order of these reads must stay the same from pass to pass.
                var rememberedOverlay = s_.P()
                if (rememberedOverlay === empty) {
                    rememberedOverlay = t_2.w(false)
                    s_.m0(rememberedOverlay)
                }
                val overlayVisible = rememberedOverlay as MutableState<Any?>
                var rememberedDialog = s_.P()
                if (rememberedDialog === empty) {
                    rememberedDialog = t_2.w(false)
                    s_.m0(rememberedDialog)
                }
                val dialogVisible = rememberedDialog as MutableState<Any?>
                var rememberedTitle = s_.P()
                if (rememberedTitle === empty) {
                    rememberedTitle = t_2.w("")
                    s_.m0(rememberedTitle)
                }
                val dialogTitle = rememberedTitle as MutableState<Any?>
                // The dialog time starts as "09:00" and the title as an empty string until
                // something writes new values into these states.
                var rememberedTime = s_.P()
                if (rememberedTime === empty) {
                    rememberedTime = t_2.w("09:00")
                    s_.m0(rememberedTime)
                }
                val dialogTime = rememberedTime as MutableState<Any?>
                var rememberedTop = s_.P()
                if (rememberedTop === empty) {
                    rememberedTop = t_2.w(n7.f_2(96))
                    s_.m0(rememberedTop)
                }
                val overlayTop = rememberedTop as MutableState<Any?>
                // The value read with j(densityLocal) is cast to c_2 and used to turn each of the
                // two inset values through k0; both results are subtracted from the overlay top
                // later on.
                val densityLocal = h1_2.h
                s_.j(densityLocal)
                val insetsHolder = x3.c2_2.w
                val firstInsets = x3.b_2.e(s_).f
                val firstDensity = s_.j(densityLocal) as c_2
                val firstInset = firstDensity.k0(firstInsets.d(firstDensity))
                val secondInsets = x3.b_2.e(s_).e
                val secondDensity = s_.j(densityLocal) as c_2
                val secondInset = secondDensity.k0(secondInsets.d(secondDensity))
                // The same fill modifier is used for the box, the column and the overlay scrim, so
                // all three take the full available size.
                val fillModifier = androidx.compose.ui.Modifier.fillMaxSize()
                val boxModifier = x3.c_2.w(x3.c_2.I(p3.l_2.f(fillModifier, p_2.e, androidx.compose.ui.graphics.RectangleShape)))
                val boxPolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                val boxHash = s_.T.hashCode()
                val boxLocals = s_.l()
                val boxMaterialized = s_.materialize(boxModifier)
                val nodeConstructor = q6.g_2.b
                // The box node is built when the S field is true and reused through p0()
                // otherwise. After that the measure policy, the locals, the composite hash, the
                // update step and the materialized modifier are set in this fixed order.
                s_.f0()
                if (s_.S) {
                    s_.k(nodeConstructor)
                } else {
                    s_.p0()
                }
                val setMeasurePolicy = q6.g_2.f
                t_2.D(s_, boxPolicy, setMeasurePolicy)
                val setLocals = q6.g_2.e
                t_2.D(s_, boxLocals, setLocals)
                val setCompositeHash = q6.g_2.g
                t_2.q(s_, boxHash, setCompositeHash)
                val updateNode = q6.g_2.h
                t_2.z(s_, updateNode)
                val setModifier = q6.g_2.d
                t_2.D(s_, boxMaterialized, setModifier)
                // The column node repeats the same sequence as the box. Here o.l handles the
                // composite hash and the update step together, which the box did with separate
                // calls.
                val columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.Top, androidx.compose.ui.Alignment.Start, s_, 0)
                val columnHash = s_.T.hashCode()
                val columnLocals = s_.l()
                val columnMaterialized = s_.materialize(fillModifier)
                s_.f0()
                if (s_.S) {
                    s_.k(nodeConstructor)
                } else {
                    s_.p0()
                }
                t_2.D(s_, columnPolicy, setMeasurePolicy)
                t_2.D(s_, columnLocals, setLocals)
                o.l(columnHash, s_, setCompositeHash, s_, updateNode)
                t_2.D(s_, columnMaterialized, setModifier)
                val events = (uiState.value as j).f
                val booleanValue = overlayVisible.value as Boolean
                // The toggle captures only the overlay state, which never changes identity, so it
                // is remembered once. The previous and next callbacks are rebuilt whenever
                // h(viewModel) is true, so they capture the current view model.
                var rememberedToggle = s_.P()
                if (rememberedToggle === empty) {
                    rememberedToggle = m0_2(overlayVisible, 16)
                    s_.m0(rememberedToggle)
                }
                val toggleOverlay = rememberedToggle as () -> Unit
                val previousChanged = s_.h(viewModel)
                var rememberedPrevious = s_.P()
                if (previousChanged || rememberedPrevious === empty) {
                    rememberedPrevious = l0.f_2(viewModel, 1)
                    s_.m0(rememberedPrevious)
                }
                val onPrevious = rememberedPrevious as Function1<*, *>
                val nextChanged = s_.h(viewModel)
                var rememberedNext = s_.P()
                if (nextChanged || rememberedNext === empty) {
                    rememberedNext = l0.f_2(viewModel, 2)
                    s_.m0(rememberedNext)
                }
                val onNext = rememberedNext as Function1<*, *>
                // Shifting by 3 moves the caller-derived bits into the layout the callees expect.
                // Example: the viewModel bit 32 becomes 4, and masking with 0xe keeps it.
                val shiftedDirty = dirty shr 3
                val viewModelBits = shiftedDirty and 0xe
                n0.e_2.a(
                    viewModel,
                    month,
                    selectedDate,
                    viewType,
                    events,
                    booleanValue,
                    toggleOverlay,
                    onPrevious,
                    onNext,
                    null,
                    s_,
                    0x180000 or viewModelBits
                )
                // Each view type opens its own group with its own b0 key and closes it with
                // p(false). Any other value throws the result of o.b.
                when (viewType) {
                    CalendarViewType.MONTH -> {
                        s_.b0(-1226656748)
                        // The open callback is rebuilt when either the view model or the nav
                        // controller reports a change, because it captures both.
                        val monthChanged = s_.h(viewModel) or s_.h(navController)
                        var rememberedOpen = s_.P()
                        if (monthChanged || rememberedOpen === empty) {
                            rememberedOpen = f7.t_2(13, viewModel, navController)
                            s_.m0(rememberedOpen)
                        }
                        m0.h_2.g(
                            viewModel,
                            daySelectedAction,
                            rememberedOpen as Function1<*, *>,
                            s_,
                            shiftedDirty and 0x7e
                        )
                        s_.p(false)
                    }
                    // The day and three-day branches differ only in the last argument (0 or 1) of
                    // l0.g_2 and l0.h_2 and in the callee. The slot-click lambda captures the
                    // title, time and visibility states that the dialog below reads.
                    CalendarViewType.DAY -> {
                        s_.b0(-1226212983)
                        val navChanged = s_.h(navController)
                        var rememberedEventClick = s_.P()
                        if (navChanged || rememberedEventClick === empty) {
                            rememberedEventClick = l0.g_2(navController, 0)
                            s_.m0(rememberedEventClick)
                        }
                        val onEventClick = rememberedEventClick as Function1<*, *>
                        var rememberedSlotClick = s_.P()
                        if (rememberedSlotClick === empty) {
                            rememberedSlotClick = l0.h_2(dialogTitle, dialogTime, dialogVisible, 0)
                            s_.m0(rememberedSlotClick)
                        }
                        m0.h_2.d(
                            viewModel,
                            onEventClick,
                            rememberedSlotClick as Function3<*, *, *, *>,
                            s_,
                            viewModelBits or 0x180
                        )
                        s_.p(false)
                    }
                    CalendarViewType.THREE_DAY -> {
                        s_.b0(-1225445051)
                        val navChanged = s_.h(navController)
                        var rememberedEventClick = s_.P()
                        if (navChanged || rememberedEventClick === empty) {
                            rememberedEventClick = l0.g_2(navController, 1)
                            s_.m0(rememberedEventClick)
                        }
                        val onEventClick = rememberedEventClick as Function1<*, *>
                        var rememberedSlotClick = s_.P()
                        if (rememberedSlotClick === empty) {
                            rememberedSlotClick = l0.h_2(dialogTitle, dialogTime, dialogVisible, 1)
                            s_.m0(rememberedSlotClick)
                        }
                        m0.h_2.h(
                            viewModel,
                            onEventClick,
                            rememberedSlotClick as Function3<*, *, *, *>,
                            null,
                            s_,
                            viewModelBits or 0x180
                        )
                        s_.p(false)
                    }
                    else -> throw o.b(-1563590526, s_, false)
                }
                // Closes the column; the overlay and the dialog that follow are emitted as later
                // children of the box.
                s_.p(true)
                // Example: an overlay top of 96 with inset values of 24 and 0 gives an offset of
                // 72.
                val overlayOffset = (overlayTop.value as n7.f_2).a - firstInset - secondInset
                val overlayModifier = x3.c_2.z(androidx.compose.ui.Modifier, 0.0f, overlayOffset, 1)
                // The clickable scrim exists only while the overlay state is true. Both branches
                // open a group with distinct keys, and the shared p(false) below closes whichever
                // was opened.
                if (overlayVisible.value as Boolean) {
                    s_.b0(-1118279564)
                    val scrimModifier = overlayModifier.x0(fillModifier)
                    var rememberedHide = s_.P()
                    if (rememberedHide === empty) {
                        rememberedHide = m0_2(overlayVisible, 14)
                        s_.m0(rememberedHide)
                    }
                    x3.n_2.a(ModifierUtils.clickable(scrimModifier, rememberedHide as () -> Unit, s_), s_, 0)
                } else {
                    s_.b0(-1123671735)
                }
                s_.p(false)
                // The enter and exit specs are built from identical n3.e_2.s arguments, so both
                // directions of the overlay animation use the same spec.
                val overlayShown = overlayVisible.value as Boolean
                val enterTransition = w0_2.b(n3.e_2.s(150, 6, null), 2).a(
                    w0_2.a(n3.e_2.s(150, 6, null), 12)
                )
                val exitTransition = w0_2.c(n3.e_2.s(150, 6, null), 2).a(
                    w0_2.f(
                        n3.e_2.s(150, 6, null),
                        12
                    )
                )
                val overlayContent = l5.l_2.c(1453595521, ComponentContentLambda(8, selectedDate, viewModel), s_)
                m3.d0_2.d(
                    overlayShown,
                    overlayModifier,
                    enterTransition,
                    exitTransition,
                    null,
                    overlayContent,
                    s_,
                    196608,
                    16
                )
                // The dialog reads the shared title and time states on each pass, so it shows
                // whatever values are held in those states when it is drawn.
                val dialogShown = dialogVisible.value as Boolean
                var rememberedDismiss = s_.P()
                if (rememberedDismiss === empty) {
                    rememberedDismiss = m0_2(dialogVisible, 15)
                    s_.m0(rememberedDismiss)
                }
                val dismissDialog = rememberedDismiss as () -> Unit
                var rememberedConfirm = s_.P()
                if (rememberedConfirm === empty) {
                    rememberedConfirm = j7.c_2(dialogVisible, 1)
                    s_.m0(rememberedConfirm)
                }
                Dialogs.EventDialog(
                    dialogShown,
                    dismissDialog,
                    rememberedConfirm as (Any?, Any?, Any?, Any?) -> Unit,
                    dialogTitle.value as String,
                    dialogTime.value as String,
                    0,
                    0,
                    s_,
                    432
                )
                // Closes the outer box opened at the start of the content branch.
                s_.p(true)
            } else {
                // In this branch nothing is emitted and the caller's callbacks are kept unchanged
                // for the restart lambda.
                s_.V()
                daySelectedAction = onDaySelected
                backAction = onBack
            }
            // The restart lambda receives the original changed value, not dirty, together with the
            // callbacks resolved above.
            val scope = s_.t()
            if (scope != null) {
                scope.d = ComponentRestartLambda(navController, viewModel, daySelectedAction, backAction, changed, 12)
            }
        }

        /**
         * Zero counts as invalid as well, so 0 throws just as -5 does.
         */
        @JvmStatic
        public fun requirePositivePx(px: Int) {
            if (px <= 0) {
                throw IllegalArgumentException("px must be > 0.")
            }
        }

        /**
         * Wraps the content in a centred box whose layer lambda reads an animated vertical offset.
         * That offset runs between 0 and -20 and reverses direction on each repeat. As in
         * showCalendarScreen, the else branch emits nothing, and in both cases a restart lambda is
         * stored when t() returns a scope.
         */
        @JvmStatic
        public fun showFloatingContainer(
            modifier: r,
            content: l5.f_2,
            s_: s_2,
            changed: Int
        ) {
            s_.d0(74927897)
            // Bit 4 or 2 records the result of f(modifier). The content branch runs unless dirty
            // and 0x13 equals 18, which is the value when bit 0 is clear and f returned false.
            val dirty = (if (s_.f(modifier)) 4 else 2) or changed
            if (s_.S(dirty and 1, (dirty and 0x13) != 18)) {
                val offsetY = n3.e_2.g(
                    n3.e_2.q("floating", s_, 0),
                    0.0f,
                    -20.0f,
                    n3.e_2.p(
                        n3.e_2.s(1500, 2, z_2.a),
                        t0_2.Reverse,
                        4
                    ),
                    "offsetY",
                    s_,
                    28728,
                    0
                )
                val alignment = androidx.compose.ui.Alignment.Center
                // The layer lambda is rebuilt when the animated value object changes, so it always
                // reads the current one.
                val offsetChanged = s_.f(offsetY)
                var rememberedLayer = s_.P()
                if (offsetChanged || rememberedLayer === Composer.Empty) {
                    rememberedLayer = x1_2(offsetY, 1)
                    s_.m0(rememberedLayer)
                }
                val floatingModifier = y5.w_2.q(modifier, rememberedLayer as Function1<*, *>)
                val boxPolicy = x3.n_2.d(alignment, false)
                val boxHash = s_.T.hashCode()
                val boxLocals = s_.l()
                val boxMaterialized = s_.materialize(floatingModifier)
                val nodeConstructor = q6.g_2.b
                s_.f0()
                if (s_.S) s_.k(nodeConstructor) else s_.p0()
                t_2.D(s_, boxPolicy, q6.g_2.f)
                t_2.D(s_, boxLocals, q6.g_2.e)
                t_2.q(s_, boxHash, q6.g_2.g)
                t_2.z(s_, q6.g_2.h)
                t_2.D(s_, boxMaterialized, q6.g_2.d)
                // The content is emitted inside the box, after the box node's properties have been
                // set.
                l_2.x(6, content, s_, true)
            } else {
                s_.V()
            }
            val scope = s_.t()
            if (scope != null) {
                scope.d = ai.eltano.ui.main.composable.ComposableRestartLambda(
                    modifier,
                    content,
                    changed,
                    1
                )
            }
        }

        /**
         * The high halves give left and width, and the low halves give top and height. Example:
         * offset (10 shl 32) or 20 with size (30 shl 32) or 40 gives (10, 20, 40, 60). A low half
         * of 0xffffffff reads back as -1.
         */
        @JvmStatic
        public fun toIntRect(offset: Long, size: Long): n7.k_2 {
            val left = (offset shr 32).toInt()
            val top = (0xffffffffL and offset).toInt()
            return n7.k_2(
                left,
                top,
                left + (size shr 32).toInt(),
                top + (size and 0xffffffffL).toInt()
            )
        }

        /**
         * Copies the four edges unchanged and passes the radii in clockwise order from the
         * top-left corner, which must match the order of the x5.c_2 constructor.
         */
        @JvmStatic
        public fun toRoundRect(
            rect: x5.b_2,
            topLeftRadius: Long,
            topRightRadius: Long,
            bottomRightRadius: Long,
            bottomLeftRadius: Long
        ): x5.c_2 {
            return x5.c_2(
                rect.a,
                rect.b,
                rect.c,
                rect.d,
                topLeftRadius,
                topRightRadius,
                bottomRightRadius,
                bottomLeftRadius
            )
        }

        @JvmStatic
        public fun roundRectFromCorners(
            left: Float,
            top: Float,
            right: Float,
            bottom: Float,
            cornerRadius: Long
        ): x5.c_2 {
            // Unpacking both float halves and repacking them with floatToRawIntBits returns the
            // same bits for ordinary floats, so all four corners receive the cornerRadius value.
            val intBitsToFloat =
                java.lang.Float.intBitsToFloat((cornerRadius shr 32).toInt())
            val intBitsToFloat2 =
                java.lang.Float.intBitsToFloat((0xffffffffL and cornerRadius).toInt())
            val radius = (java.lang.Float.floatToRawIntBits(intBitsToFloat).toLong() shl 32) or
                    (0xffffffffL and java.lang.Float.floatToRawIntBits(intBitsToFloat2).toLong())
            return x5.c_2(
                left,
                top,
                right,
                bottom,
                radius,
                radius,
                radius,
                radius
            )
        }

        /**
         * A null array gives null; any other array gives a new array with the same elements, so
         * later writes to either array do not affect the other.
         */
        @JvmStatic
        public fun cloneBytes(bArr: ByteArray?): ByteArray? {
            return if (bArr == null) null else bArr.clone()
        }

        @JvmStatic
        public fun cloneShorts(arr: ShortArray?): ShortArray? {
            return if (arr == null) null else arr.clone()
        }

        /**
         * All edges count as inside. Example: for the rectangle (0, 0, 10, 10), the point (10, 5)
         * is inside. A NaN coordinate fails every comparison and gives false. The y half is
         * unpacked only after the x test passes.
         */
        @JvmStatic
        public fun containsPoint(point: Long, rect: x5.b_2): Boolean {
            val left: Float = rect.a
            val right: Float = rect.c
            val intBitsToFloat =
                java.lang.Float.intBitsToFloat((point shr 32).toInt())
            return if (left <= intBitsToFloat && intBitsToFloat <= right) {
                val top: Float = rect.b
                val bottom: Float = rect.d
                val intBitsToFloat2 =
                    java.lang.Float.intBitsToFloat((point and 0xffffffffL).toInt())
                top <= intBitsToFloat2 && intBitsToFloat2 <= bottom
            } else {
                false
            }
        }

        @JvmStatic
        public fun copyByteRange(from: Int, to: Int, bytes: ByteArray): ByteArray {
            val size = to - from
            // Only from greater than to is rejected; from equal to to gives an empty array.
            if (size < 0) {
                throw IllegalArgumentException("$from > $to")
            }
            val ret = ByteArray(size)
            // Reads stop at the end of the source, and the rest of the result stays zero. Example:
            // a 4-byte source with from 2 and to 6 gives [b2, b3, 0, 0]. A from beyond the source
            // length makes the copy length negative, and System.arraycopy then throws
            // IndexOutOfBoundsException.
            System.arraycopy(bytes, from, ret, 0, Math.min(bytes.size - from, size))
            return ret
        }

        /**
         * For each response that carries a text value, this looks up the entry for that id through
         * manager.d().b and calls the function held in b of the y6.a_2 found under y6.m_2.l,
         * passing it the translated text wrapped in b7.g_2. Any missing link in that chain skips
         * the entry.
         */
        @JvmStatic
        fun applyTranslationResponses(manager: t5.d_2, response: LongSparseArray<*>) {
            for (index in 0 until response.size()) {
                val virtualId: Long = response.keyAt(index)
                val translationResponse =
                    response.get(virtualId) as ViewTranslationResponse?
                if (translationResponse != null) {
                    val translatedText: CharSequence? =
                        translationResponse.getValue("android:text")?.getText()
                    if (translatedText != null) {
                        // The Long key is narrowed to Int for the lookup, so ids outside the Int
                        // range map to their truncated low 32 bits.
                        val node = manager.d().b(virtualId.toInt()) as y6.s_2?
                        if (node != null) {
                            val semanticsNode = node.a
                            if (semanticsNode != null) {
                                val setTextAction =
                                    semanticsNode.d.a.g(y6.m_2.l) as y6.a_2?
                                if (setTextAction != null) {
                                    (setTextAction.b as Function1<Any?, *>?)?.invoke(
                                        b7.g_2(translatedText.toString())
                                    ) as Boolean?
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Wraps the given enum constants in an ol.b_2 without copying the array first.
         */
        @JvmStatic
        fun entriesOf(entries: Array<Enum<*>>): ol.b_2 {
            return ol.b_2(entries)
        }

        /**
         * Returns 2 when the first codec that lists performance points covers 1280x720 at 60
         * frames per second, and 1 when that codec lists points that do not cover it. It returns 0
         * when no codec lists any points or when z9.u_2 is thrown.
         */
        @JvmStatic
        fun probeVideoPerformance(secure: Boolean): Int {
            try {
                val formatBuilder = l9.n_2()
                formatBuilder.m = l9.d0_2.m("video/avc")
                val format = l9.o(formatBuilder)
                val mimeType = format.n
                if (mimeType != null) {
                    val primaryInfos = z9.w_2.d(mimeType, secure, false)
                    val alternativeMimeType = z9.w_2.b(format)
                    // When z9.w_2.b gives no alternative type, the empty q1_2.e list stands in for
                    // it, so the combined list holds only the primary results.
                    val alternativeInfos =
                        if (alternativeMimeType == null) q1_2.e else z9.w_2.d(alternativeMimeType, secure, false)
                    val listBuilder = q0_2.k()
                    listBuilder.d(primaryInfos)
                    listBuilder.d(alternativeInfos)
                    val codecInfos = listBuilder.g()
                    // The first codec with a non-empty performance-point list ends the search, so
                    // later codecs in the list are never checked even if the first one falls short
                    // of 720p at 60.
                    for (codecIndex in 0 until codecInfos.d) {
                        val capabilities = (codecInfos.get(codecIndex) as z9.p_2).d
                        if (capabilities != null) {
                            val videoCapabilities = capabilities.videoCapabilities
                            if (videoCapabilities != null) {
                                val pointsSupported: List<MediaCodecInfo.VideoCapabilities.PerformancePoint>? =
                                    videoCapabilities.supportedPerformancePoints
                                if (pointsSupported != null && !pointsSupported.isEmpty()) {
                                    val point720p60 =
                                        MediaCodecInfo.VideoCapabilities.PerformancePoint(
                                            1280,
                                            720,
                                            60
                                        )
                                    for (pointIndex in 0 until pointsSupported.size) {
                                        if (pointsSupported.get(pointIndex).covers(point720p60)) {
                                            return 2
                                        }
                                    }
                                    return 1
                                }
                            }
                        }
                    }
                }
            } catch (e: z9.u_2) {
            }
            return 0
        }

        /**
         * The match is exact and case-sensitive: "TLSv1.2" gives TLS_1_2, while "tlsv1.2" or
         * "TLSv1.4" throws IllegalArgumentException.
         */
        @JvmStatic
        public fun parseTlsVersion(javaName: String): okhttp3.TlsVersion {
            return when (javaName) {
                "SSLv3" -> okhttp3.TlsVersion.SSL_3_0
                "TLSv1" -> okhttp3.TlsVersion.TLS_1_0
                "TLSv1.1" -> okhttp3.TlsVersion.TLS_1_1
                "TLSv1.2" -> okhttp3.TlsVersion.TLS_1_2
                "TLSv1.3" -> okhttp3.TlsVersion.TLS_1_3
                else -> throw IllegalArgumentException(
                    "Unexpected TLS version: $javaName"
                )
            }
        }

        /**
         * Names are always listed in the order IMAGE_CAPTURE, PREVIEW, VIDEO_CAPTURE, whatever the
         * bit order. Example: 7 gives "IMAGE_CAPTURE|PREVIEW|VIDEO_CAPTURE" and 5 gives
         * "IMAGE_CAPTURE|PREVIEW". Bits other than 1, 2 and 4 are ignored, so 0 or 8 gives an
         * empty string.
         */
        @JvmStatic
        public fun describeCaptureFlags(i: Int): String {
            val arrayList = ArrayList<String>()
            if (i and 4 != 0) {
                arrayList.add("IMAGE_CAPTURE")
            }
            if (i and 1 != 0) {
                arrayList.add("PREVIEW")
            }
            if (i and 2 != 0) {
                arrayList.add("VIDEO_CAPTURE")
            }
            return arrayList.joinToString("|")
        }

        /**
         * The icon is built on the first call and stored in keyboardArrowRightIcon; every later
         * call returns that same object without rebuilding it.
         */
        @JvmStatic
        public fun getKeyboardArrowRightIcon(): f_2 {
            val cached = keyboardArrowRightIcon
            if (cached != null) {
                return cached
            }
            val builder = d6.e_2(
                "AutoMirrored.Filled.KeyboardArrowRight",
                24.0f,
                24.0f,
                24.0f,
                24.0f,
                0L,
                0,
                true,
                96
            )
            val defaultFillType = h0_2.a
            val fill = y5.n0_2(p_2.b)
            // The path commands are listed in drawing order, and their sequence defines the shape,
            // so reordering the entries changes the icon.
            val arrayList = ArrayList<d6.d_2>(32)
            arrayList.add(d6.n_2(8.59f, 16.59f))
            arrayList.add(d6.m_2(13.17f, 12.0f))
            arrayList.add(d6.m_2(8.59f, 7.41f))
            arrayList.add(d6.m_2(10.0f, 6.0f))
            arrayList.add(d6.u_2(6.0f, 6.0f))
            arrayList.add(d6.u_2(-6.0f, 6.0f))
            arrayList.add(d6.u_2(-1.41f, -1.41f))
            arrayList.add(d6.j.c)
            d6.e_2.a(builder, arrayList, fill, null, 1.0f, 0, 2, 1.0f)
            keyboardArrowRightIcon = builder.b()
            return keyboardArrowRightIcon!!
        }

        /**
         * Keeps an existing traces path. Otherwise it creates sentry_profiling_traces under
         * java.io.tmpdir and stores its absolute path, or throws if the directory cannot be made.
         */
        @JvmStatic
        fun ensureProfilingTracesDir(options: SentryOptions) {
            if (options.getProfilingTracesDirPath() != null) {
                return
            }
            val file = File(System.getProperty("java.io.tmpdir"), "sentry_profiling_traces")
            // mkdirs returns false when the directory already exists, so the exists check lets an
            // earlier directory be reused.
            if (file.mkdirs() || file.exists()) {
                options.setProfilingTracesDirPath(file.getAbsolutePath())
                return
            }
            throw IllegalArgumentException("Creating a fallback directory for profiling failed in ${file.absolutePath}")
        }

        /**
         * Starts from size plus 1 and folds the elements from last to first as result times 257,
         * xor the element. A null array gives 0 and an empty one gives 1. Example: [1] gives 2 *
         * 257 = 514, xor 1 = 515.
         */
        @JvmStatic
        fun hashBytes(bytes: ByteArray?): Int {
            if (bytes == null) return 0
            var result = bytes.size + 1
            var i = bytes.size
            while (--i >= 0) {
                // Each byte is sign-extended, so -1 flips all 32 bits of the running value, and
                // the multiplication wraps on overflow.
                result = result * 257 xor bytes[i].toInt()
            }
            return result
        }

        /**
         * Uses the same fold as hashBytes on full int values: null gives 0 and [1] gives 515.
         */
        @JvmStatic
        fun hashInts(arr: IntArray?): Int {
            if (arr == null) return 0
            var result = arr.size + 1
            var i = arr.size
            while (--i >= 0) {
                result = result * 257 xor arr[i]
            }
            return result
        }

        /**
         * Only the low 8 bits of each short count, so arrays of 0x0101 and 0x0001 hash the same.
         * Example: [1] gives 515.
         */
        @JvmStatic
        public fun hashShorts(arr: ShortArray?): Int {
            if (arr == null) return 0
            var result = arr.size + 1
            var i = arr.size
            while (--i >= 0) {
                result = result * 257 xor (arr[i].toInt() and 0xff)
            }
            return result
        }

        /**
         * Each row hash is mixed in order as 257 times the previous result plus the row hash; a
         * null row adds hashShorts(null), which is 0, and an empty outer array gives 0.
         */
        @JvmStatic
        fun hashShortMatrix(arr: Array<ShortArray?>): Int {
            var result = 0
            for (row in arr) {
                result = 257 * result + hashShorts(row)
            }
            return result
        }

        @JvmStatic
        fun hasUniformCornerRadii(rect: x5.c_2): Boolean {
            // The halves are compared as raw bits, so 0.0 and -0.0 count as different radii.
            val radius = rect.e
            // the x and y halves of the packed radius must match, and all four corners must be equal
            return radius ushr 32 == (0xffffffffL and radius) && radius == rect.f && radius == rect.g && radius == rect.h
        }

        /**
         * Moves the androidx.work.workdb file and its companion files, named by the suffixes in
         * bd.p_2.b, into noBackupFilesDir. This runs only when the main database file exists.
         */
        @JvmStatic
        fun migrateWorkDatabase(context: Context) {
            val databasePath = context.getDatabasePath("androidx.work.workdb")
            if (databasePath.exists()) {
                ad.u_2.d().a(bd.p_2.a, "Migrating WorkDatabase to the no-backup directory")
                val sourcePath = context.getDatabasePath("androidx.work.workdb")
                val noBackupFilesDir = context.noBackupFilesDir
                val targetPath = File(noBackupFilesDir, "androidx.work.workdb")
                // The map built by associate keeps insertion order and the main file is added
                // last, so the suffix files are renamed before the main file.
                val migrationPaths = bd.p_2.b.associate { suffix ->
                    File(sourcePath.path + suffix) to File(targetPath.path + suffix)
                } + (sourcePath to targetPath)
                for ((source, target) in migrationPaths) {
                    if (source.exists()) {
                        if (target.exists()) {
                            ad.u_2.d().g(bd.p_2.a, "Over-writing contents of $target")
                        }
                        // A failed rename is only logged, not thrown, so migration continues with
                        // the remaining files and may leave a partial copy in each directory.
                        val message = if (source.renameTo(target)) "Migrated " + source + "to " + target
                        else "Renaming $source to $target failed"
                        ad.u_2.d().a(bd.p_2.a, message)
                    }
                }
            }
        }

        /**
         * Emits one span from the event time at the index to the next event time, with the cues
         * found at that time. Example: times 20 at index 2 and 30 at index 3 give (20, 10). Empty
         * cues emit nothing.
         */
        @JvmStatic
        fun emitSpanAt(subtitle: fb.d_2, index: Int, consumer: g_2) {
            val eventTime = subtitle.l(index)
            val cues = subtitle.g(eventTime)
            if (!cues.isEmpty()) {
                // Non-empty cues at the last index have no following time to end the span, so this
                // case throws IllegalStateException instead of guessing an end.
                if (index == subtitle.m() - 1) {
                    throw IllegalStateException()
                }
                val duration = subtitle.l(index + 1) - subtitle.l(index)
                // A duration of zero or less, from repeated or out-of-order times, is skipped
                // without error.
                if (duration > 0L) {
                    consumer.accept(fb.a_2(eventTime, duration, cues))
                }
            }
        }

        /**
         * Repeats the M, optional applier.q and j steps until index lies strictly between writer.v
         * and writer.u, or until writer.v and index are both 0. Example: v 3, u 10 and index 5
         * return at once, while index 3 does not, because the lower bound is exclusive.
         */
        @JvmStatic
        fun closeGroupsUntil(writer: l2_2, applier: d5.c_2, index: Int) {
            while (true) {
                val parent = writer.v
                if (index > parent && index < writer.u || parent == 0 && index == 0) {
                    return
                }
                // The applier is called only when y(writer.v) is true after M(), and j() follows
                // in every pass before writer.v is read again.
                writer.M()
                if (writer.y(writer.v)) {
                    applier.q()
                }
                writer.j()
            }
        }

        /**
         * Math.round on a float rounds halves up, so 1.5 gives 2 and -1.5 gives -1, and NaN gives
         * 0.
         */
        @JvmStatic
        fun roundToIntRect(rect: x5.b_2): n7.k_2 {
            return n7.k_2(Math.round(rect.a), Math.round(rect.b), Math.round(rect.c), Math.round(rect.d))
        }
    }
}
