/*
 * When invoked, launches a BleEventsLauncher in the manager's scope: kind 0 passes it 2, and any
 * other kind passes 3.
 */
package app.bluetooth

import kotlinx.coroutines.launch

class LaunchAction(
    private val owner: CaseBtManager,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> owner.scope.launch(block = BleEventsLauncher(owner, 2))

            else -> owner.scope.launch(block = BleEventsLauncher(owner, 3))
        }
    }
}
