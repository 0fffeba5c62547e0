package ai.eltano.bluetooth.core

/**
 * The session-key store handed to BluetoothManager (Hilt and BluetoothManagerFactory build it with
 * no arguments); it is the SessionKeyManager that saves, verifies and clears the per-device keys.
 */
typealias SessionKeyStore = SessionKeyManager
