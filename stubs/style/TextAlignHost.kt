// style.TextAlign(v) (boxed TextAlign of the minified build) -> androidx.compose.ui.text.style.TextAlign
// (1 Left, 2 Right, 3 Center, 4 Justify, 5 Start, 6 End, as composejoin.TextBridges.align).
package style

import androidx.compose.ui.text.style.TextAlign as RealTextAlign

fun TextAlign(v: Int): RealTextAlign = when (v) {
    1 -> RealTextAlign.Left
    2 -> RealTextAlign.Right
    3 -> RealTextAlign.Center
    4 -> RealTextAlign.Justify
    5 -> RealTextAlign.Start
    6 -> RealTextAlign.End
    else -> RealTextAlign.Unspecified
}
