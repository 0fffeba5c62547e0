// Minified companion fields that Kotlin sources read (y5.p_2 e = White, i = Transparent;
// f7.l_2 d = Medium, e = SemiBold): Color.e / Color.i / FontWeight.d / FontWeight.e as
// extensions of the real companions, imported from composejoin.
package composejoin

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/** Color.White. */
val Color.Companion.e: Color get() = White

/** Color.Transparent. */
val Color.Companion.i: Color get() = Transparent

/** FontWeight.Medium. */
val FontWeight.Companion.d: FontWeight get() = Medium

/** FontWeight.SemiBold. */
val FontWeight.Companion.e: FontWeight get() = SemiBold
