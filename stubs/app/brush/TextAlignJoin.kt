// Stands for compose ui-text's TextAlign under the minified build's boxing constructor app.brush.k_2(value)
// (value as the library numbers it: 1 Left, 2 Right, 3 Center, 4 Justify, 5 Start, 6 End; see
// composejoin.TextBridges.align). The in-tree src/main/java/app/brush/BrushStyle.kt is a copy of ui-text's
// internal BrushStyle and stays pending.
package app.brush

import androidx.compose.ui.text.style.TextAlign
import composejoin.TextBridges

fun k_2(value: Int): TextAlign? = TextBridges.align(value)
