/*
 * Runs the injected cache manager's cleanup as a WorkManager background job. It logs the start and
 * the outcome, and asks WorkManager to retry when the cleanup throws.
 */
package ai.eltano.cache

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.cache.CacheManager
import timber.log.Timber

/**
 * Cache cleanup worker that runs the cache manager's cleanup.
 */
class CacheCleanupWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val cacheManager: CacheManager
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        Timber.i("CacheCleanupWorker started")
        
        return try {
            cacheManager.cleanupCache()
            Timber.i("CacheCleanupWorker completed successfully")
            Result.Success()
        } catch (e: Exception) {
            Timber.e(e, "CacheCleanupWorker failed")
            // Any Exception leads to a retry under the work request's backoff policy, never a
            // final failure.
            Result.Retry()
        }
    }
}
