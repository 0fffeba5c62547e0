package actions

import ai.eltano.ui.case_device.CaseFirmwareViewModel

/**
 * The back action of the case firmware page (CaseFirmwareScreen, kind 18 of the first commit's
 * merged action class): while an update runs ([CaseFirmwareViewModel.CaseOtaPhase.isOtaLocked])
 * leaving is refused, as the system back of the page is; in every other phase it runs [onBack].
 */
class PhaseAction(
    private val phase: CaseFirmwareViewModel.CaseOtaPhase,
    private val viewModel: CaseFirmwareViewModel,
    private val onBack: () -> Any?,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (phase.isOtaLocked) return
        onBack()
    }
}
