/*
 * Shows a forced update through OtaReminder, then swaps FakeBackend's check_firmware_version
 * answer to need_update false. It reports the newer version for the same MAC and expects
 * conflictFlow to go back to null. The reminder runs on Dispatchers.IO, so each step polls or
 * pauses instead of reading results at once.
 */
package app.ota

import ai.eltano.device.DeviceType
import ai.eltano.server.DeviceServer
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A forced reminder (undismissable dialog of AppRouter's OtaReminderHost) is withdrawn once the device
 * reports a firmware the server needs no update for (the Scribe's connection calls triggerReminderIfNeeded with
 * the new version after the update), as the first commit's checkOtaForDevice withdraws the prompt of that MAC.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class OtaReminderWithdrawTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun anUpdatedDeviceLosesItsForcedReminder() {
        val backend = FakeBackend()
        backend.answer(
            "POST /device/check_firmware_version",
            """{"code":2000,"data":{"need_update":true,"is_force_update":true,"firmware_info":{"id":3,"version":"1.2.0","file_url":"https://x/fw.bin","name":"fw","description":"fixes","size":"2048"}}}""",
        )
        val manager = FirmwareUpdateManager(DeviceRepositoryImpl(backend.service(DeviceServer::class.java), FakeBackend.monitor), FakeBackend.monitor, Moshi.Builder().build())
        // The recording flow stays false, so nothing holds the forced event back.
        val reminder = OtaReminder(CoroutineScope(SupervisorJob() + Dispatchers.IO), manager, OtaSkipStore(), MutableStateFlow(false))
        val mac = "AA:BB:CC:DD:EE:02"

        reminder.triggerReminderIfNeeded(mac, DeviceType.SCRIBE, "1.1.0")
        FakeBackend.waitFor { reminder.conflictFlow.value != null }
        // is_force_update true in the answer yields a ForceUpdateEvent rather than a recommended
        // one.
        assertTrue(reminder.conflictFlow.value is ForceUpdateEvent)

        // Replaced before the second trigger, so the second request reads this answer.
        backend.answer("POST /device/check_firmware_version", """{"code":2000,"data":{"need_update":false,"is_force_update":false}}""")
        reminder.triggerReminderIfNeeded(mac, DeviceType.SCRIBE, "1.2.0")
        // This waits for at least two requests: the first check plus the one for 1.2.0. The pause
        // then lets the answer be handled.
        FakeBackend.waitFor { backend.sent("POST /device/check_firmware_version").size >= 2 }
        Thread.sleep(300)
        assertNull(reminder.conflictFlow.value)
    }
}
