// Lets Java call the app's composable ai.eltano.ui.component.UrlImage, whose JVM name is mangled
// (it takes Dp values): Java passes the Dp sizes as plain floats (null = not given) and its Composer.
package composejoin

import ai.eltano.ui.component.UrlImage
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

object UrlImageCall {
    @JvmStatic
    fun urlImage(
        url: String,
        contentDescription: String?,
        modifier: Modifier,
        width: Float?,
        height: Float?,
        size: Float?,
        crop: Boolean,
        cornerRadius: Float,
        contentScale: ContentScale?,
        showLoading: Boolean,
        visibleOnly: Boolean,
        tags: List<String>?,
        index: Int?,
        composer: Composer,
    ) = ComposableCall.call(composer) {
        UrlImage(
            url, contentDescription, modifier, width?.dp, height?.dp, size?.dp, crop, cornerRadius.dp,
            contentScale ?: ContentScale.Crop, showLoading, visibleOnly, tags, index,
        )
    }
}
