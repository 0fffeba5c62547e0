package ai.eltano.cache;

import app.work.BaseWorker;

import android.content.Context;

import androidx.work.WorkerParameters;

import androidx.hilt.work.WorkerAssistedFactory;

/**
 * Hilt assisted factory: WorkManager supplies the context and parameters when the worker is
 * created.
 */
public interface CacheCleanupWorker_AssistedFactory extends WorkerAssistedFactory {
    @Override
    BaseWorker create(Context context, WorkerParameters workerParameters);
}
