/*
 * Runs one of six deferred jobs chosen by kind, each taking the stored index as its int input and
 * target cast to the type that kind expects. Kind 0 passes the index to the bridge's onIntMessage.
 * Kind 1 finishes a queued BLE descriptor write whose status is the index, and kind 2 passes the
 * index to a on s2.j. Kind 3 walks a set of sessions, and kind 4 calls G on the target's v field.
 * The default kind replaces a stored value and reports a change.
 */
package ai.eltano.ui.markdown;

import android.os.Looper;

import app.bluetooth.BlePeripheralWrapper;

import kotlin.Unit;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function1;

public final class MarkdownWorkRunnable implements Runnable {
    public final int index;
    public final int kind;
    public final Object target;

    /**
     * Arguments come in the order (target, index, kind), not in field order.
     */
    public MarkdownWorkRunnable(Object obj, int i, int i2) {
        kind = i2;
        target = obj;
        index = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = kind;
        boolean onPlayerLooper = false;
        int i2 = index;
        Object obj = target;
        switch (i) {
            case 0: {
                MarkdownJsBridge bridge = (MarkdownJsBridge) obj;
                Function1 callback = bridge.onIntMessage;
                if (callback != null) {
                    callback.invoke(i2);
                }
                return;
            }
            case 1: {
                BlePeripheralWrapper peripheral = (BlePeripheralWrapper) obj;
                // The timeout is cancelled and operationInProgress cleared first, so the
                // peripheral is no longer marked busy when processNextOperation runs. That call
                // runs after both success and failure.
                peripheral.cancelOperationTimeout();
                peripheral.operationInProgress = false;
                // Status 0 counts as success and skips logging and error handling.
                if (i2 != 0) {
                    ts.a_2 logger = ts.c_2.a;
                    logger.m("BlePeripheralWrapper");
                    logger.c("\u961f\u5217 descriptor \u5199\u5165\u5931\u8d25: status=" + i2);
                    BlePeripheralWrapper.handleWriteError(peripheral, i2);
                    // Status 5/15 on a bonded device points to a broken bond.
                    if ((i2 == 5 || i2 == 15) && peripheral.device.getBondState() == 12) {
                        logger.m("BlePeripheralWrapper");
                        logger.j("descriptor \u5199\u5165 status=" + i2 + " + BONDED\uff0c\u89e6\u53d1 bond \u6062\u590d");
                        // tryEmit returns at once without waiting for a collector.
                        peripheral.bondRecoveryRequests.tryEmit(Unit.INSTANCE);
                    }
                }
                peripheral.processNextOperation();
                return;
            }
            case 2:
                ((s2.j) obj).a(i2);
                return;
            case 3: {
                LinkedHashSet linkedHashSet = (LinkedHashSet) obj;
                for (j2.o1_2 session : (AbstractCollection<j2.o1_2>) linkedHashSet) {
                    // Only index 5 closes anything. For each session, while holding its lock o,
                    // when m() is true and p is not null, a() is called on every surface in p. Any
                    // other index leaves the sessions untouched.
                    if (i2 == 5) {
                        Object lock = session.o;
                        synchronized (lock) {
                            if (session.m() && session.p != null) {
                                session.l("Close DeferrableSurfaces for CameraDevice error.");
                                for (s2.n0_2 surface : (ArrayList<s2.n0_2>) session.p) {
                                    surface.a();
                                }
                            }
                        }
                    } else {
                        session.getClass();
                    }
                }
                return;
            }
            case 4: {
                u9.g0_2 player = (u9.g0_2) obj;
                v9.d_2 analytics = player.v;
                int trackType = player.a[i2].a.b;
                analytics.G(analytics.F(), 1033, new uh.i(10));
                return;
            }
            default: {
                q4.z_2 holder = (q4.z_2) obj;
                u9.x_2 player = (u9.x_2) holder.c;
                String tag = o9.y_2.a;
                c2.o listeners = player.a.C;
                u9.v_2 event = new u9.v_2(i2);
                listeners.getClass();
                if (Looper.myLooper() == ((o9.v_2) listeners.c).a.getLooper()) {
                    onPlayerLooper = true;
                }
                o9.b_2.i(onPlayerLooper);
                // The counter a is incremented and the event handed to h before e is replaced.
                listeners.a++;
                listeners.h(new io.sentry.android.core.y_2(29, listeners, event));
                Integer value = Integer.valueOf(i2);
                Object previous = listeners.e;
                listeners.e = value;
                // d.a runs only when the new index differs from the previous e, and it receives
                // the old and new values. Example: e is 2 and index 3 calls a(2, 3); a later index
                // of 3 calls nothing.
                if (!previous.equals(value)) {
                    ((u9.o) listeners.d).a(previous, value);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Builds a kind 4 runnable for the given player and index.
     */
    public MarkdownWorkRunnable(u9.g0_2 player, int index, boolean marker) {
        kind = 4;
        target = player;
        this.index = index;
    }
}
