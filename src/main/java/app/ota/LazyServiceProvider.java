package app.ota;

import ai.eltano.reminder.PendingCompletion;

import java.util.List;

import jk.i0_2;

public final class LazyServiceProvider implements wl.a_2 {
    public final int kind;
    public final OtaDispatcher container;

    public LazyServiceProvider(OtaDispatcher container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    /**
     * Kind 0 returns the adapter for PendingCompletion. Any other kind returns an adapter for a
     * list of strings.
     */
    @Override
    public final Object invoke() {
        int i = this.kind;
        OtaDispatcher otaDispatcher = this.container;
        switch (i) {
            case 0:
                return otaDispatcher.moshi.a(PendingCompletion.class);
            default:
                return otaDispatcher.moshi.b(i0_2.f(List.class, String.class), lk.f_2.a, null);
        }
    }
}
