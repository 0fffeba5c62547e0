/*
 * Runnable that forwards to a wrapped runnable. Kind 1 catches any Exception and passes it, with
 * the tag Executor, to jd.f_2.v instead of letting it escape; Errors still propagate.
 */
package executor;

public final class WrappedRunnable implements Runnable {
    public final int kind;
    public final Runnable runnable;

    public WrappedRunnable(Runnable runnable, int kind) {
        this.kind = kind;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        int n = this.kind;
        switch (n) {
            default: {
                this.runnable.run();
                return;
            }
            case 1: {
                try {
                    this.runnable.run();
                    return;
                }
                catch (Exception exception) {
                    jd.f_2.v((String)"Executor", (String)"Background execution failure.", (Throwable)exception);
                    return;
                }
            }
            // Kind 0 leaves the switch and runs the task once below, like the default branch.
            case 0:
        }
        this.runnable.run();
    }

    @Override
    public final String toString() {
        int n = this.kind;
        switch (n) {
            default: {
                return super.toString();
            }
            // Kind 0 returns the wrapped runnable's text; other kinds use Object's default
            // toString.
            case 0:
        }
        return this.runnable.toString();
    }
}
