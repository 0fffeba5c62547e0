/*
 * Runs OtaReminder against a FirmwareUpdateManager whose DeviceRepositoryImpl is served by
 * FakeBackend's canned check_firmware_version answers, then reads the reminder's conflictFlow. A
 * MutableStateFlow<Boolean> handed to the reminder says whether a recording runs. While it is true
 * the recommended update is held back; after it goes false, onConflictCleared lets it through.
 * Dismissals go to OtaSkipStore, whose state is seen by a fresh instance, so a skipped version or
 * a recent dismissal suppresses later checks for that MAC.
 */
package app.ota

import ai.eltano.server.DeviceServer
import ai.eltano.device.DeviceType
import ai.eltano.utils.FirmwareUpdateManager
import ai.eltano.utils.OtaSkipStore
import app.card.repository.DeviceRepositoryImpl
import app.util.FakeBackend
import app.util.ShadowMmkv
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The OTA reminder (OtaReminder, as SwitchingProvider case 23 builds it, asked by the Scribe's connection
 * with its firmware version; the fake backend answers device/check_firmware_version): a recommended update waits
 * while a recording runs and is shown once it ends; "skip this version" keeps it from coming back after a reconnect.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class OtaReminderTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun recommendedUpdateWaitsForTheRecordingAndASkippedVersionStaysQuiet() {
        val backend = FakeBackend()
        // need_update true with is_force_update false is read as a recommended update, hence the
        // cast to RecommendedUpdateEvent below.
        backend.answer(
            "POST /device/check_firmware_version",
            """{"code":2000,"data":{"need_update":true,"is_force_update":false,"firmware_info":{"id":3,"version":"1.2.0","file_url":"https://x/fw.bin","name":"fw","description":"fixes","size":"2048"}}}""",
        )
        val recording = MutableStateFlow(true)
        val manager = FirmwareUpdateManager(DeviceRepositoryImpl(backend.service(DeviceServer::class.java), FakeBackend.monitor), FakeBackend.monitor, Moshi.Builder().build())
        // Unconfined runs the reminder's coroutines on the calling thread until they suspend;
        // SupervisorJob keeps one failed child from cancelling the rest.
        val reminder = OtaReminder(CoroutineScope(SupervisorJob() + Dispatchers.Unconfined), manager, OtaSkipStore(), recording)
        val mac = "AA:BB:CC:DD:EE:FF"

        reminder.triggerReminderIfNeeded(mac, DeviceType.SCRIBE, "1.1.0")
        FakeBackend.waitFor { backend.seen.isNotEmpty() }
        // The request went out, yet nothing is shown because the recording flow is still true.
        assertNull(reminder.conflictFlow.value)

        recording.value = false
        // The flow goes false before this call; the held update appears only after both.
        reminder.onConflictCleared()
        FakeBackend.waitFor { reminder.conflictFlow.value != null }
        val shown = reminder.conflictFlow.value as RecommendedUpdateEvent
        assertEquals("1.2.0", shown.newVersion)

        reminder.dismissReminder(shown, skipVersion = true)
        reminder.onConnectionLost(mac)
        reminder.triggerReminderIfNeeded(mac, DeviceType.SCRIBE, "1.1.0")
        // There is nothing positive to wait for here, so a fixed pause gives the asynchronous
        // check time to finish before asserting that nothing showed.
        Thread.sleep(200)
        assertNull(reminder.conflictFlow.value)
    }

    /** Within 24 h of the user's "remind me later" for that device (OtaSkipStore.markDismissed) nothing is offered. */
    @Test
    fun aRecommendedUpdateWaitsADayAfterRemindMeLater() {
        val backend = FakeBackend()
        backend.answer(
            "POST /device/check_firmware_version",
            """{"code":2000,"data":{"need_update":true,"is_force_update":false,"firmware_info":{"id":1,"version":"2.0","file_url":"https://f/x.bin","name":"scribe","description":"fixes","size":"10"}}}""",
        )
        val mac = "AA:BB:CC:DD:EE:01"
        // Marked through one OtaSkipStore and read by another built below, so the dismissal
        // outlives the instance.
        OtaSkipStore().markDismissed(mac)
        val manager = FirmwareUpdateManager(DeviceRepositoryImpl(backend.service(DeviceServer::class.java), FakeBackend.monitor), FakeBackend.monitor, Moshi.Builder().build())
        // No recording runs, so only the dismissal can keep the event away.
        val reminder = OtaReminder(CoroutineScope(SupervisorJob() + Dispatchers.IO), manager, OtaSkipStore(), MutableStateFlow(false))

        reminder.triggerReminderIfNeeded(mac, DeviceType.SCRIBE, "1.0")
        FakeBackend.waitFor { backend.sent("POST /device/check_firmware_version").isNotEmpty() }
        Thread.sleep(300)
        assertNull(reminder.conflictFlow.value)
    }
}
