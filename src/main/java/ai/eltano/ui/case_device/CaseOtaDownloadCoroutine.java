/*
 * Effect body that begins the case OTA once. When the case is connected, the phase is
 * DOWNLOAD_PENDING and the startedDownload flag is still false, it sets the flag to true and then
 * calls beginOta. The flag is a Compose MutableState passed in by the caller, and create hands the
 * same instance to every copy, so the flag outlives single launches and stops a second start. Like
 * the other case effects, it never suspends.
 */
package ai.eltano.ui.case_device;

import com.google.android.gms.internal.measurement.j4_2;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class CaseOtaDownloadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean $connected;
    public final CaseFirmwareViewModel.CaseOtaPhase $phase;
    public final CaseFirmwareViewModel $this_run;
    /**
     * Shared by every copy made by create, and the only check in this class against calling
     * beginOta twice.
     */
    public final MutableState $startedDownload;

    public CaseOtaDownloadCoroutine(boolean z, CaseFirmwareViewModel.CaseOtaPhase caseOtaPhase, CaseFirmwareViewModel caseFirmwareViewModel, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.$connected = z;
        this.$phase = caseOtaPhase;
        this.$this_run = caseFirmwareViewModel;
        this.$startedDownload = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CaseFirmwareViewModel model = this.$this_run;
        MutableState startedDownload = this.$startedDownload;
        return new CaseOtaDownloadCoroutine(this.$connected, this.$phase, model, startedDownload, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CaseOtaDownloadCoroutine coroutine = (CaseOtaDownloadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L($result);
        if (this.$connected) {
            MutableState startedDownload = this.$startedDownload;
            if (!(Boolean) startedDownload.getValue() && this.$phase == CaseFirmwareViewModel.CaseOtaPhase.DOWNLOAD_PENDING) {
                // The flag is never reset here, so after one start every later launch skips
                // beginOta, even if the phase comes back to DOWNLOAD_PENDING.
                startedDownload.setValue(Boolean.TRUE);
                this.$this_run.beginOta();
            }
        }
        return Unit.INSTANCE;
    }
}
