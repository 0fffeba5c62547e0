package ai.eltano.ui.detail

/**
 * Three-argument suspending callbacks, chosen by [_einen].
 */
class DetailFlowLambda(
    val _einen: Int,
    var injectionBarrier: Any?,
) : suspend (Any?, Any?) -> Any? {

    /**
     * Always selects kind 1 and keeps target in injectionBarrier, which kind 1 casts back to
     * p8.w_2.
     */
    constructor(target: p8.w_2) : this(1, target)

    override suspend fun invoke(first: Any?, second: Any?): Any? {
        when (_einen) {
            0 -> {
                // Suspends until the press ends; the press position is not used.
                (first as t3.j2_2).c()
                return Unit
            }
            1 -> {
                p8.w_2.b(injectionBarrier as p8.w_2)
                return Unit
            }
            else -> {
                return p8.y_2.a(first as p8.y_2)
            }
        }
    }
}
