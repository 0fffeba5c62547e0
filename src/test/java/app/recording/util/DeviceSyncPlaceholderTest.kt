package app.recording.util

import ai.eltano.bluetooth.ScribeSyncCoordinator
import ai.eltano.service.model.UploadStatus
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The placeholder task queued when a Scribe recording stops: the device's "device_<id>" task
 * (ScribeSyncCoordinator.createDeviceSyncTask), with the recording's duration, syncing at once while
 * the Scribe is connected and waiting otherwise.
 */
class DeviceSyncPlaceholderTest {

    @Test
    fun stopPlaceholderFollowsTheConnection() {
        val connected = deviceSyncPlaceholder(42L, 65_000L, true)
        assertEquals("device_42", connected.id)
        assertEquals(42L, connected.deviceFileId)
        assertEquals(65_000L, connected.recordingTime)
        assertEquals(UploadStatus.DEVICE_SYNCING, connected.status)
        assertEquals(ScribeSyncCoordinator.TASK_SOURCE_SCRIBE, connected.source)

        val offline = deviceSyncPlaceholder(43L, 1_000L, false)
        assertEquals("device_43", offline.id)
        assertEquals(UploadStatus.IDLE, offline.status)
    }
}
