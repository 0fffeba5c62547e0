package ai.eltano.bluetooth.core

/**
 * Progress callback handed along with a received buffer to the packet parser: the bytes received so
 * far and the bytes the packet needs in all.
 */
typealias BleFunctionSpec = (received: Int, needed: Int) -> Unit
