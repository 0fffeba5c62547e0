package ai.eltano.ui.detail.components

import ai.eltano.server.model.SubTaskItem
import keys.KeyEvents
import keys.KeyInput
import keys.Keys
import runtime.IntState
import runtime.MutableState
import snapshots.Registry
import snapshots.StateList
import snapshots.StateLists
import state.Logger2
import app.dispatch5.ModalState

class SubTaskEnterKeyHandler(
    public val subTasks: StateList,
    public val states: Registry,
    public val onChange: (Any?) -> Any?,
    public val selectedId: MutableState,
    public val selectionLength: MutableState,
    public val counter: IntState,
) : (KeyInput) -> Boolean {
    /**
     * Only a KeyDown of Enter or numpad Enter is consumed. KeyUp and every other key return false
     * and pass through.
     */
    public override operator fun invoke(keyInput: KeyInput): Boolean {
        val event = keyInput.nativeEvent
        // Every event is logged before filtering, including the KeyUp that follows each Enter.
        Logger2.instance.log("onPreviewKeyEvent ${
                when (KeyEvents.type(event)) {
                    1 -> "KeyUp"
                    2 -> "KeyDown"
                    0 -> "Unknown"
                    else -> "Invalid"
                }
            }")
        // Enter on the title: focus the first subtask, or start a new empty one
        if (KeyEvents.type(event) == 2 && (Keys.matches(
                KeyEvents.keyOf(event.keyCode),
                Keys.ENTER
            ) || Keys.matches(KeyEvents.keyOf(event.keyCode), Keys.NUMPAD_ENTER))
        ) {
            if (subTasks.isEmpty()) {
                val nextId = counter.intValue
                // The counter is decremented before the new item is added, so the next new subtask
                // cannot reuse `nextId`.
                SubTaskEditing.setCounter(counter, counter.intValue - 1)
                subTasks.add(SubTaskItem(nextId, ""))
                states.put(
                    nextId, ModalState(
                        6, 0L,
                        ""
                    )
                )
                // The list change is reported before selection moves to the new subtask.
                onChange.invoke(StateLists.readRecord(subTasks).items)
                selectedId.value = nextId
                selectionLength.value = 0
            } else {
                val firstTask = subTasks.first() as SubTaskItem
                val taskState = (states[firstTask.id] as ModalState?)
                // Carriage returns are dropped so the cursor length matches the visible text.
                val content = (taskState?.content?.text ?: (firstTask.name ?: "")).replace("\r", "")
                selectedId.value = firstTask.id
                selectionLength.value = content.length
            }
            // Returning true keeps the Enter from reaching the title field.
            return true
        } else {
            return false
        }
    }
}
