/*
 * Adapts several task targets to Executor; kind picks how execute hands over a Runnable. It goes
 * straight to an ExecutorService, into a dispatcher's TaskQueue, posted to a main-looper
 * HandlerExecutor or a LooperHolder's handler, or wrapped in a WrappedRunnable for a plain
 * Executor. The kind must match the delegate's type, because execute casts without checking.
 */
package async;

import android.os.Looper;
import dispatch.DispatcherHolder;
import dispatch.TaskDispatcher;
import dispatch.TaskQueue;
import executor.WrappedRunnable;
import handlers.HandlerExecutor;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import looper.LooperHolder;
import threads.NamedThreadFactory;

public final class ExecutorWrapper implements Executor {
    // Receiver of the tasks, depending on kind: an executor, a dispatcher holder, a handler or a looper holder.
    public final Object delegate;
    public final int kind;

    public ExecutorWrapper(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Builds its own delegate: kind 2 gets a main-looper handler executor, and every other kind
     * gets a two-thread pool. With kind 1 or 3, the cast in execute would not match that pool.
     */
    public ExecutorWrapper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                this.delegate = new HandlerExecutor(Looper.getMainLooper());
                Looper.getMainLooper();
                break;
            default:
                this.delegate = Executors.newFixedThreadPool(2, new NamedThreadFactory(2));
                break;
        }
    }

    @Override
    public final void execute(Runnable command) {
        switch (kind) {
            case 0:
                ((ExecutorService) this.delegate).execute(command);
                break;
            case 1: {
                TaskQueue queue = ((TaskDispatcher) ((DispatcherHolder) this.delegate).dispatcher).queue;
                TaskDispatcher.ensureReady(queue);
                queue.enqueue(command);
                break;
            }
            case 2:
                ((HandlerExecutor) this.delegate).post(command);
                break;
            case 3:
                ((LooperHolder) this.delegate).handler.post(command);
                break;
            default:
                ((Executor) this.delegate).execute(new WrappedRunnable(command, 1));
                break;
        }
    }


    /**
     * Shared instance slot. It is volatile, so a value written by one thread is seen by others
     * without locking.
     */
    public static volatile ExecutorWrapper instance;
}
