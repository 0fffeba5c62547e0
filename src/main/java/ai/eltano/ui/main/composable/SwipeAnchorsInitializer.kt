package ai.eltano.ui.main.composable

import kotlinx.coroutines.CoroutineScope

class SwipeAnchorsInitializer(
    val swipeState: t3.q_2,
    val maxOffset: Float
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val anchors = q4.z_2(22)
        anchors.v(SwipeState.Closed, 0.0f)
        // Open is at negative maxOffset: a maxOffset of 120 gives anchors 0 and -120.
        anchors.v(SwipeState.Open, -maxOffset)
        val list = anchors.b as ArrayList<Any?>
        val arr = anchors.c as FloatArray
        val size = list.size
        // The backing array can be longer than the entry count, so only the used part is kept.
        val fs = arr.copyOfRange(0, size)
        val anchorsResult = t3.z_2(list, fs)
        t3.q_2.g(swipeState, anchorsResult)
    }
}
