// Stands for Compose's fixed WindowInsets (FixedIntInsets, left/top in px, right/bottom 0) under the
// first commit's name: ComponentLambda3 kind 5 is a `@Composable () -> WindowInsets` lambda (a sheet's or
// scaffold's content insets) returning EmptyLayout(0, 0), i.e. no insets.
package layout

import androidx.compose.foundation.layout.WindowInsets

class EmptyLayout(left: Int, top: Int) : WindowInsets by WindowInsets(left, top, 0, 0)
