@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.labels

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import composejoin.ComposableCall

/**
 * The content of an inline text icon (SpeakerItemsKt.createLabelStyle, which AudioCardContent
 * names inlineIcon): the drawable [resId] filling its placeholder, tinted with the packed colour
 * [color]. [kind] 1 is the only variant the tree builds.
 */
class LabelContent(
    private val resId: Int,
    private val kind: Int,
    private val color: Long,
) : (String, Composer, Int) -> Unit {
    override fun invoke(alternateText: String, composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 0x11) != 0x10, changed and 1)) {
            ComposableCall.call(composer) {
                Icon(
                    painter = painterResource(resId),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    tint = Color(color.toULong()),
                )
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
