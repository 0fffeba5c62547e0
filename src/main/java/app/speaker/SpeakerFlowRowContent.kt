/*
 * Renders the speakers of selection, in list order, inside a flow row when Compose calls it with a
 * Composer and change bits. Each speaker gets one of two item composables from SpeakerItems, along
 * with click callbacks that bind a stored action lambda to that speaker. The callbacks are cached
 * in the composer's remembered slots and rebuilt only when the action or the speaker object
 * changes. Each speaker's work sits in a replace group keyed by its branch.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.speaker

import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.detail.DetailSpeakerSelection
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.FlowRowScope as l0_2

/**
 * Content of the speaker flow row: the own speaker (when not an operation) gets the self item,
 * every other speaker gets the regular item.
 */
class SpeakerFlowRowContent(
    @JvmField val selection: DetailSpeakerSelection,
    @JvmField val enabled: Boolean,
    @JvmField val selfFirstAction: (SpeakerListItem) -> Unit,
    @JvmField val selfSecondAction: (SpeakerListItem) -> Unit,
    @JvmField val firstAction: (SpeakerListItem) -> Unit,
    @JvmField val secondAction: (SpeakerListItem) -> Unit,
    @JvmField val otherSpeakerAction: (SpeakerListItem) -> Unit
) : Function3<l0_2, Any?, Any?, Any?> {

    /**
     * Compose passes the Composer as p2 and the change bits as p3. flowRowScope is not read, and
     * the result is always Unit.
     */
    override fun invoke(flowRowScope: l0_2, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val changed = p3 as Int
        // The loop runs unless the masked bits equal 16 with bit 0 clear. Example: changed = 16
        // gives 16 and 0x11 = 16 and 16 and 1 = 0, so the composer may skip, and skipToGroupEnd
        // keeps what the last pass emitted. changed = 17 forces the loop to run.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            for (item in selection.speakers as List<SpeakerListItem>) {
                // A null isSelf counts as false, so that speaker takes the regular branch.
                val isSelf = item.isSelf == true
                val itemEnabled = enabled
                val empty = Composer.Empty
                // Only a self speaker that is not an operation gets the self item. A self speaker
                // whose isOperation is true falls through to the regular item, which then gets no
                // other-speaker callback.
                if (isSelf && item.isOperation != true) {
                    composer.startReplaceGroup(179770066)
                    val first = selfFirstAction
                    // changedInstance compares by identity, so a new lambda or a new
                    // SpeakerListItem object, even an equal one, rebuilds the callback. On first
                    // composition rememberedValue returns Composer.Empty, which also forces
                    // creation.
                    val firstChanged = composer.changedInstance(first) or composer.changedInstance(item)
                    var onFirst = composer.rememberedValue()
                    if (firstChanged || onFirst === empty) {
                        onFirst = SpeakerItemAction(first, item, 3)
                        composer.updateRememberedValue(onFirst)
                    }
                    val firstClick = onFirst as () -> Unit
                    val second = selfSecondAction
                    val secondChanged = composer.changedInstance(second) or composer.changedInstance(item)
                    var onSecond = composer.rememberedValue()
                    if (secondChanged || onSecond === empty) {
                        onSecond = SpeakerItemAction(second, item, 4)
                        composer.updateRememberedValue(onSecond)
                    }
                    SpeakerItems.selfSpeakerItem(item, itemEnabled, firstClick, onSecond as () -> Unit, composer, 0)
                    composer.endReplaceGroup()
                    continue
                }
                // Regular items use a different group key than self items, so one branch's
                // remembered callbacks are never read back as the other's when a speaker changes
                // branch.
                composer.startReplaceGroup(180132270)
                val selectedId = selection.selectedSpeakerId
                // A null selectedSpeakerId marks no speaker as selected.
                val selected = selectedId != null && selectedId == item.id
                val first = firstAction
                val firstChanged = composer.changedInstance(first) or composer.changedInstance(item)
                var onFirst = composer.rememberedValue()
                if (firstChanged || onFirst === empty) {
                    onFirst = SpeakerItemAction(first, item, 0)
                    composer.updateRememberedValue(onFirst)
                }
                val firstClick = onFirst as () -> Unit
                val second = secondAction
                val secondChanged = composer.changedInstance(second) or composer.changedInstance(item)
                var onSecond = composer.rememberedValue()
                if (secondChanged || onSecond === empty) {
                    onSecond = SpeakerItemAction(second, item, 1)
                    composer.updateRememberedValue(onSecond)
                }
                val secondClick = onSecond as () -> Unit
                val otherClick: (() -> Unit)?
                if (item.isSelf == true) {
                    composer.startReplaceGroup(180563758)
                    composer.endReplaceGroup()
                    otherClick = null
                } else {
                    composer.startReplaceGroup(180575415)
                    val other = otherSpeakerAction
                    val otherChanged = composer.changedInstance(other) or composer.changedInstance(item)
                    var onOther = composer.rememberedValue()
                    if (otherChanged || onOther === empty) {
                        onOther = SpeakerItemAction(other, item, 2)
                        composer.updateRememberedValue(onOther)
                    }
                    otherClick = onOther as () -> Unit
                    composer.endReplaceGroup()
                }
                SpeakerItems.speakerItem(item, itemEnabled, selected, firstClick, secondClick, otherClick, composer, 0)
                composer.endReplaceGroup()
            }
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
