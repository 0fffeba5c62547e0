package ai.eltano.ui.detail

import ai.eltano.asr.local.LocalAsrDownloadStatus
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DetailStateListener(
    private val owner: CardDetailViewModel,
    private val kind: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * The suppression covers the List<Nothing> casts, which the runtime cannot check element by
     * element.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val index = p1 as Int
                
                owner.setTodoCompleted(index, p2 as Boolean)
                return Unit
            }
            1 -> {
                val itemId = p1 as Int
                val completed = p2 as Boolean
                
                // invoke returns Unit right after launching, before the coroutine has updated
                // anything.
                owner.viewModelScope.launch(block = TodoCompletedCoroutine(owner, itemId, completed, null))
                return Unit
            }
            2 -> {
                val parentId = p1 as Int
                // Only the List type is checked here, and the elements are passed on to
                // updateSubTasks unchecked.
                val children = p2 as List<Nothing>
                owner.updateSubTasks(parentId, children)
                return Unit
            }
            3 -> {
                val index = p1 as Int
                val text = p2 as String
                
                owner.renameTodo(index, text)
                return Unit
            }
            4 -> {
                val itemId = p1 as Int
                val text = p2 as String
                // The item id, the constant 3, the view model and the new text go to the coroutine
                // in that order.
                owner.viewModelScope.launch(block = TodoTextCoroutine(itemId, 3, owner, text, null))
                return Unit
            }
            5 -> {
                val parentId = p1 as Int
                val subTaskIndex = p2 as Int
                // Both arguments are Ints here: the parent id and the index of the sub-task within
                // it.
                owner.viewModelScope.launch(block = SubTaskCoroutine(parentId, subTaskIndex, 1, owner, null))
                return Unit
            }
            6 -> {
                val parentId = p1 as Int
                val subTasks = p2 as List<Nothing>
                owner.updateSubTasks(parentId, subTasks)
                return Unit
            }
            7 -> {
                val index = p1 as Int
                
                val text = p2 as String
                owner.renameTodo(index, text)
                return Unit
            }
            8 -> {
                val index = p1 as Int
                
                owner.setTodoCompleted(index, p2 as Boolean)
                return Unit
            }
            9 -> {
                val itemId = p1 as Int
                
                val completed = p2 as Boolean
                owner.viewModelScope.launch(block = TodoCompletedCoroutine(owner, itemId, completed, null))
                return Unit
            }
            10 -> {
                val status = p1 as LocalAsrDownloadStatus
                val progress = p2 as Float
                // While localAsrRunning is false, the status and progress are dropped rather than
                // kept for later.
                if (owner.localAsrRunning) {
                    updateLocalAsr(owner.uiStateFlow, status, progress)
                }
                return Unit
            }
            11 -> {
                val status = p1 as LocalAsrDownloadStatus
                val progress = p2 as Float
                if (owner.localAsrRunning) {
                    updateLocalAsr(owner.uiStateFlow, status, progress)
                }
                return Unit
            }
            else -> {
                val status = p1 as LocalAsrDownloadStatus
                val progress = p2 as Float
                if (owner.localAsrRunning) {
                    updateLocalAsr(owner.uiStateFlow, status, progress)
                }
                return Unit
            }
        }
    }

    private fun updateLocalAsr(
        flow: MutableStateFlow<DetailUiState>,
        status: LocalAsrDownloadStatus,
        progress: Float
    ) {
        // MutableStateFlow.update reruns the lambda if another writer changes the value at the
        // same time, so only these two fields change and the rest come from the latest state.
        flow.update { current ->
            current.copy(
                modelDownloadStatus = status,
                modelDownloadProgress = progress
            )
        }
    }
}
