/*
 * Wires an upload pipeline by hand around a FakeBackend, runs one queued recording through it
 * until the audio upload fails, then cancels the task through UploadViewModel and expects exactly
 * one DELETE for the audio id the server handed out. The queue manager is the shared piece: the
 * pipeline stores uploadAudioId on the task held in it, and the view model built on the same queue
 * reads that task when cancelling. Only the server's answers and the recording file are prepared
 * by the test; repositories, socket services, HTTP clients and the uploader are built from their
 * own classes.
 */
package app.cardlist

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.server.AppServer
import ai.eltano.server.CardServer
import ai.eltano.server.RecordServer
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardCreateService
import ai.eltano.service.CheckpointStore
import ai.eltano.service.UploadProgressTracker
import ai.eltano.service.UploadQueueManager
import ai.eltano.service.UploadQueueReconciler
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.IoTaskLauncher
import ai.eltano.utils.MediaUploader
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UploadSessionManager
import ai.eltano.utils.UploadStateHolder
import ai.eltano.websocket.model.CreateCardQueue
import androidx.test.core.app.ApplicationProvider
import app.card.repository.CardRepositoryImpl
import app.card.repository.RecordRepositoryImpl
import app.cardupload.DialogV2Service
import app.cardupload.TextCardService
import app.device.BackgroundObserver
import app.device.DeviceInfoCollector
import app.http.CookieInterceptor
import app.http.MonitorClientFactory
import app.network.NetworkMonitor
import app.speech.AudioFormatResolver
import app.trace.TraceRecorder
import app.util.FakeBackend
import app.util.ShadowMmkv
import card.CardService
import com.squareup.moshi.Moshi
import device.AudioSuspendObserver
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.cardupload.CardCreateService as CardSocketService

/**
 * A queued recording whose audio reached the server (upload link and audio id handed out)
 * and which is then cancelled from the list (the first commit's UploadViewModel.cancelUploadTask)
 * has that server audio deleted: the pipeline keeps the audio id under the key the cancel reads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class CancelUploadedAudioTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun cancellingAFailedUploadDeletesItsServerAudio() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val monitor = FakeBackend.monitor
        val backend = FakeBackend()
        // The link points at a closed port: the PUT fails after the audio id was handed out.
        backend.answer("POST /audio/upload_url", """{"code":2000,"data":{"url":"http://127.0.0.1:1/rec.m4a","audio_id":7}}""")
        // The DELETE answer is registered up front, so the cancel's request gets a success reply;
        // the test counts the request itself.
        backend.answer("DELETE /audio/7", """{"code":2000,"data":null}""")
        // This one queue instance goes to DialogV2Service inside the card repository, to the
        // pipeline and later to UploadViewModel, so all three see the same task.
        val queue = UploadQueueManager(Moshi.Builder().build(), UploadProgressTracker(), monitor, CheckpointStore())
        val records = RecordRepositoryImpl(backend.service(RecordServer::class.java))
        val sockets = websocket.WebSocketConnector(OkHttpClient())
        val cards = CardRepositoryImpl(
            backend.service(CardServer::class.java),
            CardService(CardSocketService(sockets, monitor), TextCardService(sockets, ActiveIdTracker()), DialogV2Service(sockets, queue)),
            Moshi.Builder().build(), monitor,
        )
        val clients = MonitorClientFactory(CookieInterceptor(), monitor, DeviceInfoCollector(app, BackgroundObserver(), AudioSuspendObserver(), monitor))
        val uploader = MediaUploader(backend.service(AppServer::class.java), records, clients, monitor)
        // All notification and task callbacks are no-ops; the test follows only the task's state
        // in the queue and the requests sent.
        val pipeline = CardCreateService(
            IoTaskLauncher(UploadSessionManager(cards, uploader, clients, monitor)), queue, UploadStateHolder(), NetworkMonitor(app),
            TraceRecorder(monitor), monitor, AudioFormatResolver(backend.service(RecordServer::class.java)),
            onShowNotification = {}, onAddSubmitTask = { _, _, _, _, _, _, _ -> }, onAddProcessImageTask = { _, _, _, _, _, _, _, _ -> },
            onCancelSubmitTask = {}, onUploadingChanged = {},
        )
        // A 64-byte file in the cache directory gives the pipeline a path that exists and bytes to
        // upload.
        val recording = File(app.cacheDir, "rec.m4a").apply { writeBytes(ByteArray(64)) }
        // The id "rec" is how both findTask and cancelUploadTask locate this task; it starts at
        // UPLOADING_IMAGES with one attempt already counted.
        val task = CreateCardQueue(
            id = "rec", recordingFilePath = recording.absolutePath, recordingTime = 3_000L, recognitionText = "",
            status = UploadStatus.UPLOADING_IMAGES, attempts = 1, uploadType = UploadTaskType.CREATE_CARD_LONG_PRESS,
        )
        // The task is appended to the current queueFlow value and written straight into
        // queueState.
        queue.queueState.value = queue.queueFlow.value + task

        // The PUT to port 1 on the loopback address is refused, so processing reports failure, but
        // by then the audio id 7 from the upload_url answer has been written onto the queued task.
        assertFalse(pipeline.processUploadTask(task))
        assertEquals(7, (queue.findTask("rec") as CreateCardQueue).uploadAudioId)

        // The UploadStateHolder and UploadProgressTracker here are new objects, while the queue,
        // the records repository and the monitor are the ones the pipeline used.
        val vm = UploadViewModel(
            queue, UploadStateHolder(), UploadProgressTracker(), records,
            c.bluetoothManagerProvider.get() as BluetoothManager,
            c.speechRecordingManagerProvider.get() as SpeechRecordingManager,
            NetworkMonitor(app),
            c.trackerConfigProvider.get() as UploadQueueReconciler,
            monitor,
        )
        vm.cancelUploadTask("rec")
        // The delete is awaited by polling because the cancel does not finish it before returning;
        // exactly one request is then required, so a repeated delete also fails.
        FakeBackend.waitFor { backend.sent("DELETE /audio/7").isNotEmpty() }
        assertEquals(1, backend.sent("DELETE /audio/7").size)
    }
}
