// Stands for androidx.compose.material3 AlertDialogKt (R8-minified host z4.i).
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package z4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import composejoin.ComposableCall

object i {
    /**
     * b(mainAxisSpacing, crossAxisSpacing, content, c, ch) = material3's internal AlertDialogFlowRow (a
     * dialog's button row: buttons end-aligned, wrapping onto further rows), drawn with foundation's public
     * FlowRow and the same spacings (dp). content is the minified slot (Function2<Composer, Int, *>).
     */
    @JvmStatic
    fun b(mainAxisSpacing: Float, crossAxisSpacing: Float, content: Any, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int) {
        ComposableCall.call(composer) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(mainAxisSpacing.dp, Alignment.End),
                verticalArrangement = Arrangement.spacedBy(crossAxisSpacing.dp),
            ) {
                ComposableCall.content(content)
            }
        }
    }
}
