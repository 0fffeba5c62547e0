package app.cardlist

import ai.eltano.websocket.model.CreateCardQueue
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.mapping.ProgressResult

/**
 * What SpeechListBuilder hands its upload rows in CardListBody's listState slot (the first commit
 * names no class there; the home page passes null). The rows don't read it.
 */
typealias QueueItemResources = Any?

/** The upload queue's view model, which the upload rows ask to resume the queue (CardListBody's dragState slot). */
typealias QueueItemStyles = UploadViewModel?

/**
 * Row content of the listener list's upload tasks (SpeechListBuilder's main section): the queue
 * task at the row's index ([items]: the tasks still making cards) as the upload row
 * ([CardDetailComposables.UploadItemContent]) with its live progress ([progress], keyed by the
 * task id as UploadProgressTracker publishes it). Tapping a row selects it ([onSelect] with
 * "upload_task_<id>"); a failed task's action resumes the queue
 * ([uploadViewModel]). [selectedKey], [completedCards], [resources], [onRefresh] and [countServerProcessing] are
 * the list's other values that SpeechListBuilder hands on with the rows; the upload rows don't read
 * them.
 */
@Suppress("UNUSED_PARAMETER")
fun QueueItemContent(
    items: List<Any>,
    selectedKey: String,
    onSelect: (String?) -> Unit,
    completedCards: MutableState<Any?>,
    resources: QueueItemResources,
    uploadViewModel: QueueItemStyles,
    onRefresh: () -> Unit,
    countServerProcessing: State<Any?>,
    progress: State<Any?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val task = items[index] as CreateCardQueue
    val key = "upload_task_${task.id}"
    val live = (progress.value as? Map<*, *>)?.get(task.id) as? ProgressResult
    CardDetailComposables.UploadItemContent(
        queueItem = task,
        onSelect = { onSelect(key) },
        isBusy = false,
        progressResult = live,
        onRetry = { uploadViewModel?.resumeUploads() },
        // The row shows the task itself, so opening it selects it too (as the row's tap does).
        onOpen = { onSelect(key) },
        modifier = Modifier.fillMaxWidth().animateItem(),
    )
}
