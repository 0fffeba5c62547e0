package ai.eltano.bluetooth.core

/**
 * Superclass of BluetoothConnectionService: the Hilt-managed service base (ComponentManagedService)
 * that injects the service in onCreate.
 */
typealias BaseService = ComponentManagedService
