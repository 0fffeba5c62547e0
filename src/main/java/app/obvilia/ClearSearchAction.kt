/*
 * Zero-argument action chosen by kind: kind 0 checks for an app update and then installs any
 * pending APK path, while every other kind clears the view model's page state to null.
 */
package app.obvilia

import kotlinx.coroutines.launch
import app.cardlist.ApkUpdateViewModel

class ClearSearchAction(
    val viewModel: ApkUpdateViewModel,
    val kind: Int
) : Function0<Unit> {

    override operator fun invoke() {
        when (kind) {
            0 -> {
                val viewModel = this.viewModel
                viewModel.checkForUpdate()
                // The path is read right after checkForUpdate returns, and while it is null
                // nothing is installed.
                val value = viewModel.pendingApkPath.value
                if (value != null) {
                    viewModel.installApk(value)
                }
            }
            else -> {
                this.viewModel.stateHolder.page.value = null
            }
        }
    }
}
