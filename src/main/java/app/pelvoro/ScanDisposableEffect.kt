/*
 * Acts as a DisposableEffect body. Variant 0 marks the scan screen active and returns ScanDisposer
 * 0. Every other variant returns ScanDisposer 1 and leaves state alone.
 */
package app.pelvoro

import ai.eltano.ui.case_device.CaseScanViewModel
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class ScanDisposableEffect(
    private val viewModel: CaseScanViewModel,
    private val variant: Int
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope1: DisposableEffectScope): DisposableEffectResult {
        return when (variant) {
            0 -> {
                viewModel.screenActive = true
                ScanDisposer(viewModel, 0)
            }
            else -> ScanDisposer(viewModel, 1)
        }
    }
}
