package bluetooth

import app.bluetooth.BleEvent

/** The case rejected the stored bond keys; the old bond was cleared and the link must be re-established. */
object BondKeyMismatch : BleEvent() {
    override fun toString(): String = "BondKeyMismatch"
}
