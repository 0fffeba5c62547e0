/*
 * Tasklet that, when attached to a TaskConfig, hands the executor a TaskRunnable built from the
 * stored timeout, label, task and result handler plus that scope. It then returns Unit without
 * waiting for the runnable.
 */
package app.work;

import app.viewmodel.ViewModelFactory;

import java.util.concurrent.Executor;

import kotlin.Unit;

import s7.TaskConfig;
import s7.Tasklet;

public final class TaskLauncher implements Tasklet {
    public final String $label;
    public final Executor $this_launchParallel;
    public final ViewModelFactory $onResult;
    public final kotlin.jvm.functions.Function0 $task;
    public final Constants $timeout;

    public TaskLauncher(Executor executor, Constants duration, String label, kotlin.jvm.functions.Function0 task, ViewModelFactory onResult) {
        this.$this_launchParallel = executor;
        this.$timeout = duration;
        this.$label = label;
        this.$task = task;
        this.$onResult = onResult;
    }

    @Override
    public final Object attach(TaskConfig scope) {
        // When the runnable actually runs depends on the executor, not on this call.
        this.$this_launchParallel.execute(new TaskRunnable(this.$timeout, this.$label, this.$task, this.$onResult, scope, 0));
        return Unit.INSTANCE;
    }
}
