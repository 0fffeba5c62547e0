/*
 * Abstract base for background work that keeps the application Context and WorkerParameters, a
 * stopped flag and an atomic counter starting at -256. Subclasses supply start, which returns a
 * TaskResult.
 */
package app.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import java.util.concurrent.atomic.AtomicInteger;

import s7.TaskResult;

public abstract class BaseWorker {
    public final Context appContext;
    public final AtomicInteger retryCount = new AtomicInteger(-256);
    public boolean stopped;
    public final WorkerParameters workerParams;

    public BaseWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    public abstract TaskResult start();
}
