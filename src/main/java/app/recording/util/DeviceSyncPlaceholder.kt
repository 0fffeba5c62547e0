package app.recording.util

import ai.eltano.bluetooth.ScribeSyncCoordinator
import ai.eltano.service.model.UploadStatus
import ai.eltano.websocket.model.CreateCardQueue

/**
 * The placeholder upload task queued as soon as a Scribe recording stops, before the device's file
 * arrives (the Scribe-stop callback, app.calendar.ui.PageCallback, through AppUtils.newDeviceSyncQueue):
 * the same "device_<fileId>" task that ScribeSyncCoordinator builds, carrying the recording's
 * duration. With the Scribe connected its file syncs right away (DEVICE_SYNCING); otherwise the task
 * waits (IDLE) until the device is back.
 */
fun deviceSyncPlaceholder(fileId: Long, durationMs: Long, btConnected: Boolean): CreateCardQueue =
    ScribeSyncCoordinator.createDeviceSyncTask(
        fileId,
        if (btConnected) UploadStatus.DEVICE_SYNCING else UploadStatus.IDLE,
    ).copy(recordingTime = durationMs)
