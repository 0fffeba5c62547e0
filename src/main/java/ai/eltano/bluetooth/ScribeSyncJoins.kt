package ai.eltano.bluetooth

import ai.eltano.service.PendingScribeAttachmentStore
import app.mapping.ScribeAttachment

/*
 * The sync coordinator's names for members of the attachment store (data part), which has them
 * under other names.
 */

/** The images and flags captured for a device file during its recording, or null if none. */
fun PendingScribeAttachmentStore.consumeCapturedMedia(fileId: Long): ScribeAttachment? = getAttachment(fileId)

/** Drops the captured media of a device file (memory and disk) once it is in its queue task. */
fun PendingScribeAttachmentStore.clearCapturedMedia(fileId: Long) = consume(fileId)

val ScribeAttachment.captureImagePairs get() = capturedImages

val ScribeAttachment.collectedRecordData get() = flagList

/** The holder's writable state flow, typed (the Java field is a raw MutableStateFlow). */
@Suppress("UNCHECKED_CAST")
val DeviceStateHolder.stateFlow: kotlinx.coroutines.flow.MutableStateFlow<ScribeDeviceState>
    get() = mutableState as kotlinx.coroutines.flow.MutableStateFlow<ScribeDeviceState>
