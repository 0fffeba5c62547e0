/*
 * Wraps a FutureTask so callers can register Runnable and Executor pairs that fire once the task
 * finishes. addListener and done share executionList and lock on it: before completion, listeners
 * are queued; after it, they run right away. done drains the queue at most once, in the order
 * listeners were added, and get clamps oversized timeouts before delegating.
 */
package com.google.common.util.concurrent;

import app.support.ScopedHub;
import tasks.CallableTask;
import util.Checks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ListenableFutureTask extends FutureTask implements ListenableFuture {
    /**
     * Serves as both lock and state: the executed flag plus the head of a ScopedHub chain whose
     * slotOne holds the runnable, slotTwo the executor and slotThree the next node.
     */
    public final ExecutionList executionList = new ExecutionList();

    public ListenableFutureTask(CallableTask callable) {
        super(callable);
    }

    @Override // com.google.common.util.concurrent.ListenableFuture
    public final void addListener(Runnable runnable, Executor executor) {
        ExecutionList executionList = this.executionList;
        Checks.checkNotNull(runnable, "Runnable was null.");
        Checks.checkNotNull(executor, "Executor was null.");
        synchronized (executionList) {
            if (!executionList.executed) {
                // Listeners are kept newest first; done() reverses them before running.
                executionList.runnables = new ScopedHub(runnable, executor, executionList.runnables, 10);
                return;
            }
        }
        // Reached only after done() set executed; the listener runs here outside the lock, so a
        // slow executor cannot hold up done() or other callers.
        ExecutionList.executeListener(runnable, executor);
    }

    @Override // java.util.concurrent.FutureTask
    public final void done() {
        ExecutionList executionList = this.executionList;
        ScopedHub pending;
        ScopedHub reversed;
        synchronized (executionList) {
            // Repeat calls return here, so listeners never run twice; executed is set before the
            // chain is detached, so a racing addListener runs its listener directly instead of
            // queueing onto a chain nobody drains.
            if (executionList.executed) {
                return;
            }
            executionList.executed = true;
            pending = executionList.runnables;
            reversed = null;
            executionList.runnables = null;
        }
        // Reverse the list so listeners run in the order they were added.
        ScopedHub next;
        // Example: adding A then B leaves B→A; relinking slotThree gives A→B, so A runs first.
        for (; pending != null; pending = next) {
            next = (ScopedHub) pending.slotThree;
            pending.slotThree = reversed;
            reversed = pending;
        }
        for (; reversed != null; reversed = (ScopedHub) reversed.slotThree) {
            ExecutionList.executeListener((Runnable) reversed.slotOne, (Executor) reversed.slotTwo);
        }
    }

    @Override // java.util.concurrent.FutureTask, java.util.concurrent.Future
    public final Object get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        long nanos = timeUnit.toNanos(timeout);
        // toNanos saturates at Long.MAX_VALUE instead of overflowing, so any timeout above the
        // threshold ends up waiting exactly the threshold, in nanoseconds.
        if (nanos <= 2147483647999999999L) {
            return super.get(timeout, timeUnit);
        }
        // Cap very long timeouts to avoid overflow in the underlying wait.
        return super.get(Math.min(nanos, 2147483647999999999L), TimeUnit.NANOSECONDS);
    }
}
