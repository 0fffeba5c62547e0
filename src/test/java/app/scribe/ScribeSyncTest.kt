package app.scribe

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.http.CookieInterceptor
import app.recording.uploadFinished
import app.util.ShadowMmkv
import backend.BackendStandIn
import backend.DeviceRoutes
import device.StandInDevices
import device.StandInScribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import kotlin.math.PI
import kotlin.math.sin

/**
 * From the start: a Scribe holding a recording is paired from the home page (My devices -> Set scribe); once
 * bound and connected, the app asks the pen for its file list and pulls the recording frame by frame
 * (ReceivedDataHandler into the recording cache), confirms it whole, queues it for upload (ScribeSyncCoordinator)
 * and uploads it: the backend stand-in makes a card of it, the home page lists it, and the pen lists the file no more.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ScribeSyncTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var scribe: StandInScribe

    /** Signed in, Bluetooth on and allowed, the stand-in Scribe switched on with three seconds of recording. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                BackendStandIn.start()
                DeviceRoutes.reset()
                synchronized(BackendStandIn.state) {
                    BackendStandIn.state.sessions["s-7"] = BackendStandIn.state.userFor("ann@example.com")
                }
                CookieInterceptor.saveSession("7", "s-7", null)
                CookieInterceptor.setCurrentUserId("7")
                UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
                Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
                Settings.Secure.putString(app.contentResolver, "android_id", "0123456789abcdef")
                shadowOf(app).grantPermissions(
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                )
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
                scribe = StandInScribe("AA:BB:CC:DD:EE:01", "Scribe-A1", "SNA10001", "1.2.3").powerOn()
                // Three seconds of a 440 Hz tone, 16 kHz 16-bit mono PCM, as the pen records it.
                val pcm = File(app.cacheDir, "pen.pcm")
                pcm.writeBytes(ByteArray(96_000).also { b ->
                    for (i in 0 until 48_000) {
                        val s = (8000 * sin(2 * PI * 440 * i / 16_000)).toInt()
                        b[2 * i] = s.toByte(); b[2 * i + 1] = (s shr 8).toByte()
                    }
                })
                // Recorded on 2026-03-14 at 09:26:00 UTC.
                scribe.addRecording(pcm, startedAtSeconds = 1_773_480_360L)
                try {
                    base.evaluate()
                } finally {
                    StandInDevices.reset()
                    ShadowMmkv.reset()
                }
            }
        }
    }).around(compose)

    @Test
    fun aRecordingOnTheScribeEndsAsACard() {
        val card = pairAndSync()
        assertTrue(scribe.received.toString(), scribe.received.contains("TRANSFER_SPECIFY_FILE"))

        // The home page (under the device sheets) lists the card.
        val title = card["title"].toString()
        waitFor(30) { uploadFinished(card) && compose.onAllNodesWithText(title, substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Frames lost on the link are asked for again (a single frame and a range) before the file is confirmed. */
    @Test
    fun framesLostInTheTransferAreAskedForAgain() {
        scribe.recordings.single().lostOnce += listOf(5, 6, 7, 100)
        pairAndSync()
        val lossRequest = StandInScribe.CMD_TRANSFER_SPECIFY_LOSS_DATA
        assertEquals(scribe.received.toString(), 1, scribe.received.count { it == "0x%04X".format(lossRequest) })
    }

    /**
     * Home page -> devices -> Set scribe -> the found pen's OK: bound and connected, the pen's file is pulled,
     * confirmed, queued and uploaded; gives the one card it made, once the pen lists the file no more.
     */
    private fun pairAndSync(): Map<String, Any?> {
        waitFor { compose.onAllNodesWithText("Eltano").fetchSemanticsNodes().isNotEmpty() }
        // The top bar's first icon without a label: the devices button.
        compose.onAllNodes(
            hasClickAction() and hasAnySibling(hasText("Eltano")) and
                SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text),
        )[0].performClick()
        waitFor { compose.onAllNodesWithText("Set scribe").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Set scribe").performClick()
        waitFor(30) { compose.onAllNodesWithText("Scribe-A1").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText(compose.activity.getString(android.R.string.ok))[0].performScrollTo().performClick()
        waitFor(45) { scribe.boundAccount != null }

        val user = synchronized(BackendStandIn.state) { BackendStandIn.state.sessions.getValue("s-7") }
        waitFor(90) { cards(user).isNotEmpty() && scribe.recordings.isEmpty() }
        val card = cards(user).single()
        val audio = card["audio_info"] as Map<*, *>
        // Three seconds, recorded on the pen when it says, by the Scribe.
        assertEquals(card.toString(), 3L, (audio["duration"] as Number).toLong())
        assertTrue(card.toString(), audio["record_time"].toString().startsWith("2026-03-14T09:26:00"))
        assertEquals("scribe", audio["source"])
        return card
    }

    private fun cards(user: backend.User): List<Map<String, Any?>> =
        synchronized(BackendStandIn.state) { BackendStandIn.state.cardsOf(user).map { HashMap(it) } }

    private fun waitFor(seconds: Int = 15, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < deadline) {
            compose.waitForIdle()
            if (runCatching(done).getOrDefault(false)) return
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        throw AssertionError("not reached; on screen: ${screen()} ; pen heard: ${scribe.received}")
    }

    private fun screen(): List<String> = compose.onAllNodes(androidx.compose.ui.test.isRoot(), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { texts(it) }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + node.children.flatMap { texts(it) }
}
