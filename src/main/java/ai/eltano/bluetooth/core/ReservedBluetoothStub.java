/*
 * Empty final class with no fields or methods; it only declares a type.
 */
package ai.eltano.bluetooth.core;

public final class ReservedBluetoothStub {
}
