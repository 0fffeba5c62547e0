/*
 * Builds a fixed work configuration from a MarkdownNodeConverter builder. Only the clock and the
 * thread count come from the builder. The executors, dispatcher and limits are set here, with
 * tasks capped at Integer.MAX_VALUE, 8 retry attempts and a throughput hint of 20.
 */
package app.work;

import a6.DrawTransform;

import ab.MarkdownNodeConverter;

import app.common.RecordingUtils;

import ii.StringResources;

import java.util.concurrent.ExecutorService;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class WorkConfig {
    public final boolean autoDiagnosticsEnabled;
    public final Constants autoDiagnosticsPool;
    public final RecordingUtils clock;
    public final Constants constants;
    public final CoroutineDispatcher defaultDispatcher;
    public final int defaultMaxThreads;
    public final int defaultMaxTasks;
    public final int defaultMaxThroughputConversionsHint;
    public final int defaultRetryAttempts;
    public final DrawTransform defaultTicker;
    public final ExecutorService defaultTaskExecutor;
    public final ExecutorService defaultDelegatedCompletionExecutor;
    public final Constants extraConstants;

    public WorkConfig(MarkdownNodeConverter builder) {
        // The two executors come from separate createExecutor calls: false for task work and true
        // for delegated completion.
        this.defaultTaskExecutor = StringResources.createExecutor(false);
        this.defaultDispatcher = Dispatchers.getDefault();
        this.defaultDelegatedCompletionExecutor = StringResources.createExecutor(true);
        this.constants = new Constants();
        RecordingUtils clock;
        // The cast throws ClassCastException if builder.clock holds another type. A null clock
        // falls back to CardCategoryCompanion.defaultClock.
        clock = (RecordingUtils) builder.clock;
        this.clock = clock == null ? CardCategoryCompanion.defaultClock : clock;
        this.autoDiagnosticsPool = Constants.EMPTY;
        this.defaultTicker = new DrawTransform(3);
        this.defaultMaxThreads = builder.threadCount;
        this.defaultMaxTasks = Integer.MAX_VALUE;
        this.defaultRetryAttempts = 8;
        this.defaultMaxThroughputConversionsHint = 20;
        this.autoDiagnosticsEnabled = true;
        this.extraConstants = new Constants();
    }
}
