/*
 * Holds one swipe action's icon, background color and click callback.
 */
package app.zenvovio

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

data class ZenvoVioAction(
    val icon: @Composable () -> Unit,
    val backgroundColor: Color,
    val onClick: () -> Unit
)
