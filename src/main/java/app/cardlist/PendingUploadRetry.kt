/*
 * Backfills the record cache from the view model as a suspend job. Both calls run on
 * Dispatchers.IO, and the second call's result is ignored.
 */
package app.cardlist

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** 先在 IO 线程补入一次；结果不大于 0 时等待 30s 后再补入一次。 */
class PendingUploadRetry(
    private val viewModel: RecordingViewModel,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val backfilled = withContext(Dispatchers.IO) {
            viewModel.backfillRecordCache(context)
        }
        // A count above zero ends the job. Zero or a negative value leads to the single delayed
        // retry.
        if (backfilled > 0) {
            return
        }
        val delayMs = 30000L
        // delay suspends rather than blocks, so cancelling the calling coroutine during the wait
        // skips the retry.
        delay(delayMs)
        withContext(Dispatchers.IO) {
            viewModel.backfillRecordCache(context)
        }
    }
}
