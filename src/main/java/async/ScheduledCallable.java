/*
 * One-shot RunnableScheduledFuture. run calls the Callable at most once and completes the
 * TaskConfig held in pending, if one has been stored; get, isDone and cancel go through the
 * TaskResult built in the constructor. pending acts as a claim token: run and TaskRunner kind 0
 * both take it with getAndSet(null), so whichever comes first wins and the other does nothing.
 * Ordering against other delayed tasks uses the remaining milliseconds to triggerTime.
 */
package async;

import android.os.Handler;
import futures.TaskConfig;
import futures.TaskResult;
import app.recording.util.AppUtils;
import io.sentry.android.core.g0_2;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

// A scheduled future that runs its Callable once at the trigger time and completes the
// wrapped future with the result. Cancellation clears the pending completer first.
public final class ScheduledCallable implements RunnableScheduledFuture {
    public final Callable callable;
    public final AtomicReference pending = new AtomicReference(null);
    public final TaskResult future;
    public final long triggerTime;

    public ScheduledCallable(Handler looper, long triggerTime, Callable callable) {
        this.triggerTime = triggerTime;
        this.callable = callable;
        // The future comes from AppUtils.runSafely over a callback capturing this object, the
        // handler and the callable. pending is a field initializer, so it already exists when that
        // callback is built.
        this.future = AppUtils.runSafely(new g0_2(27, this, looper, callable, false));
    }

    @Override
    public final boolean cancel(boolean mayInterrupt) {
        return this.future.cancel(mayInterrupt);
    }

    @Override
    public final int compareTo(Object delayed) {
        // Example: tasks due in 500 ms and 200 ms compare as positive, so the later one sorts
        // after.
        TimeUnit unit = TimeUnit.MILLISECONDS;
        long thisDelay = this.getDelay(unit);
        long otherDelay = ((Delayed) delayed).getDelay(unit);
        return Long.compare(thisDelay, otherDelay);
    }

    @Override
    public final Object get() {
        return this.future.delegate.get();
    }

    @Override
    public final long getDelay(TimeUnit unit) {
        // Turns negative once triggerTime has passed. Example: 1500 ms ahead, asked in seconds,
        // gives 1 because convert truncates.
        return unit.convert(this.triggerTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public final boolean isCancelled() {
        return this.future.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.future.delegate.isDone();
    }

    @Override
    public final boolean isPeriodic() {
        return false;
    }

    @Override
    public final void run() {
        // Takes and clears the completer in one atomic step. A second run, or a run after the
        // completer was dropped, returns without calling the callable.
        TaskConfig cfg = (TaskConfig) this.pending.getAndSet(null);
        if (cfg == null) {
            return;
        }
        try {
            Object result = this.callable.call();
            cfg.complete(result);
        } catch (Exception e) {
            // Any Exception from the callable fails the completer instead of leaving run. Errors
            // still propagate.
            cfg.fail(e);
        }
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        return this.future.delegate.get(timeout, unit);
    }
}
