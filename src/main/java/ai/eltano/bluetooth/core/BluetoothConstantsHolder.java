/*
 * An empty final class with no fields or methods.
 */
package ai.eltano.bluetooth.core;

public final class BluetoothConstantsHolder {
}
