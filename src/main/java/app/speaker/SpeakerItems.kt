package app.speaker

import ai.eltano.server.model.response.SpeakerListItem
import androidx.compose.runtime.Composer
import composejoin.ComposableCall

/**
 * Hands one speaker's callback its speaker: the click actions of the participants' flow row
 * ([kind] only tells the rows' actions apart: 3 and 4 for the own speaker's save / merge, 0, 1
 * and 2 for another speaker's select / edit / delete).
 */
class SpeakerItemAction(
    private val action: (SpeakerListItem) -> Unit,
    private val item: SpeakerListItem,
    @Suppress("unused") private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        action(item)
    }
}

/**
 * The two items of the participants' flow row, called with the row's composer (the minified
 * build's outlined calls): the own speaker's row ([SpeakerRow]) and another speaker's card
 * ([SpeakerCard]).
 */
object SpeakerItems {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun selfSpeakerItem(item: SpeakerListItem, enabled: Boolean, onSave: () -> Unit, onMerge: () -> Unit, composer: Composer, changed: Int) {
        ComposableCall.call(composer) { SpeakerRow(item = item, enabled = enabled, onSave = onSave, onMerge = onMerge) }
    }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun speakerItem(
        item: SpeakerListItem,
        enabled: Boolean,
        selected: Boolean,
        onClick: () -> Unit,
        onEdit: () -> Unit,
        onDelete: (() -> Unit)?,
        composer: Composer,
        changed: Int,
    ) {
        ComposableCall.call(composer) {
            SpeakerCard(item = item, enabled = enabled, selected = selected, onClick = onClick, onEdit = onEdit, onDelete = onDelete)
        }
    }
}
