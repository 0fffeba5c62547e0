// spacing.SpacerHelpers (an R8 outline of the summary screens): spacedStringResource(modifier, height, c, id, c)
// = Spacer(modifier.height(height.dp)) followed by stringResource(id) (androidx.compose.foundation.layout.Spacer,
// androidx.compose.ui.res.stringResource).
package spacing

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import composejoin.ComposableCall

object SpacerHelpers {
    @JvmStatic
    fun spacedStringResource(modifier: Modifier, height: Float, composer: Composer, resId: Int, @Suppress("UNUSED_PARAMETER") composer2: Composer): String =
        ComposableCall.call(composer) {
            Spacer(modifier.height(height.dp))
            stringResource(resId)
        }
}
