/*
 * Effect body that starts a firmware version check for the charging case when the OTA phase is
 * IDLE, passing CaseFirmwareViewModel.startVersionCheck a serial number and a version. The serial
 * always comes from MmkvManager storage; the version comes from storage only when the passed one
 * is null or blank. Storage failures are caught and become empty strings, so the check is still
 * started. The body never suspends and runs to completion in one call.
 */
package ai.eltano.ui.case_device;

import com.google.android.gms.internal.measurement.j4_2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Result.Failure;
import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.text.StringsKt;

import app.util.MmkvManager;

public final class CaseFirmwareCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final CaseFirmwareViewModel.CaseOtaPhase $phase;
    public final String $firmwareVersion;
    public final CaseFirmwareViewModel $model;

    public CaseFirmwareCheckCoroutine(CaseFirmwareViewModel.CaseOtaPhase caseOtaPhase, String firmwareVersion, CaseFirmwareViewModel caseFirmwareViewModel, Continuation continuation) {
        super(2, continuation);
        this.$phase = caseOtaPhase;
        this.$firmwareVersion = firmwareVersion;
        this.$model = caseFirmwareViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String firmwareVersion = this.$firmwareVersion;
        CaseFirmwareViewModel model = this.$model;
        CaseFirmwareCheckCoroutine coroutine = new CaseFirmwareCheckCoroutine(this.$phase, firmwareVersion, model, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CaseFirmwareCheckCoroutine coroutine = (CaseFirmwareCheckCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        MmkvManager mmkvManager = MmkvManager.INSTANCE;
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L($result);
        // Any other phase returns at once without touching storage or the view model.
        if (this.$phase == CaseFirmwareViewModel.CaseOtaPhase.IDLE) {
            Object storedSn;
            try {
                // Storage errors are caught as Result failures instead of thrown, so a failing
                // store yields an empty serial rather than aborting the effect.
                storedSn = mmkvManager.getString("case_last_device_sn");
            } catch (Throwable e) {
                storedSn = kotlin.ResultKt.createFailure(e);
            }
            boolean snFailed = storedSn instanceof Failure;
            Object none = null;
            String serialNumber = (String) (snFailed ? null : storedSn);
            String version = "";
            if (serialNumber == null) {
                serialNumber = "";
            }
            String current = this.$firmwareVersion;
            // 传入版本为空时回退到本地缓存的固件版本
            resolveVersion: {
                // A blank version such as "  " is treated like null, so it falls through to the
                // cached value.
                if (current != null) {
                    if (StringsKt.isBlank(current)) {
                        current = null;
                    }
                    if (current != null) {
                        version = current;
                        break resolveVersion;
                    }
                }
                Object storedVersion;
                try {
                    // Reached only when the passed version is null or blank; if this read also
                    // fails or returns null, version keeps its initial empty string.
                    storedVersion = mmkvManager.getString("case_last_device_firmware");
                } catch (Throwable e) {
                    storedVersion = kotlin.ResultKt.createFailure(e);
                }
                String savedVersion = (String) (!(storedVersion instanceof Failure) ? storedVersion : none);
                if (savedVersion != null) {
                    version = savedVersion;
                }
            }
            // Always called in the IDLE case, even with both values empty; for example, no cached
            // serial, no cached version and a blank passed version give startVersionCheck("", "").
            this.$model.startVersionCheck(serialNumber, version);
        }
        return Unit.INSTANCE;
    }
}
