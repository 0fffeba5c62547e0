/*
 * Wraps one captured string and an integer selector into a single-argument function whose invoke
 * casts its argument according to kind and then applies text to it. Most kinds treat the argument
 * as a y6.z_2 receiver and pass text to static helpers on y6.x_2, some also setting an integer or
 * float value on it. Kind 3 instead parses text as HTML and rebuilds each Android span as a b7
 * style range before handing the built result to the receiver. Kind 4 is the only branch that
 * returns something other than Unit, kinds 6 and 7 log image load outcomes, and kind 2 wraps text
 * in a composable lambda.
 */
package app.calendar

import android.graphics.Typeface
import android.text.Html
import android.text.Layout
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan

import coil3.compose.AsyncImagePainter

import com.google.android.gms.internal.measurement.z3_2

import ai.eltano.ui.detail.components.ComposeContentLambda

/**
 * 按 [kind] 分派、共用同一个捕获字符串 [text] 的 Function1 实现。
 */
class ConfigAction(
    val text: String,
    val kind: Int,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    /**
     * Any kind outside 0 to 15, including negative values, lands in the else branch, which still
     * expects a y6.z_2. A p1 whose type does not match its kind's cast throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val receiver = p1 as y6.z_2
                y6.x_2.f(receiver, 1)
                y6.x_2.g(receiver, text)
            }
            1 -> {
                val bitmap = p1 as y6.z_2
                bitmap.a(y6.v_2.L, text)
            }
            2 -> {
                // Text reaches the composable content through ComposeContentLambda with selector
                // 0, and the wrapped lambda is passed to z3.e_2.p together with the cast argument.
                z3.e_2.p(
                    p1 as z3.e_2, null,
                    androidx.compose.runtime.internal.ComposableLambda(ComposeContentLambda(text, 0), true, 15950396), 3
                )
            }
            3 -> {
                val receiver = p1 as b7.d_2
                // A fixed custom tag is placed before text, and b7.s_2.a_4 is passed to
                // Html.fromHtml as its tag handler, so the parsed Spanned holds the text plus
                // whatever that handler makes of the tag.
                val spanned: Spanned = Html.fromHtml(
                    "<ContentHandlerReplacementTag />$text", 63, null, b7.s_2.a_4
                )
                // The builder is sized to the parsed length. A Spanned that is already a b7.g_2 is
                // copied in through b; any other Spanned has its characters appended to the buffer
                // a.
                val builder = b7.d_2(spanned.length)
                if ((spanned as Any) is b7.g_2) {
                    builder.b(spanned as b7.g_2)
                } else {
                    builder.a.append(spanned)
                }
                // Every span of any type in the range is visited. A span whose type matches no
                // branch below adds nothing.
                for (span in spanned.getSpans(0, builder.a.length, Any::class.java)) {
                    val range = b7.s_2.b(spanned.getSpanStart(span), spanned.getSpanEnd(span))
                    // The packed Long is split into its high 32 bits as start1 and its low 32 bits
                    // as end1, so 0x0000000300000007 gives start 3 and end 7.
                    val start1 = (range shr 32).toInt()
                    val end1 = (range and 0xFFFFFFFFL).toInt()
                    if (span is AbsoluteSizeSpan) {
                        // AbsoluteSizeSpan is not mapped.
                    } else if (span is AlignmentSpan) {
                        val alignment = span.alignment
                        val textAlign = when (alignment) {
                            Layout.Alignment.ALIGN_NORMAL -> 5
                            Layout.Alignment.ALIGN_CENTER -> 3
                            Layout.Alignment.ALIGN_OPPOSITE -> 6
                            else -> 0
                        }
                        // Alignment becomes a paragraph-level entry added straight to list c,
                        // unlike character styles, which go through builder.a.
                        val paragraphStyle = b7.b0_2(textAlign, null, 510)
                        builder.c.add(b7.c_2(start1, end1, 8, paragraphStyle, null))
                    } else if (span is b7.j) {
                        // Fields a and b of the span are forwarded unchanged into a single range
                        // entry covering start1 to end1.
                        val linkUrl = span.a
                        val linkInteractionListener = span.b
                        builder.c.add(
                            b7.c_2(
                                b7.p0_2(linkInteractionListener),
                                start1,
                                end1,
                                linkUrl,
                            )
                        )
                    } else if (span is BackgroundColorSpan) {
                        // Only the background colour argument is set, converted from the Android
                        // int colour by y5.w_2.c. Every other argument stays zero or null.
                        val spanStyle = b7.n0_2(
                            0L, 0L, null, null, null, null, null, 0L, null, null, null,
                            y5.w_2.c(span.backgroundColor), null, null, 63487
                        )
                        builder.a(spanStyle, start1, end1)
                    } else if (span is b7.m_2) {
                        val unit = b7.l_2.d
                        val factor = span.b
                        // Only bits 32 to 39 of the unit are kept as its type. When they are all
                        // zero, n7.i.a is called with the unspecified-type message before the
                        // computation goes on.
                        val unitType = unit and 0xff00000000L
                        if (unitType == 0L) {
                            n7.i.a("Cannot perform operation for Unspecified type.")
                        }
                        // The new value keeps that type and scales n7.o.c(unit) by span.b; a value
                        // of 2 with factor 1.5 gives 3. That one result is passed twice to m7.q_2.
                        val lineHeight = z3_2.A(unitType, n7.o.c(unit) * factor)
                        val color = span.a
                        val shaderBrushSpan = b7.b0_2(0, m7.q_2(lineHeight, lineHeight), 503)
                        // Two entries cover the same range: one built from that paragraph style
                        // and one holding span.a directly.
                        builder.c.add(b7.c_2(start1, end1, 8, shaderBrushSpan, null))
                        builder.c.add(b7.c_2(start1, end1, 8, color, null))
                    } else if (span is ForegroundColorSpan) {
                        val spanStyle = b7.n0_2(
                            y5.w_2.c(span.foregroundColor), 0L, null, null, null, null, null, 0L, null, null,
                            null, 0L, null, null, 65534
                        )
                        builder.a(spanStyle, start1, end1)
                    } else if (span is RelativeSizeSpan) {
                        // The size change goes into the second argument through z3_2.A with a
                        // fixed first argument, not as an absolute size.
                        val spanStyle = b7.n0_2(
                            0L, z3_2.A(8589934592L, span.sizeChange), null, null, null, null, null, 0L, null,
                            null, null, 0L, null, null, 65533
                        )
                        builder.a(spanStyle, start1, end1)
                    } else if (span is StrikethroughSpan) {
                        val spanStyle = b7.n0_2(
                            0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L,
                            m7.l_2.d, null, 61439
                        )
                        builder.a(spanStyle, start1, end1)
                    } else if (span is StyleSpan) {
                        val style = span.style
                        // Only BOLD, ITALIC and BOLD_ITALIC produce a style. Any other style value
                        // yields null, and then no range is added.
                        val spanStyle = when (style) {
                            Typeface.BOLD -> b7.n0_2(
                                0L, 0L, f7.l_2.g, null, null, null, null, 0L, null, null, null,
                                0L, null, null, 65531
                            )
                            Typeface.ITALIC -> b7.n0_2(
                                0L, 0L, null, f7.j(1), null, null, null, 0L, null, null,
                                null, 0L, null, null, 65527
                            )
                            Typeface.BOLD_ITALIC -> b7.n0_2(
                                0L, 0L, f7.l_2.g, f7.j(1), null, null, null, 0L, null,
                                null, null, 0L, null, null, 65523
                            )
                            else -> null
                        }
                        if (spanStyle != null) {
                            builder.a(spanStyle, start1, end1)
                        }
                    } else if (span is SubscriptSpan) {
                        // Subscript and superscript differ only in the sign of the shift passed to
                        // m7.a_2: -0.5 here and 0.5 for superscript.
                        val spanStyle = b7.n0_2(
                            0L, 0L, null, null, null, null, null, 0L, m7.a_2(-0.5f), null,
                            null, 0L, null, null, 65279
                        )
                        builder.a(spanStyle, start1, end1)
                    } else if (span is SuperscriptSpan) {
                        val spanStyle = b7.n0_2(
                            0L, 0L, null, null, null, null, null, 0L, m7.a_2(0.5f), null,
                            null, 0L, null, null, 65279
                        )
                        builder.a(spanStyle, start1, end1)
                    } else if (span is TypefaceSpan) {
                        val family = span.family
                        // The four generic family names map to fixed f7.e_2 values. Any other name
                        // is resolved through Typeface.create, and an empty or null name gives
                        // null.
                        val synthesis = if (family == "sans-serif") {
                            f7.e_2.b
                        } else if (family == "serif") {
                            f7.e_2.c
                        } else if (family == "monospace") {
                            f7.e_2.d
                        } else if (family == "cursive") {
                            f7.e_2.e
                        } else {
                            val family = span.family
                            if (family != null && family.length != 0) {
                                var typeface: Typeface? = Typeface.create(family, 0)
                                val defaultTypeface = Typeface.DEFAULT
                                // A name that resolves to the default typeface, either as it
                                // stands or in its normal style, counts as not found, so no family
                                // is set.
                                if (typeface == defaultTypeface || typeface == Typeface.create(defaultTypeface, 0)) {
                                    typeface = null
                                }
                                if (typeface != null) f7.o(fq.d_2(typeface, 15)) else null
                            } else null
                        }
                        // The range is added even when synthesis is null.
                        val style = b7.n0_2(
                            0L, 0L, null, null, null, synthesis, null, 0L, null, null, null, 0L, null,
                            null, 65503
                        )
                        builder.a(style, start1, end1)
                    } else if (span is UnderlineSpan) {
                        // Same as the strikethrough branch except for the decoration constant,
                        // m7.l_2.c instead of m7.l_2.d.
                        val spanStyle = b7.n0_2(
                            0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L,
                            m7.l_2.c, null, 61439
                        )
                        builder.a(spanStyle, start1, end1)
                    } else if (span is URLSpan) {
                        val url = span.url
                        // A URLSpan with a null url adds nothing.
                        if (url != null) {
                            val uRLAnnotation = b7.u_2(url, null)
                            builder.c.add(b7.c_2(start1, end1, 8, uRLAnnotation, null))
                        }
                    }
                }
                // receiver.b gets the built result only after all spans have been converted.
                receiver.b(builder.h())
            }
            4 -> {
                val s: String = p1 as String
                // When s.isBlank() holds, the longer of text and s is returned, and s wins ties.
                // For example, text "ab" with s "xyz" gives "xyz".
                val length = if (s.isBlank()) {
                    val length = s.length
                    if (length < text.length) text else s
                } else {
                    // A non-blank s is combined with text by ad.l_2.l. The result is returned in
                    // place of Unit.
                    ad.l_2.l(text, s)
                }
                return length
            }
            5 -> {
                val receiver = p1 as y6.z_2
                y6.x_2.d(receiver, text)
                y6.x_2.i(receiver, 5)
            }
            6 -> {
                // The success state is only cast and never read. The log line is the fixed prefix
                // followed by text.
                p1 as AsyncImagePainter.State.Success
                ts.c_2.a.b("图片加载成功: " + text)
            }
            7 -> {
                val error = p1 as AsyncImagePainter.State.Error
                // The throwable taken from error.a.c is logged together with the failure message.
                val throwable = error.a.c
                ts.c_2.a.d(throwable, "图片加载失败: " + text)
            }
            8 -> {
                val receiver = p1 as y6.z_2
                y6.x_2.d(receiver, text)
            }
            9 -> {
                val receiver = p1 as y6.z_2
                y6.x_2.f(receiver, 0)
                y6.x_2.d(receiver, text)
            }
            10 -> {
                // Kinds 10 and 11 run the same steps: a one-element list holding text wrapped in
                // b7.g_2 is set under key B, then i is called with 0. Kinds 9 and 13, 12 and 14,
                // and 5 and 15 are also identical pairs.
                p1 as y6.z_2
                p1.a(y6.v_2.B, listOf(b7.g_2(text)))
                y6.x_2.i(p1, 0)
            }
            11 -> {
                p1 as y6.z_2
                p1.a(y6.v_2.B, listOf(b7.g_2(text)))
                y6.x_2.i(p1, 0)
            }
            12 -> {
                val bitmap = p1 as y6.z_2
                y6.x_2.g(bitmap, text)
            }
            13 -> {
                val receiver = p1 as y6.z_2
                y6.x_2.f(receiver, 0)
                y6.x_2.d(receiver, text)
            }
            14 -> {
                val bitmap = p1 as y6.z_2
                y6.x_2.g(bitmap, text)
            }
            15 -> {
                val receiver = p1 as y6.z_2
                y6.x_2.d(receiver, text)
                y6.x_2.i(receiver, 5)
            }
            else -> {
                // Text is passed to g first, and only then is key t set to 0.0.
                val receiver = p1 as y6.z_2
                y6.x_2.g(receiver, text)
                receiver.a(y6.v_2.t, 0.0f)
            }
        }
        // Every branch except kind 4 falls through to here and returns Unit.
        return Unit
    }
}
