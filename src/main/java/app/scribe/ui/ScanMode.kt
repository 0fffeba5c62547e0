package app.scribe.ui

/** Which link found a Scribe during discovery: the BLE scan or the classic (SPP) inquiry. */
enum class ScanMode { BLE, SPP }
