package bluetooth

import app.bluetooth.BleEvent

/** The case scan ended (timeout or stop) without a connection. */
object ScanFinished : BleEvent() {
    override fun toString(): String = "ScanFinished"
}
