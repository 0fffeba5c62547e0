package app.pelvoro

import ai.eltano.ui.case_device.CaseScanViewModel
import d5.j0_2

class ScanDisposableEffect(
    private val viewModel: CaseScanViewModel,
    private val variant: Int
) : Function1<j0_2, Any> {
    override fun invoke(scope1: j0_2): Any {
        // Only variant 0 sets isReady. Every variant returns a disposer carrying its own variant.
        return when (variant) {
            0 -> {
                viewModel.isReady = true
                ScanEffectDisposer(viewModel, 0)
            }
            else -> ScanEffectDisposer(viewModel, 1)
        }
    }
}
