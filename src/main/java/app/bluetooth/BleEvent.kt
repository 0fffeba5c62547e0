package app.bluetooth

/**
 * Events of the charging-case BLE link (CaseBtManager.events / CaseBleSession.eventFlow): discovery,
 * connection, parsed case events and errors. Open to the Java event classes of this package.
 */
abstract class BleEvent

/** The connected case dropped the link. */
object DisconnectEvent : BleEvent() {
    override fun toString(): String = "DisconnectEvent"
}
