// Stands for compose-foundation-layout's WindowInsetsHolder (internal in the library, so it can't be
// named): the holder of a view's window insets, read by the minified field letters the app uses
// (CardLambda kinds 15 to 18 read c, e, l and f). Only the fields read are held.
package x3

import androidx.compose.foundation.layout.WindowInsets

class c2_2(
    @JvmField val c: WindowInsets,
    @JvmField val e: WindowInsets,
    @JvmField val f: WindowInsets,
    @JvmField val l: WindowInsets,
)
