@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.imagepreview

import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType
import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composer
import app.card.Card
import composejoin.ComposableCall

/**
 * The body of SpeakerItem's card frame (a composable lambda, built with the values SpeakerItem
 * resolved): the card's [AudioCardContent] composable. The card is highlighted when [selected];
 * the progress fill shows while [isProcessing]; the title shimmers ([showIndicator]: no upload
 * status and the row is marked) and the status text shows while the upload is [inProgress].
 */
class AudioCardContent(
    private val selected: Boolean,
    private val isProcessing: Boolean,
    private val progress: Float?,
    private val sharedScope: SharedTransitionScope?,
    private val animatedScope: AnimatedVisibilityScope?,
    private val item: Card,
    private val size: Float,
    private val context: Context,
    private val showIndicator: Boolean,
    private val status: DisplayStatus?,
    private val errorType: ErrorType?,
    private val inProgress: Boolean,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            ComposableCall.call(composer) {
                AudioCardContent(
                    itemStyle = animatedScope,
                    width = size,
                    highlighted = selected,
                    textStyle = sharedScope,
                    showTitle = showIndicator,
                    showProgress = isProcessing,
                    progress = progress,
                    item = item,
                    context = context,
                    showStatus = inProgress,
                    displayStatus = status,
                    errorType = errorType,
                )
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
