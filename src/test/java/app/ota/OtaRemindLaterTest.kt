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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A recommended firmware update for a connected device is offered by the OTA reminder, except within 24 h of
 * the user's "remind me later" for that device (OtaSkipStore.markDismissed), as the first commit's check does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class OtaRemindLaterTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    private fun reminder(): Pair<OtaReminder, FakeBackend> {
        val backend = FakeBackend()
        backend.answer(
            "POST /device/check_firmware_version",
            """{"code":2000,"data":{"need_update":true,"is_force_update":false,""" +
                """"firmware_info":{"id":1,"version":"2.0","file_url":"https://f/x.bin","name":"scribe","description":"fixes","size":"10"}}}""",
        )
        val manager = FirmwareUpdateManager(
            DeviceRepositoryImpl(backend.service(DeviceServer::class.java), FakeBackend.monitor),
            FakeBackend.monitor,
            Moshi.Builder().build(),
        )
        val reminder = OtaReminder(CoroutineScope(SupervisorJob() + Dispatchers.IO), manager, OtaSkipStore(), MutableStateFlow(false))
        return reminder to backend
    }

    @Test
    fun aRecommendedUpdateWaitsADayAfterRemindMeLater() {
        val mac = "AA:BB:CC:DD:EE:01"
        OtaSkipStore().markDismissed(mac)
        val (later, backend) = reminder()
        later.triggerReminderIfNeeded(mac, DeviceType.SCRIBE, "1.0")
        FakeBackend.waitFor { backend.sent("POST /device/check_firmware_version").isNotEmpty() }
        Thread.sleep(300)
        assertNull(later.conflictFlow.value)

        val other = "AA:BB:CC:DD:EE:02"
        val (fresh, _) = reminder()
        fresh.triggerReminderIfNeeded(other, DeviceType.SCRIBE, "1.0")
        FakeBackend.waitFor { fresh.conflictFlow.value != null }
        val event = fresh.conflictFlow.value
        assertTrue(event is RecommendedUpdateEvent)
        assertEquals("2.0", (event as RecommendedUpdateEvent).newVersion)
    }
}
