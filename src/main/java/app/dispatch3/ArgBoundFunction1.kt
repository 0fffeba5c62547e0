/*
 * Binds one captured value and one int to a single-argument function, and picks one of six bodies
 * by kind each time invoke runs. The int serves as a start index, a list insertion index or a
 * cursor shift, depending on the body. Kind 0 visits a run of document positions. Kinds 1 and 2
 * forward to speech recording callbacks. Kind 3 builds lazy list items. Kind 4 inserts into a
 * list. Any other kind replaces text in an editing holder and then moves its cursor.
 */
package app.dispatch3

import ai.eltano.bluetooth.core.BluetoothCallback
import ai.eltano.bluetooth.core.BluetoothMode
import ai.eltano.bluetooth.core.model.ChargeState
import ai.eltano.utils.SpeechRecordingManager
import com.google.android.gms.internal.measurement.c4_2
import composables.ComposableBlock
import documents.Document
import editing.TextFieldValueHolder
import input.TextEditing
import labels.ListContent
import app.calendar.ui.SelectableLabelItem
import lazylist.LazyItemsScope
import snapshot.Snapshots
import text.TextRangeUtil

/**
 * Function1 adapter holding one captured value and one captured int; [kind] selects the body.
 */
class ArgBoundFunction1(
    val base: Int,
    val captured: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Same fields as the primary constructor, with the captured value taken first and the int
     * second.
     */
    constructor(captured: Any?, base: Int, kind: Int) : this(base, captured, kind)

    /**
     * Each branch casts captured and p1 to the types it needs, so a mismatched kind and argument
     * pair throws ClassCastException. Kinds 1, 2 and 4 return the callee's result; all other kinds
     * return Unit.
     */
    override fun invoke(p1: Any?): Any? {
        val unit = Unit
        val offset = base
        when (kind) {
            0 -> {
                val owner = captured as CalendarComposables
                val document = p1 as Document
                val state = owner.state
                // Touch the current snapshot without read observation.
                val snapshot = Snapshots.current()
                val readObserver = snapshot?.readObserver()
                Snapshots.restoreNonObservable(snapshot, Snapshots.makeCurrentNonObservable(snapshot), readObserver)
                state.javaClass
                // Visit base..base+width-1; a count of -1 falls back to 2.
                var width = 2
                val requested = document.count
                if (requested != -1) {
                    width = requested
                }
                var idx = 0
                // With base 10 and a count of 3 this visits 10, 11 and 12; with a count of -1 it
                // visits 10 and 11. A count of 0 visits nothing.
                while (idx < width) {
                    document.visit(offset + idx)
                    idx++
                }
                return unit
            }
            1 -> return SpeechRecordingManager.onModeChanged(offset, captured as BluetoothMode, p1 as BluetoothCallback)
            2 -> return SpeechRecordingManager.onChargeStateChanged(captured as ChargeState, offset, p1 as BluetoothCallback)
            3 -> {
                val items = captured as ArrayList<*>
                val scope = p1 as LazyItemsScope
                // Emits two leading items, one item per label, then two trailing items, so three
                // labels yield seven items in scope.
                LazyItemsScope.items(scope, 2, ListContent.leading)
                val size = items.size
                val item = SelectableLabelItem(items, offset)
                LazyItemsScope.items(scope, size, ComposableBlock(item, true, 594464318))
                LazyItemsScope.items(scope, 2, ListContent.trailing)
                return unit
            }
            4 -> {
                val collection = captured as Collection<Any?>
                // Returns addAll's Boolean, which is false for an empty collection; base must be a
                // valid insertion index of the target list.
                return (p1 as MutableList<Any?>).addAll(offset, collection)
            }
            else -> {
                val capturedMsg = captured as String
                val helper = p1 as TextFieldValueHolder
                val selection = helper.composition
                // Both ranges pack their start in the high 32 bits and their end in the low 32
                // bits. The composition range wins over the selection when it is present.
                if (selection != null) {
                    TextEditing.replace(helper, (selection.packed ushr 32).toInt(), (selection.packed and 0xFFFFFFFFL).toInt(), capturedMsg)
                } else {
                    TextEditing.replace(helper, (helper.selectionRange ushr 32).toInt(), (helper.selectionRange and 0xFFFFFFFFL).toInt(), capturedMsg)
                }
                // Reads the selection start after the replacement, which is the base the cursor
                // shift is applied to.
                val packed = (helper.selectionRange ushr 32).toInt()
                // A positive base shifts forward from that start by base - 1. Otherwise the shift
                // is base minus the message length: start 4 with base 2 gives 5, and start 4 with
                // base 0 and a three-character message gives 1. The text length goes to c4_2.j as
                // its third argument.
                val tagged = c4_2.j(if (offset > 0) packed + offset - 1 else packed + offset - capturedMsg.length, 0, helper.text.length)
                // Start and end are equal, so the selection collapses to a cursor at that
                // position.
                helper.updateSelection(TextRangeUtil.range(tagged, tagged))
                return unit
            }
        }
    }
}
