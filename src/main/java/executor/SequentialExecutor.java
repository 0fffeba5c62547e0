/*
 * Runs tasks one after another on a delegate executor: each task is queued, and a single drain
 * task is submitted to the delegate rather than handing it each task. All fields are changed under
 * the queue's monitor. State starts at 1; a submission moves it to 2, and once the submit returns
 * it becomes 3 if runCount is unchanged. In states 3 and 4, new tasks are only appended, with no
 * new submission.
 */
package executor;

import ig.y_2;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

public final class SequentialExecutor
implements Executor {
    public static final Logger logger = Logger.getLogger(SequentialExecutor.class.getName());
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    public int state = 1;
    public long runCount = 0L;
    public final v2.h_2 drainTask = new v2.h_2(this);
    public final Executor delegate;

    public SequentialExecutor(Executor executor) {
        y_2.g(executor);
        this.delegate = (Executor)executor;
    }

    @Override
    public final void execute(Runnable runnable) {
        y_2.g(runnable);
        long submittedRunCount;
        WrappedRunnable wrappedRunnable;
        synchronized (this.queue) {
            int n = this.state;
            if (n == 4 || n == 3) {
                // The task is appended unwrapped, and no drain task is submitted for it.
                this.queue.add(runnable);
                return;
            }
            submittedRunCount = this.runCount;
            // Wrapping creates a distinct object, so removeLastOccurrence below removes exactly
            // this entry even if the same runnable was queued twice.
            wrappedRunnable = new WrappedRunnable(runnable, 0);
            this.queue.add(wrappedRunnable);
            this.state = 2;
        }
        try {
            this.delegate.execute(this.drainTask);
        } catch (Error | RuntimeException throwable) {
            synchronized (this.queue) {
                int n = this.state;
                // A rejection is swallowed only when the wrapped entry was no longer in the queue.
                // Any other throwable, or a rejection whose entry was still queued and has just
                // been removed, is rethrown.
                boolean removed = (n == 1 || n == 2) && this.queue.removeLastOccurrence(wrappedRunnable);
                if (!(throwable instanceof RejectedExecutionException) || removed) {
                    throw throwable;
                }
                return;
            }
        }
        // Only mark as queued if the worker has not started running in the meantime
        if (this.state == 2) {
            synchronized (this.queue) {
                if (this.runCount == submittedRunCount && this.state == 2) {
                    this.state = 3;
                }
            }
        }
    }

    @Override
    public final String toString() {
        String delegateName = this.delegate.toString();
        int n = System.identityHashCode((Object)this);
        // Produces text such as SequentialExecutor@12345{delegate}. The extra capacity only
        // presizes the builder.
        StringBuilder stringBuilder = new StringBuilder(delegateName.length() + 38);
        stringBuilder.append("SequentialExecutor@");
        stringBuilder.append(n);
        stringBuilder.append("{");
        stringBuilder.append(delegateName);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
