/*
 * Effect body launched from drawPelvoRoScreen and keyed on the case connection state: when the
 * captured state is DISCONNECTED it asks CaseScanViewModel to reconnect. create copies the
 * captured state and model into a fresh instance for each launch, invoke builds that instance and
 * runs it, and invokeSuspend never suspends, so each run finishes in one call.
 */
package ai.eltano.ui.case_device;

import com.google.android.gms.internal.measurement.j4_2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class CaseDisconnectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaseScanViewModel.CaseConnectionState $connectionState;
    public final CaseScanViewModel $model;

    public CaseDisconnectCoroutine(CaseScanViewModel.CaseConnectionState caseConnectionState, CaseScanViewModel caseScanViewModel, Continuation continuation) {
        super(2, continuation);
        this.$connectionState = caseConnectionState;
        this.$model = caseScanViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CaseDisconnectCoroutine(this.$connectionState, this.$model, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CaseDisconnectCoroutine coroutine = (CaseDisconnectCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L($result);
        // Reads the state captured at creation rather than a live value; drawPelvoRoScreen builds
        // a new instance whenever the state's ordinal or the model instance changes, so the
        // captured value matches the current composition.
        if (this.$connectionState == CaseScanViewModel.CaseConnectionState.DISCONNECTED) {
            this.$model.autoConnect();
        }
        return Unit.INSTANCE;
    }
}
