/*
 * A TimerTask whose run action is picked by kind, which is fixed at construction. target is cast
 * to the type that kind expects, so a mismatched pair throws ClassCastException when the timer
 * fires. Kind 0 triggers expired-request cleanup on a BluetoothRequestManager; the other kinds act
 * on Sentry library objects.
 */
package ai.eltano.bluetooth.core;

import io.sentry.y3_2;

import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CleanupTimerTask extends TimerTask {
    public final int kind;
    public final Object target;

    public CleanupTimerTask(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.TimerTask
    public final void run() {
        switch (kind) {
            case 0:
                ((BluetoothRequestManager) this.target).cleanupExpiredRequests();
                return;
            case 1:
                for (io.sentry.u0_2 item : (ArrayList<io.sentry.u0_2>) ((io.sentry.p_2) this.target).d) {
                    item.a();
                }
                return;
            case 2:
                {
                    io.sentry.android.core.s0_2 watcher = (io.sentry.android.core.s0_2) this.target;
                    y3_2 scopes = watcher.f;
                    if (watcher.g) {
                        scopes.n();
                    }
                    // These two calls run whether or not g is set; only the n() call depends on
                    // it.
                    scopes.getOptions().getReplayController().stop();
                    scopes.getOptions().getContinuousProfiler().a(false);
                    return;
                }
            default:
                {
                    io.sentry.transport.p_2 limiter = (io.sentry.transport.p_2) this.target;
                    // Any kind other than 0 to 2 lands here. Iterating a CopyOnWriteArrayList
                    // walks a snapshot, so observers added or removed during the loop do not
                    // disturb it.
                    for (io.sentry.transport.o observer : (CopyOnWriteArrayList<io.sentry.transport.o>) limiter.e) {
                        observer.Y(limiter);
                    }
                    return;
                }
        }
    }
}
