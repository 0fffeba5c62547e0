/*
 * A coroutine body that starts a firmware update automatically. It acts only when auto-update is
 * enabled, a non-blank version is known, the prompted state is still false, and the UI state's
 * phase is HAS_UPDATE or DOWNLOAD_PENDING. When all of these hold, it sets the prompted state to
 * true and calls startUpdate on the view model. create copies the captured values into a fresh
 * instance for each launch. invokeSuspend then runs to completion without suspending.
 */
package ai.eltano.ui.scribe;

import com.google.android.gms.internal.measurement.j4_2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.text.StringsKt;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.collections.CollectionsKt;

public final class ScribeAutoUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean $autoUpdateEnabled;
    public final MutableState $promptedFlow;
    public final String $version;
    public final ScribeFirmwareViewModel $viewModel;
    public final State stateFlow;

    /**
     * Captures the inputs for one run; the 2 passed to super is the arity of the (scope,
     * continuation) invocation.
     */
    public ScribeAutoUpdateCoroutine(boolean z, String str, ScribeFirmwareViewModel scribeFirmwareViewModel, MutableState mutableState, State stateFlow, Continuation continuation) {
        super(2, continuation);
        this.$autoUpdateEnabled = z;
        this.$version = str;
        this.$viewModel = scribeFirmwareViewModel;
        this.$promptedFlow = mutableState;
        this.stateFlow = stateFlow;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ScribeAutoUpdateCoroutine(this.$autoUpdateEnabled, this.$version, this.$viewModel, this.$promptedFlow, this.stateFlow, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        ((ScribeAutoUpdateCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Object obj = CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L($result);
        if (this.$autoUpdateEnabled) {
            String str = this.$version;
            // A null or blank version, such as one of only spaces, skips the update, as does a
            // prompted state that is already true.
            if (!(str == null || StringsKt.isBlank(str)) && !((Boolean) this.$promptedFlow.getValue()).booleanValue()) {
                // Only these two phases trigger the update; IDLE, ACTIVE_OTA, COMPLETED and FAILED
                // leave everything unchanged.
                if (CollectionsKt.listOf(new ScribeFirmwareViewModel.ScribeOtaPhase[]{ScribeFirmwareViewModel.ScribeOtaPhase.HAS_UPDATE, ScribeFirmwareViewModel.ScribeOtaPhase.DOWNLOAD_PENDING}).contains(((ScribeFirmwareUiState) this.stateFlow.getValue()).getPhase())) {
                    // The flag is set before startUpdate, so a later run sees true and does not
                    // start a second update while the flag stays set.
                    this.$promptedFlow.setValue(Boolean.TRUE);
                    this.$viewModel.startUpdate();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
