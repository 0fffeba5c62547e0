/*
 * Click handler that forwards an active/inactive choice to a CaseFirmwareViewModel, with the
 * variant field picking between two behaviours. Variant 0 only calls handleActive or
 * handleInactive. Any other variant also calls handleActive when active; when inactive it records
 * the latest firmware version as skipped and moves the OTA phase back to IDLE, keeping every other
 * field of the firmware state.
 */
package app.pelvoro;

import ai.eltano.ui.case_device.CaseFirmwareState;
import ai.eltano.ui.case_device.CaseFirmwareViewModel;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class FirmwareAction implements kotlin.jvm.functions.Function0 {
    /**
     * 0 selects the plain forward; every other value selects the skip-and-reset path.
     */
    public final int variant;
    public final boolean active;
    public final CaseFirmwareViewModel viewModel;

    public FirmwareAction(boolean active, CaseFirmwareViewModel viewModel, int variant) {
        this.variant = variant;
        this.active = active;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                {
                    boolean active = this.active;
                    CaseFirmwareViewModel viewModel = this.viewModel;
                    if (active) {
                        viewModel.handleActive();
                    } else {
                        viewModel.handleInactive();
                    }
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    boolean active = this.active;
                    CaseFirmwareViewModel viewModel = this.viewModel;
                    if (active) {
                        viewModel.handleActive();
                    } else {
                        MutableStateFlow uiState = viewModel.getMutableState();
                        // Read before the reset below, so the version recorded is the one that was
                        // on offer at click time.
                        String version = ((CaseFirmwareState) uiState.getValue()).getLatestFirmwareVersion();
                        // Only stored when both the device key and the version are present
                        if (!kotlin.text.StringsKt.isBlank(viewModel.getDeviceKey()) && !kotlin.text.StringsKt.isBlank(version)) {
                            viewModel.skipVersion(version);
                        }
                        Object value;
                        // The reset runs even when nothing was stored above; only the phase
                        // changes, and the retry loop keeps concurrent edits to other fields.
                        while (!uiState.compareAndSet(value = uiState.getValue(),
                                ((CaseFirmwareState) value).copy(CaseFirmwareViewModel.CaseOtaPhase.IDLE, ((CaseFirmwareState) value).getCurrentFirmwareVersion(), ((CaseFirmwareState) value).getLatestFirmwareVersion(), ((CaseFirmwareState) value).isMandatory(), ((CaseFirmwareState) value).getOtaProgress(),
                                ((CaseFirmwareState) value).getCaseBatteryPercent(), ((CaseFirmwareState) value).getErrorMessage(), ((CaseFirmwareState) value).getPreCheckError(), ((CaseFirmwareState) value).getShowReminderDialog(), ((CaseFirmwareState) value).getLatestDescription()))) {}
                    }
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
