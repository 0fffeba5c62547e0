package app.recording

import ai.eltano.ui.MainActivity
import android.Manifest
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import app.util.ShadowMmkv
import backend.BackendStandIn
import host.HostMicrophone
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * From the home page: a recording made on the record sheet while the phone is offline waits in the upload queue
 * (nothing reaches the backend); when the network comes back the queue uploads it and its card shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class UploadQueueStartTest {

    private val user = signedInUser()

    init {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.FOREGROUND_SERVICE_MICROPHONE, Manifest.permission.POST_NOTIFICATIONS,
        )
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    private fun cards() = cardsOf(user)

    private fun runUntil(ms: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            Thread.sleep(50)
            compose.mainClock.advanceTimeBy(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return false
    }

    @Test
    fun aRecordingMadeOfflineIsUploadedWhenTheNetworkReturns() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        val shadowConnectivity = shadowOf(connectivity)
        // Offline: no default network, and the app's network callbacks hear it go.
        shadowConnectivity.setDefaultNetworkActive(false)
        shadowConnectivity.networkCallbacks.forEach { it.onLost(network) }

        HostMicrophone.play(utterance("said.wav", 1.6))
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("main_record_shell").fetchSemanticsNodes().isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The record sheet (a double tap on the record button) records; Save after two seconds queues the recording.
        compose.onNodeWithTag("main_record_shell").performTouchInput { click(center) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onNodeWithTag("main_record_shell").performTouchInput { click(center) }
        runUntil(10_000) {
            compose.onAllNodes(SemanticsMatcher("timer at 00:02 or later") { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("00:(0[2-9]|[1-5]\\d)").matches(it.text) }
            }).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Save").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Leave confirm").performClick()
        runUntil(4_000) { false }
        assertTrue("uploaded while offline", uploadedAudio(user).isEmpty() && cards().isEmpty())

        // Back online: the queue picks the recording up.
        shadowConnectivity.setDefaultNetworkActive(true)
        shadowConnectivity.networkCallbacks.forEach { it.onAvailable(network) }
        // The sheet queues without starting the queue: the network's return, or the coordinator's 30 s pass, takes it.
        runUntil(45_000) { cards().isNotEmpty() }
        val card = cards().single()
        val title = card["title"].toString()
        val shown = runUntil(10_000) {
            uploadFinished(card) && compose.onAllNodesWithText(title, substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        assertTrue("card \"$title\" not on the home page", shown)
    }
}
