// Stands for androidx.compose.foundation.lazy.LazyItemScope's minified static bridge:
// a(scope, modifier) = with(scope) { modifier.animateItem() } (default fade-in, placement and fade-out specs).
package z3

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier

object a_2 {
    @JvmStatic
    fun a(scope: LazyItemScope, modifier: Modifier): Modifier = with(scope) { modifier.animateItem() }
}
