/*
 * Coroutine bodies that act on one DetailViewModel, selected by variant. Variant 0 calls
 * refreshSummaryPreference. Any other variant replaces the message in the UI state with the
 * export_audio_download_fail string resource. Neither body suspends, and each returns Unit on its
 * first run.
 */
package ai.eltano.ui.detail;

import ai.eltano.R;

import com.google.android.gms.internal.measurement.j4_2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class DetailExportFailureTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int variant;
    public final DetailViewModel viewModel;

    /**
     * Only the view model and the variant are captured, so each run reads the state that is
     * current when it executes.
     */
    public DetailExportFailureTask(DetailViewModel detailViewModel, Continuation continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.viewModel = detailViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Every nonzero variant is rebuilt as variant 1; since invokeSuspend sends all nonzero
        // variants to the same branch, behaviour is unchanged.
        switch (this.variant) {
            case 0:
                return new DetailExportFailureTask(this.viewModel, continuation, 0);
            default:
                return new DetailExportFailureTask(this.viewModel, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (variant) {
            case 0:
                // Each call of invoke builds a fresh instance through create and runs it at once
                // with Unit.
                return ((DetailExportFailureTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((DetailExportFailureTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int variant = this.variant;
        Unit unit = Unit.INSTANCE;
        DetailViewModel detailViewModel = this.viewModel;
        switch (variant) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                // This branch writes no state itself; its whole effect comes from
                // refreshSummaryPreference.
                detailViewModel.refreshSummaryPreference();
                return unit;
            default:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                MutableStateFlow uiStateFlow = detailViewModel.uiStateFlow;
                // Only the message is replaced; every other field keeps its current value.
                uiStateFlow.setValue(DetailUiStates.withMessage((DetailUiState) uiStateFlow.getValue(), detailViewModel.getAppContext().getString(R.string.export_audio_download_fail)));
                return unit;
        }
    }
}
