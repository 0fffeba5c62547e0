/*
 * Packs five unrelated callbacks into one Function1: invoke casts p1, p2, p3 and the incoming
 * argument to the types of the branch picked by invokeFn and runs it, with timestamp carrying
 * whatever Long that branch needs. Branches 0 and 1 hand an incoming EventAckResult to a static
 * onEventAck and return its result, branch 2 draws a progress arc, branch 3 writes character
 * boxes, and the default branch draws a path offset by a rectangle's corner. Branch 3 keeps its
 * running position and height in its Ref arguments, so calling it for successive paragraphs in
 * order stacks their boxes in one array.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.utils.SpeechRecordingManager
import com.google.android.gms.internal.measurement.c4_2
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Shared [Function1] implementation: [invokeFn] selects the body that runs,
 * the other properties hold the values that body works with.
 */
class DispatchingFunction1(
    val timestamp: Long,
    val p1: Any?,
    val p2: Any?,
    val p3: Any?,
    val invokeFn: Int,
) : Function1<Any?, Any?> {

    /**
     * Takes the same values as the primary constructor with timestamp moved to third place;
     * swapping p1 and p2 by mistake still compiles and only fails with a cast error when invoke
     * runs.
     */
    constructor(p1: Any?, p2: Any?, timestamp: Long, p3: Any?, invokeFn: Int) :
        this(timestamp, p1, p2, p3, invokeFn)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any? {
        // Nothing ties invokeFn to the stored types at construction, so a mismatch surfaces as a
        // ClassCastException inside invoke; every value other than 0 to 3 runs the default branch.
        when (invokeFn) {
            0 -> {
                val request = p1 as EventRequest
                val handler = p2 as EventHandler
                val manager = p3 as BluetoothManager
                // Only the ack result arrives at call time; request, handler and manager are fixed
                // when the instance is built.
                return BluetoothManager.onEventAck(timestamp, request, handler, manager, p as EventAckResult)
            }

            1 -> {
                val recorder = p1 as SpeechRecordingManager
                val callback = p2 as Function2<Any?, Any?, Any?>
                val onComplete = p3 as Function3<Any?, Any?, Any?, Any?>
                return SpeechRecordingManager.onEventAck(
                    timestamp, recorder, callback, onComplete, p as EventAckResult
                )
            }

            2 -> {
                // Rotating progress arc drawn around the centre of the canvas
                val progressProvider = p1 as a5.c1_2
                val alphaState = p2 as State<Any?>
                val color = timestamp
                val brush = p3 as y5.g_2
                val canvas = p as a6.e_2
                val progress = progressProvider.invoke()
                // Only progress above 0.4 counts, after capping at 1, stretched so 0.4..1.0 maps
                // to 0..1: progress 0.7 gives (0.7 - 0.4) * 5 / 3 = 0.5, and progress 0.3 gives 0.
                val adjustedPercent = max(min(1.0f, progress) - 0.4f, 0.0f) * 5 / 3
                val overshootPercent = c4_2.i(abs(progress) - 1.0f, 0.0f, 2.0f)
                // With the overshoot term at 0 and adjustedPercent 1 this is (0.4 - 0.25) * 0.5 =
                // 0.075 turns, so the arc runs from 27° to (0.8 + 0.075) * 360 = 315°; at
                // adjustedPercent 0.5 it is -0.025 turns, from -9° to 135°.
                val rotation =
                    (0.4f * adjustedPercent + -0.25f + (overshootPercent - overshootPercent.pow(2) / 4)) * 0.5f
                val fullCircle = 360f
                val startAngle = rotation * fullCircle
                val endAngle = (0.8f * adjustedPercent + rotation) * fullCircle
                val arcAlpha = min(1.0f, adjustedPercent)
                val arc = b5.a_2(rotation, startAngle, endAngle, arcAlpha)
                val alpha = (alphaState.value as Number).toFloat()
                val center = canvas.C0()
                val drawContext = canvas.v0()
                // The value read here goes back to ks.m_2.u in the finally block, so whatever the
                // try changes on drawContext is undone even if drawing throws.
                val previousSize = drawContext.a0()
                drawContext.S().m()
                try {
                    (drawContext.b as a6.c_2).B(center, rotation)
                    val strokeWidth = canvas.s0(b5.n_2.b)
                    val arcRadius = b5.n_2.a
                    val halfExtent = canvas.s0(arcRadius) / 2.0f + strokeWidth
                    val sizeCenter = bd.s_2.v(canvas.f())
                    // sizeCenter packs two floats into one Long: the high 32 bits are x and the
                    // low 32 bits are y, each as raw float bits.
                    val centerX = Float.fromBits((sizeCenter shr 32).toInt())
                    val centerY = Float.fromBits((sizeCenter and 0xffffffffL).toInt())
                    val rect = androidx.compose.ui.geometry.Rect(
                        centerX - halfExtent,
                        centerY - halfExtent,
                        centerX + halfExtent,
                        centerY + halfExtent
                    )
                    // The sweep reduces to 0.8 * adjustedPercent * 360, so arc length follows
                    // progress while rotation moves both ends together.
                    val sweep = endAngle - startAngle
                    val topLeft = rect.e()
                    val rectSize = rect.d()
                    val stroke = a6.i(canvas.s0(arcRadius), 0.0f, 0, 0, 26)
                    a6.e_2.h(canvas, color, startAngle, sweep, topLeft, rectSize, alpha, stroke, 768)
                    b5.n_2.c(canvas, brush, rect, color, alpha, arc)
                } finally {
                    ks.m_2.u(drawContext, previousSize)
                }
                return Unit
            }

            3 -> {
                // Fills character bounding boxes (left, top, right, bottom) of one paragraph
                val array = p1 as FloatArray
                val arrayStart = p2 as Ref.IntRef
                val currentHeight = p3 as Ref.FloatRef
                val paragraphInfo = p as b7.y_2
                val paragraphStart = paragraphInfo.b
                val paragraph = paragraphInfo.a
                val paragraphEnd = paragraphInfo.c
                val range = timestamp
                // Clamps the requested range to this paragraph, taking the later start and the
                // earlier end, then maps both through paragraphInfo.d into offsets of the
                // paragraph's own layout.
                val rangeStart =
                    if (paragraphStart > b7.u0_2.g(range)) paragraphInfo.b else b7.u0_2.g(range)
                val rangeEnd = if (paragraphEnd >= b7.u0_2.f(range)) b7.u0_2.f(range) else paragraphEnd
                val localRange = b7.s_2.b(paragraphInfo.d(rangeStart), paragraphInfo.d(rangeEnd))
                // Writing starts where the previous call stopped, so boxes of successive
                // paragraphs follow each other in the same array.
                var index = arrayStart.element
                val layoutHelper = paragraph.d
                val startOffset = b7.u0_2.g(localRange)
                val endOffset = b7.u0_2.f(localRange)
                val layout = layoutHelper.f
                val length = layout.text.length
                if (startOffset < 0) {
                    h7.a_2.a("startOffset must be > 0")
                }
                if (startOffset >= length) {
                    h7.a_2.a("startOffset must be less than text length")
                }
                if (endOffset <= startOffset) {
                    h7.a_2.a("endOffset must be greater than startOffset")
                }
                if (endOffset > length) {
                    h7.a_2.a("endOffset must be smaller or equal to text length")
                }
                // Four floats per character: offsets 2 to 5 cover 3 characters and need 12 free
                // slots from index onward.
                val requiredSize = (endOffset - startOffset) * 4
                if (array.size - index < requiredSize) {
                    h7.a_2.a("array.size - arrayStart must be greater or equal than (endOffset - startOffset) * 4")
                }
                var line = layout.getLineForOffset(startOffset)
                // endOffset is exclusive, so the last line is the one holding endOffset - 1; the
                // first and last lines may be only partly covered.
                val lastLine = layout.getLineForOffset(endOffset - 1)
                val positionCache = c7.f_2(layoutHelper)
                if (line <= lastLine) {
                    while (true) {
                        val lineStart = layout.getLineStart(line)
                        val lineEnd = layoutHelper.f(line)
                        var offset = max(startOffset, lineStart)
                        val limit = min(endOffset, lineEnd)
                        val top = layoutHelper.g(line)
                        val bottom = layoutHelper.e(line)
                        val isLtr = layout.getParagraphDirection(line) == 1
                        while (offset < limit) {
                            val isRtlChar = layout.isRtlCharAt(offset)
                            val left: Float
                            val right: Float
                            // Left-to-right character in a left-to-right paragraph: the position
                            // at offset is the left edge and the one at offset + 1 the right; for
                            // right-to-left characters the edges swap, and the last flag differs
                            // by paragraph direction.
                            if (isLtr && !isRtlChar) {
                                left = positionCache.a(false, false, offset, true)
                                right = positionCache.a(true, true, offset + 1, true)
                            } else if (isLtr && isRtlChar) {
                                right = positionCache.a(false, false, offset, false)
                                left = positionCache.a(true, true, offset + 1, false)
                            } else if (!isLtr && isRtlChar) {
                                right = positionCache.a(false, false, offset, true)
                                left = positionCache.a(true, true, offset + 1, true)
                            } else {
                                left = positionCache.a(false, false, offset, false)
                                right = positionCache.a(true, true, offset + 1, false)
                            }
                            array[index] = left
                            array[index + 1] = top
                            array[index + 2] = right
                            array[index + 3] = bottom
                            index += 4
                            offset++
                        }
                        if (line == lastLine) {
                            break
                        }
                        line++
                    }
                }
                val firstIndex = arrayStart.element
                val endIndex = b7.u0_2.e(localRange) * 4 + firstIndex
                var boxIndex = arrayStart.element
                while (boxIndex < endIndex) {
                    // shift top and bottom by the height of the preceding paragraphs
                    val topIndex = boxIndex + 1
                    val top = array[topIndex]
                    val offsetY = currentHeight.element
                    array[topIndex] = top + offsetY
                    array[boxIndex + 3] += offsetY
                    boxIndex += 4
                }
                // Advancing arrayStart and adding paragraph.b() to currentHeight lets the next
                // call append and shift its boxes: after paragraphs of height 40 and 25, the third
                // paragraph's boxes move down by 65.
                arrayStart.element = endIndex
                val previousHeight = currentHeight.element
                currentHeight.element = paragraph.b() + previousHeight
                return Unit
            }

            else -> {
                val rect = p1 as androidx.compose.ui.geometry.Rect
                val pathRef = p2 as Ref.ObjectRef<*>
                val color = timestamp
                val style = p3 as y5.j
                val scope = p as q6.g0_2
                scope.a()
                val left = rect.a
                val top = rect.b
                val drawScope = scope.a
                (drawScope.b.b as a6.c_2).H(left, top)
                // H is called with (left, top) before drawing and with (-left, -top) in finally,
                // so the offset is removed even if drawing throws.
                try {
                    // pathRef.element is read at draw time, so the path the ref holds when invoke
                    // runs is the one drawn, and it must be a y5.e_2.
                    a6.e_2.i(scope, pathRef.element as y5.e_2, color, 0L, 0.0f, style, 0, 890)
                } finally {
                    (drawScope.b.b as a6.c_2).H(-left, -top)
                }
                return Unit
            }
        }
    }
}
