/*
 * Creates Moshi JSON adapters from the dispatcher's shared Moshi instance, only when invoked. Kind
 * 0 yields an adapter for PendingCompletion, and any other kind yields an adapter for a List of
 * String.
 */
package app.ota;

import ai.eltano.reminder.PendingCompletion;

import java.util.List;

import com.squareup.moshi.Types;

public final class LazyServiceProvider implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final OtaDispatcher container;

    public LazyServiceProvider(OtaDispatcher container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        OtaDispatcher otaDispatcher = this.container;
        switch (i) {
            case 0:
                return otaDispatcher.moshi.adapter(PendingCompletion.class);
            default:
                // The three-argument form is given no qualifier annotations and a null field name.
                return otaDispatcher.moshi.adapter(Types.newParameterizedType(List.class, String.class), com.squareup.moshi.internal.Util.NO_ANNOTATIONS, null);
        }
    }
}
