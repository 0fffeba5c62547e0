// Stands for androidx.compose.material3 AppBarKt (R8-minified host z4.q_2): c = TopAppBar.
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package z4

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import composejoin.ComposableCall

object q_2 {
    /**
     * TopAppBar(title, modifier, navigationIcon, actions, expandedHeight, windowInsets, colors,
     * scrollBehavior = null). Slots are the minified content lambdas (title / navigationIcon:
     * Function2<Composer, Int, *>, actions: Function3<RowScope, Composer, Int, *>); expandedHeight in dp.
     * mask is numbered by the real parameters (modifier 1, navigationIcon 2, actions 3, expandedHeight 4,
     * windowInsets 5, colors 6, scrollBehavior 7): a set bit keeps the default.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun c(
        title: Any,
        modifier: Modifier?,
        navigationIcon: Any?,
        actions: Any?,
        expandedHeight: Float,
        windowInsets: WindowInsets?,
        colors: TopAppBarColors?,
        composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int,
        mask: Int,
    ) {
        fun bit(i: Int) = (mask shr i) and 1 != 0
        ComposableCall.call(composer) {
            TopAppBar(
                title = title as @Composable () -> Unit,
                modifier = if (bit(1) || modifier == null) Modifier else modifier,
                navigationIcon = if (bit(2) || navigationIcon == null) ({}) else navigationIcon as @Composable () -> Unit,
                actions = if (bit(3) || actions == null) ({}) else actions as @Composable RowScope.() -> Unit,
                expandedHeight = if (bit(4)) TopAppBarDefaults.TopAppBarExpandedHeight else expandedHeight.dp,
                windowInsets = if (bit(5) || windowInsets == null) TopAppBarDefaults.windowInsets else windowInsets,
                colors = if (bit(6) || colors == null) TopAppBarDefaults.topAppBarColors() else colors,
            )
        }
    }
}
