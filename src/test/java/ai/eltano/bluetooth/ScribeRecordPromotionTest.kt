package ai.eltano.bluetooth

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.model.LoginModel
import ai.eltano.service.model.UploadStatus
import ai.eltano.utils.UserSession
import ai.eltano.websocket.model.CreateCardQueue
import androidx.test.core.app.ApplicationProvider
import app.util.ShadowMmkv
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A Scribe recording's completion is handed on twice (the pen's record-completed event through
 * RecordCompletionHandler, and the end of its file transfer): both hand-overs promote the recording
 * into the persistent directory, and they must not spoil each other's copy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ScribeRecordPromotionTest {

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val coordinator = (app.generatedComponent() as AppComponentImpl).deviceSyncCallbackHandler()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun aRecordingCompletedTwiceAtOnceIsQueuedWhole() {
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        val fileId = 1_773_480_360L
        // The transferred recording in the cache, large enough that copying it takes a while.
        val cached = File(app.cacheDir, "record_cache/.cache/$fileId/out/$fileId.m4a")
        cached.parentFile!!.mkdirs()
        val bytes = ByteArray(64 shl 20) { (it % 251).toByte() }
        cached.writeBytes(bytes)
        coordinator.uploadQueueManager.saveRecordingRecord(fileId, cached.absolutePath, true)

        coordinator.handleScribeRecordCompleted(fileId)
        coordinator.handleScribeRecordCompleted(fileId)

        val task = { coordinator.uploadQueueManager.findTask("device_$fileId") as CreateCardQueue }
        val recordings = UserSession.getUserDir("recordings")!!
        val deadline = System.currentTimeMillis() + 20_000
        // Both promotions are done once the cached copy is gone and no temporary copy is left.
        while ((cached.exists() || recordings.listFiles().orEmpty().any { it.name.endsWith(".tmp") } ||
                task().status == UploadStatus.DEVICE_SYNCING) && System.currentTimeMillis() < deadline
        ) {
            Thread.sleep(20)
        }
        Thread.sleep(500)

        assertEquals(task().errorMessage, UploadStatus.PENDING, task().status)
        assertEquals(bytes.size.toLong(), File(task().recordingFilePath!!).length())
    }
}
