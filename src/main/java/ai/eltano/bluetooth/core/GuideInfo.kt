package ai.eltano.bluetooth.core

import java.util.UUID

/**
 * One GATT service found by BleManager's service discovery: its UUID and the UUIDs of its
 * characteristics (handed to BleCallback.onServicesDiscovered).
 */
data class GuideInfo(
    val serviceUuid: UUID,
    val characteristicCount: Int,
    val characteristics: List<UUID>,
)
