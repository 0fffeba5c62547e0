/*
 * Runs tasks one at a time on a delegate executor. execute appends to a shared deque and, unless a
 * drain is already queued or running, submits the TaskRunner drainer, which polls the tasks in
 * order. The deque also serves as the lock for runState and runCount, which both execute and the
 * drainer read and write.
 */
package async;

import executor.WrappedRunnable;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

// Runs tasks one at a time on the delegate. runState: 1 idle, 2 queuing, 3 queued, 4 running.
public final class SerialExecutor implements Executor {
    public final TaskRunner drainer;
    public final Executor delegate;
    public final ArrayDeque tasks;
    public long runCount;
    public int runState;

    public SerialExecutor(Executor delegate) {
        ArrayDeque deque = new ArrayDeque();
        this.tasks = deque;
        this.drainer = new TaskRunner(this, 1);
        this.runState = 1;
        this.runCount = 0;
        delegate.getClass();
        this.delegate = (Executor) delegate;
    }

    @Override
    public final void execute(Runnable command) {
        // A null command fails here, before anything is queued.
        command.getClass();
        WrappedRunnable wrapped;
        long oldRunCount;
        synchronized (this.tasks) {
            int runState = this.runState;
            // A drain is already queued or running and will pick this task up, so no new
            // submission is needed.
            if (runState == 4 || runState == 3) {
                this.tasks.add(command);
                return;
            }
            oldRunCount = this.runCount;
            // Only the task that triggers a submission is wrapped, so it can be found and removed
            // by identity if the delegate refuses the drainer.
            wrapped = new WrappedRunnable(command, 2);
            this.tasks.add(wrapped);
            this.runState = 2;
        }
        try {
            this.delegate.execute(this.drainer);
        } catch (RuntimeException | Error e) {
            ArrayDeque deque = this.tasks;
            boolean stillQueued = false;
            synchronized (deque) {
                int runState = this.runState;
                // If no drainer has taken the wrapped task, it is pulled back out and the
                // exception rethrown. A RejectedExecutionException is dropped only when a drainer
                // already took the task.
                if (runState == 1 || runState == 2) {
                    if (this.tasks.removeLastOccurrence(wrapped)) stillQueued = true;
                }
                if (stillQueued || !(e instanceof RejectedExecutionException)) {
                    throw e;
                }
            }
            return;
        }
        // A changed runCount means the drainer has already started and may have finished. In that
        // case the state is left alone, so a finished drain's 1 is not overwritten with 3.
        if (this.runState == 2) {
            synchronized (this.tasks) {
                if (this.runCount == oldRunCount && this.runState == 2) {
                    this.runState = 3;
                }
            }
        }
    }
}
