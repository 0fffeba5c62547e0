/*
 * Either creates the Moshi adapter for OtaSession or clears the stored OTA session, depending on
 * kind. Clearing removes the MMKV entry under the store's key first and then sets the in-memory
 * session state to null.
 */
package app.ota;

import ai.eltano.reminder.OtaSession;

import app.util.MmkvManager;

import kotlin.Unit;

public final class OtaSessionHolder implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final OtaSessionStore container;

    public OtaSessionHolder(OtaSessionStore container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        OtaSessionStore otaSessionStore = this.container;
        switch (i) {
            case 0:
                return otaSessionStore.moshi.adapter(OtaSession.class);
            default:
                MmkvManager.INSTANCE.removeKey(otaSessionStore.storageKey);
                otaSessionStore.sessionState.setValue(null);
                return Unit.INSTANCE;
        }
    }
}
