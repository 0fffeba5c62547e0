/*
 * Callback for one classic Bluetooth discovery run: start, each found device, finish, or failure
 * with a message.
 */
package ai.eltano.bluetooth.core.utils;

import bluetooth.discovery.DiscoveredDevice;

public interface ClassicBluetoothDiscovery$DiscoveryCallback {

    void onDeviceDiscovered(DiscoveredDevice device);

    void onDiscoveryStarted();

    void onDiscoveryFinished();

    void onDiscoveryFailed(String message);
}
