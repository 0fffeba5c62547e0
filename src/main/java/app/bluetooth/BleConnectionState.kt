package app.bluetooth

/**
 * Connection state of the case link: IdleState, ScanningState, Connecting, Connected, Disconnecting,
 * DisconnectedState.
 */
abstract class BleConnectionState

object IdleState : BleConnectionState() {
    override fun toString(): String = "Idle"
}

object ScanningState : BleConnectionState() {
    override fun toString(): String = "Scanning"
}

object DisconnectedState : BleConnectionState() {
    override fun toString(): String = "Disconnected"
}
