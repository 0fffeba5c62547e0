package app.bluetooth

/**
 * The GATT service of one case connection as CaseBleSession and its collectors see it: the
 * BlePeripheralWrapper (configuration, operation queue, handler, ready / notification / battery flows).
 */
typealias BleService = BlePeripheralWrapper
