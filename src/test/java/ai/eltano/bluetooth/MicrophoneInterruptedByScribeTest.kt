package ai.eltano.bluetooth

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import ai.eltano.bluetooth.core.model.RecordAudioParam
import ai.eltano.utils.RecordingRecoveryManager
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.recoverCrashedRecordings
import ai.eltano.utils.startScribeRecording
import ai.eltano.websocket.model.CreateCardQueue
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.util.ShadowMmkv
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * A phone recording that a Scribe recording cuts off (the first commit's startScribeRecording ->
 * stopFileRecording(false, RecordingInterruptCallback 1) -> onMicrophoneRecordingInterrupted, set by
 * ScribeSyncCoordinator as App's graph builds it) is queued for upload, and its session is marked
 * queued so the crash recovery does not queue it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class MicrophoneInterruptedByScribeTest {

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val component = app.generatedComponent() as AppComponentImpl
    private val manager = component.speechRecordingManagerProvider.get() as SpeechRecordingManager
    private val coordinator = component.deviceSyncCallbackHandler()

    @After
    fun tearDown() {
        ShadowMediaExtractor.reset()
        ShadowMediaMetadataRetriever.reset()
        ShadowMmkv.reset()
    }

    @Test
    fun aPhoneRecordingCutOffByAScribeRecordingIsQueuedForUpload() {
        val dir = File(File(app.cacheDir, "record_session"), "interrupted").apply { mkdirs() }
        File(dir, ".recording_id").writeText("r1")
        // 4.2 s of recorded audio in the host codec stand-in's container (16 kHz PCM WAV).
        val segment = File(dir, "segment_0001.m4a").also { host.Wav.write(it, ShortArray(4200 * 16) { 100 }, 16000) }
        manager.currentSessionDir = dir
        manager.currentRecordingMode = SpeechRecordingManager.RecordingMode.MICROPHONE
        manager._isRecording.value = true

        val worker = thread { runBlocking { startScribeRecording(0L, manager, 7L, RecordAudioFormat.OPUS, null, null) } }
        var task: CreateCardQueue? = null
        val deadline = System.currentTimeMillis() + 20_000
        // Written right after the task is queued; the crash recovery MainService runs then removes a marked session.
        val marker = File(dir, ".upload_enqueued")
        while ((task == null || (dir.exists() && !marker.exists())) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            task = coordinator.uploadQueueManager.queueFlow.value
                .filterIsInstance<CreateCardQueue>().firstOrNull { it.source == "app" }
        }
        worker.join(5_000)

        checkNotNull(task) { "the interrupted recording was not queued" }
        assertEquals(4200L, task.recordingTime)
        assertEquals(44L + 4200 * 16 * 2, File(task.recordingFilePath!!).length()) // the segment as written (WAV header + 4.2 s of 16 kHz PCM)
        // A crash recovery now finds the session handed over: it removes it and queues nothing again.
        runBlocking { (component.bluetoothDeviceRegistryProvider.get() as RecordingRecoveryManager).recoverCrashedRecordings(app) }
        assertTrue(!dir.exists())
        assertEquals(1, coordinator.uploadQueueManager.queueFlow.value.filterIsInstance<CreateCardQueue>().count { it.source == "app" })
        assertEquals(ScribeDeviceState.RECORDING, coordinator.deviceStateHolder.state.value)
    }

    /**
     * The device's record start / record completed events reach the recording manager (its
     * BluetoothManager listener) and, through the coordinator's hooks, the device state and the
     * Scribe upload task device_<fileId>.
     */
    @Test
    fun theDevicesRecordEventsReachTheSyncCoordinator() {
        val events = checkNotNull(manager.bluetoothManager.bluetoothCallback) { "no BluetoothManager listener" }
        events.onRecordStarted(4242L, RecordAudioFormat.OPUS, 0L, null, null)
        await { coordinator.deviceStateHolder.state.value == ScribeDeviceState.RECORDING && manager.isScribeRecording() }

        events.onRecordCompleted(4242L)
        await { coordinator.uploadQueueManager.findTask("device_4242") != null }
        assertEquals(ScribeDeviceState.IDLE, coordinator.deviceStateHolder.state.value)
        assertEquals(4242L, (coordinator.uploadQueueManager.findTask("device_4242") as CreateCardQueue).deviceFileId)
    }

    /** The record start command's answer carries the frames already recorded: 500 Opus frames of 20 ms are 10 s. */
    @Test
    fun aRecordStartAnswerCountsTheFramesAlreadyRecorded() {
        SpeechRecordingManager.startScribeRecordingAck(manager, RecordAudioParam(4242L, RecordAudioFormat.OPUS, null, null, false, 500L))
        await { manager.isScribeRecording() }
        assertEquals(10_000L, manager.accumulatedTime)
    }

    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }
}
