package app.cardlist

import ai.eltano.repository.TagRepository
import app.logging.AppLog
import kotlinx.coroutines.CoroutineScope

/**
 * Tag work of [CardListViewModel]: mode 0 collects the tag events, mode 1 loads the tag list
 * and finishes tag loading whatever the outcome, any other mode reloads the tag list and
 * reloads the cards of every tag already known.
 */
class LoadTagsContinuation(
    val viewModel: CardListViewModel,
    val mode: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                // Suspends for as long as the event flow keeps emitting.
                viewModel.tagEventSource.events.collect(ResultCollector(viewModel, 0))
            }
            1 -> {
                // finishTagLoading runs on success, failure and thrown exception, so tag loading
                // always ends.
                try {
                    val repository: TagRepository = viewModel.tagRepository
                    repository.getTagList()
                        .onSuccess { list ->
                            viewModel.tagList.value = list
                            viewModel.onTagListUpdated()
                            viewModel.finishTagLoading()
                        }
                        .onFailure {
                            viewModel.finishTagLoading()
                        }
                } catch (e: Exception) {
                    viewModel.finishTagLoading()
                }
            }
            else -> {
                // Unlike mode 1, nothing here catches an exception thrown by getTagList.
                val repository: TagRepository = viewModel.tagRepository
                repository.getTagList()
                    .onSuccess { list ->
                        viewModel.tagList.value = list
                        // Only tags that already have an entry in tagCards are reloaded.
                        for (tagId in viewModel.tagCards.value.keys) {
                            viewModel.loadTagCards(tagId, true)
                        }
                    }
                    .onFailure { e ->
                        AppLog.error("CardListVM tag \u52a0\u8f7d\u5931\u8d25: " + e.message)
                    }
            }
        }
    }
}
