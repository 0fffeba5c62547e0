package app.bluetooth

/** One queued GATT operation of BlePeripheralWrapper.opQueue: a characteristic read or write, or a descriptor write. */
abstract class BleCharacteristicOp
