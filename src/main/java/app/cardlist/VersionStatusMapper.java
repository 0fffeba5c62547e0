/*
 * Suspend lambda that packs a version check response, a forced flag and a message into an
 * AppUpdateUiState. invoke creates a fresh instance per call, copies the three arguments into its
 * fields and runs invokeSuspend at once, so the state is returned directly without suspending.
 */
package app.cardlist;

import ai.eltano.server.model.response.VersionCheckRes;
import com.google.android.gms.internal.measurement.j4_2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class VersionStatusMapper extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {
    public VersionCheckRes versionInfo;
    public boolean isForced;
    public String message;

    @Override
    public final Object invoke(Object versionInfo, Object isForced, Object message, Object continuation) {
        // Arity 4 counts the three values plus the continuation; a new instance per call keeps
        // concurrent invocations from sharing fields.
        VersionStatusMapper suspendLambda = new VersionStatusMapper(4, ((Continuation)continuation));
        suspendLambda.versionInfo = ((VersionCheckRes)versionInfo);
        // Unboxing requires a non-null Boolean; null throws NullPointerException.
        suspendLambda.isForced = ((Boolean)isForced).booleanValue();
        suspendLambda.message = ((String)message);
        return suspendLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        VersionCheckRes versionInfo = this.versionInfo;
        boolean isForced = this.isForced;
        String message = this.message;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L(result);
        return new AppUpdateUiState(versionInfo, isForced, message);
    }

    public VersionStatusMapper(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
