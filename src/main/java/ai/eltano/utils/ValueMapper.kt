package ai.eltano.utils

import ai.eltano.ui.language.SpeakLanguageEnum
import ai.eltano.websocket.model.DialogTextItem

/**
 * 按 [kind] 选择具体映射逻辑的通用函数对象
 */
class ValueMapper(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // Any kind above 28 falls to the else branch, which expects a List. A value of the wrong
        // type throws ClassCastException rather than returning null.
        when (kind) {
            // Returns null when the Throwable has no cause.
            0, 1, 2 -> {
                val e = value as Throwable
                return e.cause
            }
            3 -> {
                val it = value as java.io.File
                return SpeechRecordingManager.describeRecordingFile(it)
            }
            4 -> {
                val file = value as java.io.File
                return SpeechRecordingManager.describeFileWithSize(file)
            }
            5 -> {
                val file = value as java.io.File
                return SpeechRecordingManager.describeLastRecordingFile(file)
            }
            6 -> {
                val outputFile = value as java.io.File
                ts.c_2.a.b("分片完成: ${outputFile.absolutePath}")
                return Unit
            }
            7, 8 -> {
                val it = value as DialogTextItem
                return it.text
            }
            9 -> {
                val it = value as y6.z_2
                it.a(y6.v_2.h, Unit)
                return Unit
            }
            10 -> {
                val density = value as n7.c_2
                // 高 32 位与低 32 位各存放一个 128 换算后的像素值
                val high = density.P(128.0f)
                return n7.l_2(density.P(128.0f).toLong() and 4294967295L or (high.toLong() shl 32))
            }
            11 -> {
                val parsedNode = value as bk.q_2
                return parsedNode.b.e
            }
            12 -> {
                val parsed = value as bk.q_2
                return parsed.b.d
            }
            13 -> {
                val s = value as pm.s_2<*, *>
                return s is dn.b_2
            }
            14 -> {
                val s = value as SpeakLanguageEnum
                return s.code
            }
            15 -> {
                val scope = value as q6.g0_2
                val drawContext = scope.a.b
                val previousSize = drawContext.a0()
                // The finally block restores previousSize even if scope.a() throws, so the clip
                // never outlives this call.
                drawContext.S().m()
                try {
                    // 仅在顶部裁剪，其余方向不限制
                    ((drawContext.b as a6.c_2).b as jd.m_2).S().e(-3.4028235E38f, 0.0f, Float.MAX_VALUE, Float.MAX_VALUE, 1)
                    scope.a()
                } finally {
                    ks.m_2.u(drawContext, previousSize)
                }
                return Unit
            }
            16 -> {
                val f = value as Float
                return b5.u_2(n3.d_2(f, n3.e_2.j))
            }
            17 -> {
                val target = value as b7.b_2
                return target !is b7.b0_2
            }
            18 -> {
                val it = value as b7.y_2
                return "[${it.b}, ${it.c})"
            }
            19 -> {
                val input = value as List<Any?>
                // An entry that is false or null becomes null, and only the other entries go
                // through restore. The list must hold at least four entries.
                val restore = b7.m0_2.i.c as (Any) -> Any?
                return b7.t0_2(
                    if (input[0] != false && input[0] != null) restore(input[0]!!) as b7.n0_2 else null,
                    if (input[1] != false && input[1] != null) restore(input[1]!!) as b7.n0_2 else null,
                    if (input[2] != false && input[2] != null) restore(input[2]!!) as b7.n0_2 else null,
                    if (input[3] != false && input[3] != null) restore(input[3]!!) as b7.n0_2 else null
                )
            }
            20 -> {
                val input = value as List<Any?>
                return b7.g_2(
                    if (input[1] != false && input[1] != null) (b7.m0_2.b.c as (Any) -> Any?)(input[1]!!) as List<*> else null,
                    (input[0] as String?)!!
                )
            }
            21 -> return m7.l_2(value as Int)
            22 -> {
                val list = value as List<Float>
                return m7.p_2(
                    list[0],
                    list[1]
                )
            }
            23 -> {
                val list = value as List<Any>
                val restore = b7.m0_2.x.b
                return m7.q_2(
                    (if (list[0] != null) restore(list[0]) as n7.o else null)!!.a,
                    (if (list[1] != null) restore(list[1]) as n7.o else null)!!.a
                )
            }
            24 -> return f7.l_2(value as Int)
            25 -> return m7.a_2(value as Float)
            26 -> {
                val pair = value as List<Any>
                val start = (pair[0] as Int?)!!
                val end = (pair[1] as Int?)!!
                // Both bounds must be non-null.
                return b7.u0_2(b7.s_2.b(start, end))
            }
            27 -> {
                val shadow = value as List<Any>
                val colorValue = shadow[0]
                val color = if (colorValue != null) {
                    // false selects y5.p_2.j_2; any other non-null value must be an Int.
                    if (colorValue == false) y5.p_2(y5.p_2.j_2) else y5.p_2(y5.w_2.c(colorValue as Int))
                } else {
                    null
                }
                val offsetValue = shadow[1]
                val offset = if (offsetValue != null) b7.m0_2.z.b.invoke(offsetValue) as x5.a_2 else null
                return y5.k0_2(
                    color!!.a,
                    offset!!.a,
                    (shadow[2] as Float?)!!
                )
            }
            28 -> return m7.k_2(value as Int)
            else -> {
                val list = value as List<Any?>
                return b7.u_2(
                    (list[0] as String?)!!,
                    if (list[1] != false && list[1] != null) (b7.m0_2.j.c as (Any) -> Any?)(list[1]!!) as b7.t0_2 else null
                )
            }
        }
    }
}
