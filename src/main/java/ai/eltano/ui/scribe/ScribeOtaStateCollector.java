/*
 * Receives Triples of firmware-update, download and OTA state and folds them into the view model's
 * mutableOtaState. Each emit derives one phase, checked in this order: any failure, then
 * completion, then activity, then an available update, otherwise IDLE. That phase is written only
 * while the current phase is in the view model's updatePhases. A second write then merges the
 * version fields and the force-update flag whatever the phase. Both writes use compareAndSet retry
 * loops, so a concurrent change between read and write is retried rather than overwritten.
 */
package ai.eltano.ui.scribe;

import ai.eltano.bluetooth.core.model.RtkOtaState;
import ai.eltano.utils.DownloadState2;
import ai.eltano.utils.FirmwareUpdateState;

import kotlin.Triple;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ScribeOtaStateCollector implements FlowCollector {
    public final ScribeFirmwareViewModel $viewModel;

    public ScribeOtaStateCollector(ScribeFirmwareViewModel scribeFirmwareViewModel) {
        this.$viewModel = scribeFirmwareViewModel;
    }

    @Override
    public final Object emit(Object $result, Continuation continuation) {
        // The emitted value must be a Triple ordered as FirmwareUpdateState, DownloadState2,
        // RtkOtaState; any other shape fails the casts.
        Triple triple = (Triple) $result;
        FirmwareUpdateState updateState = (FirmwareUpdateState) triple.getFirst();
        DownloadState2 downloadState = (DownloadState2) triple.getSecond();
        RtkOtaState otaState = (RtkOtaState) triple.getThird();
        ScribeFirmwareViewModel viewModel = this.$viewModel;
        MutableStateFlow mutableOtaState = viewModel.mutableOtaState;

        boolean isDownloading = downloadState.isDownloading();
        // A state that reports both running and completed counts as completed, not as running.
        boolean otaRunning = otaState.isRunning() && !otaState.isCompleted();
        boolean otaFailed = otaState.getError() != null;
        boolean completed = otaState.isCompleted();
        // A download error counts only once downloading has stopped; an error reported
        // mid-download does not yet fail the phase.
        boolean downloadFailed = !downloadState.isDownloading() && downloadState.getError() != null;
        // An update is offered only when the check has finished loading and reported no error.
        boolean hasUpdate = updateState.getHasUpdate() && !updateState.isLoading() && updateState.getError() == null;
        boolean active = isDownloading || otaRunning;
        ScribeFirmwareViewModel.ScribeOtaPhase phase;
        // Failures win over everything: a download error together with a completed OTA gives
        // FAILED. A completed OTA while a download is still running gives COMPLETED.
        if (!otaFailed && !downloadFailed) {
            if (completed) {
                phase = ScribeFirmwareViewModel.ScribeOtaPhase.COMPLETED;
            } else if (active) {
                phase = ScribeFirmwareViewModel.ScribeOtaPhase.ACTIVE_OTA;
            } else if (hasUpdate) {
                phase = ScribeFirmwareViewModel.ScribeOtaPhase.HAS_UPDATE;
            } else {
                phase = ScribeFirmwareViewModel.ScribeOtaPhase.IDLE;
            }
        } else {
            phase = ScribeFirmwareViewModel.ScribeOtaPhase.FAILED;
        }

        // The phase is only derived from these states while the current phase allows it
        ScribeFirmwareViewModel.ScribeOtaPhase currentPhase = ((ScribeFirmwareUiState) mutableOtaState.getValue()).getPhase();
        if (viewModel.updatePhases.contains(currentPhase)) {
            Object oldValue;
            // On a lost race the loop rereads the latest state, so only the phase is replaced and
            // the other fields keep their newest values.
            do {
                oldValue = mutableOtaState.getValue();
            } while (!mutableOtaState.compareAndSet(oldValue, ((ScribeFirmwareUiState) oldValue).copy(phase, ((ScribeFirmwareUiState) oldValue).getErrorMessageRes(), ((ScribeFirmwareUiState) oldValue).getCurrentVersion(), ((ScribeFirmwareUiState) oldValue).getLatestVersion(), ((ScribeFirmwareUiState) oldValue).isForceUpdate())));
        }

        Object oldValue;
        ScribeFirmwareUiState state;
        String currentVersion;
        String latestVersion;
        // This write ignores the phase gate, so versions and the force-update flag refresh even
        // while the phase is held.
        do {
            oldValue = mutableOtaState.getValue();
            state = (ScribeFirmwareUiState) oldValue;
            currentVersion = updateState.getCurrentVersion();
            // A null incoming version keeps the stored one, so a partial update never clears a
            // known version.
            if (currentVersion == null) {
                currentVersion = state.getCurrentVersion();
            }
            latestVersion = updateState.getLatestVersion();
            if (latestVersion == null) {
                latestVersion = state.getLatestVersion();
            }
        } while (!mutableOtaState.compareAndSet(oldValue, state.copy(state.getPhase(), state.getErrorMessageRes(), currentVersion, latestVersion, updateState.isForceUpdate())));
        return Unit.INSTANCE;
    }
}
