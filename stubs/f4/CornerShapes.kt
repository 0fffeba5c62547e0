// Stands for foundation's RoundedCornerShape factory (R8 host name): rounded(dp) = RoundedCornerShape(dp.dp).
package f4

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object CornerShapes {
    @JvmStatic
    fun rounded(radius: Float): RoundedCornerShape = RoundedCornerShape(radius.dp)
}
