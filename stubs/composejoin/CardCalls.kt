// Java-shaped call of the card-row frame from minified Kotlin composables (which hand over the
// Composer): ComponentComposables.ClickableCard(modifier, color, onClick, underlay, onAction,
// onLongClick, content, composer, changed) -> ai.eltano.ui.component.SwipeableCard, the same frame
// under the name the task rows gave it (ZenvoVioItems.SwipeItem calls it with the same arguments).
package composejoin

import ai.eltano.ui.component.SwipeableCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

object CardCalls {
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    @JvmStatic
    fun ClickableCard(
        modifier: Modifier,
        color: Long,
        onClick: Any,
        underlay: Any,
        onAction: Any?,
        onLongClick: Any,
        content: Any,
        composer: Composer,
        changed: Int,
    ) = ComposableCall.call(composer) {
        SwipeableCard(
            modifier,
            Color(color.toULong()),
            onClick as () -> Unit,
            underlay as (androidx.compose.ui.geometry.Offset, @Composable () -> Unit) -> Unit,
            onAction as ((Any?) -> Unit)?,
            onLongClick as () -> Unit,
        ) { ComposableCall.content(content) }
    }
}
