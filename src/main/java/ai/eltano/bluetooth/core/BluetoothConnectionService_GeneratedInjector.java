/*
 * Declares the one injection method that ComponentManagedService calls on its generated component
 * to fill a BluetoothConnectionService.
 */
package ai.eltano.bluetooth.core;

public interface BluetoothConnectionService_GeneratedInjector {

   void injectBluetoothConnectionService(BluetoothConnectionService bluetoothConnectionService);
}
