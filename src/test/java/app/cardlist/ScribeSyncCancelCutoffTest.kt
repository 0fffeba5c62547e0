package app.cardlist

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.service.UploadQueueManager
import ai.eltano.service.UploadProgressTracker
import ai.eltano.service.UploadQueueReconciler
import ai.eltano.utils.UploadStateHolder
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.websocket.model.CreateCardQueue
import androidx.test.core.app.ApplicationProvider
import app.util.FakeBackend
import app.util.ShadowMmkv
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import timber.log.Timber

/**
 * Cancelling a Scribe task that is still syncing from the device (the first commit's
 * UploadViewModel.cancelUploadTask) sends the device cutoff over the Scribe's data link: the classic link
 * that carries its files, not only a BLE GATT link that the Scribe does not use for them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ScribeSyncCancelCutoffTest {

    @Test
    fun cancellingASyncingScribeTaskSendsTheCutoffOnTheClassicLink() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val manager = c.bluetoothManagerProvider.get() as BluetoothManager
        // The classic link is not really open here: its sendData reports "not connected", which the
        // manager's classic listener logs ("经典蓝牙错误: 未连接到设备").
        val classicWrites = CopyOnWriteArrayList<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (message.startsWith("经典蓝牙错误")) classicWrites += message
            }
        }
        Timber.plant(tree)
        manager.connectedScribeAddress = "AA:BB:CC:DD:EE:07"

        val queue = c.recordingControllerProvider.get() as UploadQueueManager
        queue.addTask(
            CreateCardQueue(
                id = "device_7", recognitionText = "", deviceFileId = 7L, status = UploadStatus.DEVICE_SYNCING,
                uploadType = UploadTaskType.CREATE_CARD_TOGETHER, source = "scribe",
            )
        )
        val vm = UploadViewModel(
            queue,
            c.recordStorageProvider.get() as UploadStateHolder,
            c.deviceSettingsProvider.get() as UploadProgressTracker,
            c.recordRepositoryProvider.get() as ai.eltano.repository.RecordRepository,
            manager,
            c.speechRecordingManagerProvider.get() as SpeechRecordingManager,
            c.authTokenProviderField.get() as app.network.NetworkMonitor,
            c.trackerConfigProvider.get() as UploadQueueReconciler,
            FakeBackend.monitor,
        )
        vm.cancelUploadTask("device_7")
        FakeBackend.waitFor { classicWrites.isNotEmpty() }
        Timber.uproot(tree)
        assertEquals(1, classicWrites.size)
    }
}
