package ai.eltano.ui.component

import ai.eltano.R
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

/**
 * The merged composable lambda class behind the content vals of ComposeSlotDispatcher.kt, called
 * through ComposableLambda as invoke(scope, value, composer, changed); [kind] picks the body, in the
 * order the vals are declared there. Kinds with a caller: 1, the record toggle of the detail screen
 * (AnimatedContent over a Boolean: the close icon while active, else the record icon), and 9, the
 * empty content of a navigation destination (AppRouter's singleton, the "markdown_editor" route).
 */
class ComposeSlotDispatcher(@JvmField val kind: Int) : Function4<Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (kind) {
            1 -> {
                val active = p2 as Boolean
                render(p3, p4) {
                    Icon(
                        imageVector = ImageVector.vectorResource(if (active) R.drawable.ic_xmark_thin else R.drawable.ic_record),
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = Color.White,
                    )
                }
            }
            // The destination draws nothing.
            9 -> Unit
            else -> throw IllegalArgumentException("ComposeSlotDispatcher has no kind $kind")
        }
        return Unit
    }
}

/** Runs a composable body with the composer and change flags handed to [ComposeSlotDispatcher.invoke]. */
@Suppress("UNCHECKED_CAST")
private fun render(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
}
