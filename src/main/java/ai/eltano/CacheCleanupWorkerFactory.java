/*
 * Creates CacheCleanupWorker instances from the context and parameters passed to create(), plus
 * one dependency read from the app component behind the given SwitchingProvider.
 */
package ai.eltano;



import ai.eltano.cache.CacheCleanupWorker;
import ai.eltano.cache.CacheCleanupWorker_AssistedFactory;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.cache.CacheManager;

public final class CacheCleanupWorkerFactory implements CacheCleanupWorker_AssistedFactory {
  public final SwitchingProvider component;

  public CacheCleanupWorkerFactory(SwitchingProvider component) {
    this.component = component;
  }

  @Override
  public final CacheCleanupWorker create(Context context, WorkerParameters workerParameters) {
    // Each call builds a new worker. The cast throws ClassCastException if networkClientProvider
    // yields anything other than a CacheManager.
    return new CacheCleanupWorker(context, workerParameters, (CacheManager) component.appComponent.networkClientProvider.get());
  }
}
