// Java access to androidx.compose.ui.res.colorResource (a value-class result): the packed colour.
// Java calls it with the composer and a changed mask: colorResource(id, composer, 0).
package composejoin

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource as composeColorResource

object ColorResources {
    @JvmStatic
    @Composable
    fun colorResource(id: Int): Long = composeColorResource(id).value.toLong()
}
