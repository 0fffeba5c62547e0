/*
 * Holds two independent suspend routines over an untyped receiver, and the caller picks one by the
 * method it calls. runMarkdown casts the receiver to a Markdown editor web view and loops over
 * awaited pointer events, classing the gesture once as vertical or horizontal. runSequence casts
 * the receiver to j and gives a visitor every value from its array, then every set bit of two
 * 64-bit masks offset from a base.
 */
package ai.eltano.utils

import ai.eltano.ui.markdown.MarkdownEditorWebView
import p5.j
import kotlin.math.abs

/**
 * kind=0 → Markdown 视图的触摸拦截处理；
 * kind=1 → 依次产出 [j] 中记录的编号。
 */
internal class MultiStepSuspendTask(
    private val kind: Int,
    private val receiver: Any
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun runMarkdown(scope: k6.k0_2) {
        // 纵向移动超过阈值时禁止父视图拦截触摸事件，直到所有指针抬起
        val view = receiver as MarkdownEditorWebView
        val touch = t3.s3_2.c(scope, false)
        var scrollBlocked = false
        var isHorizontal = false
        while (true) {
            val event = scope.a(k6.l_2.Main)
            if (!scrollBlocked && !isHorizontal) {
                // The packed Offset difference keeps x in the high 32 bits and y in the low 32
                // bits, and the next two lines unpack them as dx and dy.
                val changeBits = androidx.compose.ui.geometry.Offset.f(event.a.first().c, touch.c)
                val dx = Float.fromBits((changeBits shr 32).toInt())
                val dy = Float.fromBits((changeBits and 0xffffffffL).toInt())
                // Threshold is 5% of the upper 32 bits of f.y read as an Int, so 800 gives 40.
                val threshold = (scope.f.y shr 32).toInt() * 0.05f
                // Vertical is tested first, so a diagonal move past both thresholds counts as
                // vertical; either outcome stops further classification.
                if (abs(dy) > threshold) {
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    scrollBlocked = true
                } else if (abs(dx) > threshold) isHorizontal = true
            }
            if (scrollBlocked) {
                for (k in event.a) k.a()
            }
            // The loop ends once no change has d set, and interception is re-enabled even if it
            // was never disallowed.
            if (event.a.none { it.d }) {
                view.parent.requestDisallowInterceptTouchEvent(false)
                return
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun runSequence(visitor: dm.l_2<Long>) {
        val jVal = receiver as j
        val upperBits = jVal.a; val base = jVal.c; val lowerBits = jVal.b
        val arr = jVal.d
        if (arr != null) for (i in arr.indices) visitor.a(arr[i])
        // Values come out in order: array, low mask as base+0..63, then high mask as base+64..127;
        // lowerBits 0b101 with base 10 yields 10 and 12.
        if (lowerBits != 0L) for (i in 0 until 64) if ((lowerBits and (1L shl i)) != 0L) visitor.a(base + i)
        if (upperBits != 0L) for (i in 0 until 64) if ((upperBits and (1L shl i)) != 0L) visitor.a(base + i + 64)
    }
}
