package app.ui.composables

import ai.eltano.R
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource

/**
 * Dialog titles that AppRouterSupport keeps as ComposableLambda vals, selected by [kind]: 27 the
 * personalised summary preferences title, 28 the listen-queue delete title, 29 the card delete
 * title. Invoked by the ComposableLambda with its composer and change flags.
 */
class ContentLambda(private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            27 -> render(p1, p2) { Text(stringResource(R.string.peronalized_summary_preferences)) }
            28 -> render(p1, p2) { Text(stringResource(R.string.listen_queue_delete_title)) }
            else -> render(p1, p2) { Text(stringResource(R.string.card_delete_alert_title)) }
        }
        return Unit
    }
}

/** Runs a composable body with the composer and change flags handed to [ContentLambda.invoke]. */
@Suppress("UNCHECKED_CAST")
private fun render(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
}
