package app.onboarding

/** Vertical offset in pixels taken from an animated dp value. */
class DensityOffsetLambda(
    val offsetState: n3.d_2,
    val density: n7.c_2,
    val mode: Int,
) : Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val offset = (offsetState.d() as Number).toFloat()
                // Only the low 32 bits carry the result. The mask keeps a negative value's sign
                // bits out of the high half, which stays 0. For example, density 2 and offset 10
                // give 20 before yl.a_2.E.
                val packed = (yl.a_2.E(density.density * offset).toLong() and 0xffffffffL) or (0L shl 32)
                return n7.j(packed)
            }
            else -> {
                val offset = (offsetState.d() as Number).toFloat()
                val packed = (yl.a_2.E(density.density * offset).toLong() and 0xffffffffL) or (0L shl 32)
                return n7.j(packed)
            }
        }
    }
}
