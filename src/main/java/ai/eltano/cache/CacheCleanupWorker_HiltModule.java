/*
 * Binds the worker's assisted factory to the generic WorkerAssistedFactory type.
 */
package ai.eltano.cache;

import androidx.hilt.work.WorkerAssistedFactory;

public interface CacheCleanupWorker_HiltModule {
    WorkerAssistedFactory bind(CacheCleanupWorker_AssistedFactory assistedFactory);
}
