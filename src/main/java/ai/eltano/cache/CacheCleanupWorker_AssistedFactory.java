/*
 * Hilt assisted factory that builds a CacheCleanupWorker from the Context and WorkerParameters
 * that WorkManager supplies when the work runs.
 */
package ai.eltano.cache;

import android.content.Context;

import androidx.work.WorkerParameters;

import androidx.hilt.work.WorkerAssistedFactory;

public interface CacheCleanupWorker_AssistedFactory extends WorkerAssistedFactory<CacheCleanupWorker> {
    @Override
    CacheCleanupWorker create(Context context, WorkerParameters workerParameters);
}
