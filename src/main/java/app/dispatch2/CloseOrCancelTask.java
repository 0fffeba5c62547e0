/*
 * Runs one of two actions on a ClearQueueAction: kind 0 calls markUnused, and any other kind
 * cancels the request's completion future and allows its running work to be interrupted.
 */
package app.dispatch2;

import camera.ClearQueueAction;

public final class CloseOrCancelTask implements Runnable {

    public final int kind;
    public final ClearQueueAction request;

    public CloseOrCancelTask(ClearQueueAction request, int kind) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                request.markUnused();
                break;
            default:
                request.completionFuture.cancel(true);
        }
    }
}
