/*
 * Coroutine body that marks the scan view model as reconnecting when the case firmware phase is
 * WAITING_RECONNECT. invoke builds a fresh instance through create and runs invokeSuspend.
 * invokeSuspend reads phaseState once and looks the phase ordinal up in CaseOtaPhaseMap; on label
 * 1 it sets isOtaReconnecting to true. Nothing here sets the flag back to false, and the body
 * finishes without suspending.
 */
package app.navigation.routes;

import ai.eltano.ui.case_device.CaseFirmwareState;
import ai.eltano.ui.case_device.CaseScanViewModel;

import com.google.android.gms.internal.measurement.j4_2;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

public final class CaseWaitReconnect extends nl.i implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final CaseScanViewModel scanViewModel;
    public final MutableState phaseState;

    public CaseWaitReconnect(CaseScanViewModel caseScanViewModel, MutableState mutableState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.scanViewModel = caseScanViewModel;
        this.phaseState = mutableState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // The scope argument is dropped; invokeSuspend never reads it.
        return new CaseWaitReconnect(this.scanViewModel, this.phaseState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object continuation) {
        return ((CaseWaitReconnect) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L(obj);
        // Phases that map to 0 leave the flag as it was.
        if (CaseOtaPhaseMap.$SwitchMap$ai$eltano$ui$case_device$CaseFirmwareViewModel$CaseOtaPhase[((CaseFirmwareState) this.phaseState.getValue()).getPhase().ordinal()] == 1) {
            this.scanViewModel.isOtaReconnecting = true;
        }
        return Unit.INSTANCE;
    }
}
