/*
 * Acts on one DataStoreIOError, with kind choosing which event the callback handles: focus
 * changes, refresh requests, sending interaction marks, placing the cursor at a press, dismissal,
 * launching selection actions, collecting the cached layout result or setting the selection mode.
 * Every branch returns Unit except kind 7, which returns the Boolean result of adding to the list.
 */
package app.coroutine

import editing.EditState
import effects.observeReads
import handles.HandleType
import handles.SelectionAction
import history.MergeBehavior
import interaction.InteractionMark
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import press.PressEvent
import tasks.NodeTask
import text.textRange
import updates.refresh

class SessionActionHandler(@JvmField val owner: DataStoreIOError, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(eventData: Any?): Any? {
        when (kind) {
            0 -> {
                val focused = eventData as Boolean
                val node = this.owner
                // Read before any input state changes, so a regained focus restarts input only
                // when the node was active and not locked.
                val wasActive = node.active && !node.locked
                if (focused) {
                    if (wasActive) {
                        node.restartInput(false)
                    }
                } else {
                    // On focus loss, the buffer's recorded changes and composition are cleared
                    // before the commit, so the commit and finishEdit see the buffer without them.
                    node.stopInput()
                    val textState = node.textState
                    val editState = textState.source
                    val behavior = MergeBehavior.MergeIfPossible
                    editState.buffer.changes().clear()
                    val buffer = editState.buffer
                    buffer.setComposition(null)
                    textState.commit(buffer)
                    EditState.finishEdit(editState, true, behavior)
                    node.textState.flush()
                }
                // Runs on both gain and loss of focus, re-registering reads through
                // NodeStateReader kind 1.
                observeReads(node, NodeStateReader(node, 1))
            }
            1 -> {
                refresh(this.owner)
            }
            2 -> {
                val mark = InteractionMark()
                val c = this.owner
                c.interactionSink.send(mark)
                // Kept on the node after sending, so the same mark can be referred to later.
                c.pendingMark = mark
                refresh(c)
            }
            3 -> {
                val event = eventData as PressEvent
                val c = this.owner
                val position = c.layoutState
                // Starts as the raw press position and stays raw when the layout coordinates are
                // missing or detached.
                var timeUs = event.position
                val range = position.coordinates()
                // Map the press into local coordinates when the layout is attached.
                if (range != null && range.isAttached()) {
                    timeUs = range.toLocal(timeUs)
                }
                val index = c.layoutState.offsetAt(timeUs, true)
                // A negative offset leaves the selection untouched; an offset of 5 collapses it to
                // the cursor range 5..5.
                if (index >= 0) {
                    c.textState.select(textRange(index, index))
                }
                // The cursor handle is shown at the press point even when no offset was found.
                c.selectionState.showHandle(HandleType.Cursor, timeUs)
            }
            4 -> {
                val c = this.owner

                c.dismiss()

                c.selectionState.hideHandles()

                refresh(c)
            }
            5 -> {
                this.owner.dismiss()
            }
            6 -> {
                val record = eventData as SelectionAction
                val c = this.owner
                // UNDISPATCHED makes the task run on the calling thread until its first
                // suspension.
                c.nodeScope().launch(start = CoroutineStart.UNDISPATCHED, block = NodeTask(record, c, null, 29))
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val list = eventData as MutableList<Any?>
                val s0Record = this.owner.layoutState.resultCache.current()
                // Without a cached result nothing is added and false is returned.
                return if (s0Record != null) list.add(s0Record) else false
            }
            else -> {
                // Covers kind 8 and any other unmatched kind.
                val value = eventData as Boolean
                this.owner.selectionState.modeState.setValue(value)
            }
        }
        return Unit
    }
}
