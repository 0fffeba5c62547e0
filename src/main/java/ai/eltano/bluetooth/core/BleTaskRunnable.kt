/*
 * Runs one BleManager step chosen by type: 0 and 1 fire the scan and notification timeouts, 2
 * enables notifications, and any other type reconnects connectedDevice if set.
 */
package ai.eltano.bluetooth.core

class BleTaskRunnable(
    val manager: BleManager,
    val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> BleManager.startScanTimeout(manager)
            1 -> BleManager.enableNotificationsTimeout(manager)
            2 -> manager.enableNotifications()
            else -> {
                manager.connectedDevice?.let { manager.connect(it) }
            }
        }
    }
}
