package pelvoro

import ai.eltano.ui.case_device.CaseFirmwareScreenKt
import ai.eltano.ui.case_device.CaseFirmwareViewModel
import androidx.compose.runtime.Composer


/**
 * Restart block of CaseFirmwareScreen: composes the page again with the same arguments (both the
 * early-return branch, [kind] 0, and the normal end, kind 1, register it).
 */
class ScreenRestartLambda(
    private val webSerial: String,
    private val enabled: Boolean,
    private val viewModel: CaseFirmwareViewModel,
    private val onBack: () -> Any?,
    private val onClose: () -> Any?,
    private val changed: Int,
    private val kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        CaseFirmwareScreenKt.CaseFirmwareScreen(webSerial, enabled, viewModel, onBack, onClose, composer, d5.t_2.G(changed or 1))
    }
}
