/*
 * Draws an empty vertical gap of fixed height; LazyColumnContent uses it for bottom padding.
 */
package app.cards2

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class SpacerItem(private val height: Dp) {

    @Composable
    operator fun invoke() {
        Spacer(Modifier.height(height))
    }
}
