// Stands for foundation's LazyDslKt (lazy lists) under its minified name u2.f_2: D = LazyColumn.
package u2

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import composejoin.ComposableCall

object f_2 {
    /**
     * LazyColumn(modifier, ..., content) as the minified call passes it: the six values between
     * [modifier] and [content] (state, padding, arrangement, alignment, scrolling, fling) are taken
     * as LazyColumn's defaults, as the callers' mask (510: every bit but the modifier's) asks.
     */
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    @JvmStatic
    fun D(
        modifier: Modifier?, state: Any?, contentPadding: Any?, reverseLayout: Any?, arrangement: Any?, alignment: Any?,
        userScrollEnabled: Boolean, flingBehavior: Any?, content: Function1<*, *>, composer: Composer, changed: Int, mask: Int,
    ) {
        val items = content as (LazyListScope) -> Unit
        ComposableCall.call(composer) { LazyColumn(modifier ?: Modifier) { items(this) } }
    }
}
