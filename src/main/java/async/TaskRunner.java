/*
 * One Runnable that performs a small job on target, picked by kind; target must have the type that
 * kind casts to. Kind 1 is the worker that SerialExecutor submits: it polls the executor's deque
 * under its lock and runs each task outside it. Kind 0 is the cancelling side of
 * ScheduledCallable: it takes the pending completer and removes the callable from its Handler only
 * if it got there first.
 */
package async;

import android.os.Handler;
import com.google.common.util.concurrent.y0_2;
import holders.Holder;
import io.sentry.android.core.g0_2;
import resources.StringResources;
import screens.AudioMenuState;
import screens.DetailHandler;
import screens.NameProto;

// Runnable selected by kind:
//   0 = drops a pending ScheduledCallable and removes it from its Handler
//   1 = SerialExecutor drainer
//   2 = cancels a future
//   3 = clears a Holder
//   4 = reports a dismissal to the listener
//   5 = checks the host owner when a host is set
//   other = runs pending actions
public final class TaskRunner implements Runnable {

    public final int kind;
    public final Object target;

    public TaskRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Runs queued tasks until the queue is empty; state 4 marks a running worker, 1 an idle one.
    public void drainQueue() {
        SerialExecutor executor = (SerialExecutor) target;
        // Ensures runCount is bumped and the state set to running once per drain, not once per
        // task.
        boolean hasSetRunning = false;
        boolean interrupted = false;
        try {
            while (true) {
                Runnable task;
                synchronized (executor.tasks) {
                    if (!hasSetRunning) {
                        // Another worker already owns the queue, so this one leaves at once
                        // instead of running tasks alongside it.
                        if (executor.runState == 4) {
                            return;
                        }
                        // Bumping runCount tells execute that this drain has started, so execute
                        // will not move the state to 3 afterwards.
                        executor.runCount += 1L;
                        executor.runState = 4;
                        hasSetRunning = true;
                    }
                    task = (Runnable) executor.tasks.poll();
                    if (task == null) {
                        executor.runState = 1;
                        return;
                    }
                }
                // Clears the interrupt flag before each task, so one task's interrupt does not
                // reach the next. The flag is restored when the method exits.
                interrupted |= Thread.interrupted();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    // A RuntimeException from a task is logged and the loop goes on. An Error
                    // leaves drainQueue.
                    StringResources.log("SequentialExecutor", "Exception while executing runnable " + task, e);
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                g0_2 callback = (g0_2) target;
                // Only the caller that clears pending removes the callbacks. If run took the
                // completer first, nothing is removed.
                if (((ScheduledCallable) callback.d).pending.getAndSet(null) != null) {
                    ((Handler) callback.b).removeCallbacks((ScheduledCallable) callback.d);
                }
                return;
            }
            case 1:
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    // An Error escaping the drain resets the state to idle. A later execute then
                    // submits a fresh drainer instead of queuing behind a dead one.
                    synchronized (((SerialExecutor) target).tasks) {
                        ((SerialExecutor) target).runState = 1;
                    }
                    throw e;
                }
            case 2:
                ((y0_2) target).cancel(true);
                return;
            case 3: {
                Holder holder = (Holder) target;
                // Drops both references held by the holder.
                holder.second = null;
                holder.first = null;
                return;
            }
            case 4: {
                DetailHandler dialogHandler = (DetailHandler) target;
                dialogHandler.dismissListener.onDismiss(dialogHandler.dialog);
                return;
            }
            case 5: {
                NameProto screen = (NameProto) target;
                if (screen.host != null) {
                    // hostOwner is called only to null-check its result, which is then discarded.
                    screen.hostOwner().getClass();
                }
                return;
            }
            default:
                ((AudioMenuState) target).runPending(true);
                return;
        }
    }
}
