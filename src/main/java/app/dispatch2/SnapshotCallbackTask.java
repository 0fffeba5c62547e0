/*
 * Completes a snapshot completer from a posted task. Kind 0 fails it with an exception saying the
 * OpenGL renderer is not ready, and any other kind completes it with null.
 */
package app.dispatch2;

public final class SnapshotCallbackTask implements Runnable {
    public final int kind;
    public final futures.TaskConfig completer;

    public SnapshotCallbackTask(futures.TaskConfig completer, int kind) {
        this.kind = kind;
        this.completer = completer;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.completer.setException((new Exception("Failed to snapshot: OpenGLRenderer not ready.")));
                return;
            default:
                this.completer.set(null);
        }
    }
}
