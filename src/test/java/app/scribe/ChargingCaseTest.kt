package app.scribe

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.http.CookieInterceptor
import ai.eltano.bluetooth.ScribeConnectedSyncStateTest.ShadowMmkvBytes
import app.util.ShadowMmkv
import backend.BackendStandIn
import backend.DeviceRoutes
import device.StandInCase
import device.StandInDevices
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The charging case's jobs from the start (MainActivity, signed in) against the stand-in case (stubs/device) and
 * the backend stand-in: the home page's device button opens "My devices", whose case row opens the case scan.
 */
@RunWith(RobolectricTestRunner::class)
// MMKV with byte arrays: the case's session key is stored as bytes.
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkvBytes::class])
class ChargingCaseTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var case: StandInCase

    /** Signed in (as the login flow leaves it), Bluetooth on and allowed, the stand-in case switched on: then the app starts. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                BackendStandIn.start()
                DeviceRoutes.reset()
                timber.log.Timber.plant(object : timber.log.Timber.Tree() {
                    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                        if (tag?.contains("Case") == true || tag?.contains("Ble") == true || message.contains("Case") || message.contains("DFU")) println("LOG $tag: $message ${t ?: ""}")
                    }
                })
                synchronized(BackendStandIn.state) {
                    BackendStandIn.state.sessions["s-8"] = BackendStandIn.state.userFor("bea@example.com")
                }
                CookieInterceptor.saveSession("8", "s-8", null)
                CookieInterceptor.setCurrentUserId("8")
                UserSession.saveLogin(LoginModel(8, "bea", "bea@example.com", "", true, membershipPlanCode = null))
                Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
                shadowOf(app).grantPermissions(
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                )
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
                case = StandInCase("AA:BB:CC:DD:EE:02", "Case-C1", "FSC0000000000000C1", "1.2.0.0", batteryPercent = 64).powerOn()
                try {
                    base.evaluate()
                } finally {
                    timber.log.Timber.uprootAll()
                    StandInCase.reset()
                    StandInDevices.reset()
                    ShadowMmkv.reset()
                    ShadowMmkvBytes.BYTES.clear()
                }
            }
        }
    }).around(compose)

    /**
     * Scan, connect, handshake and bind (POST device type 1); the case page shows its serial, firmware and
     * battery; rename (PATCH device/{id}, then sent to the case); unbind (DELETE device/{id}, the case's unbind).
     */
    @Test
    fun pairRenameAndUnbindTheCase() {
        pair()
        val device = DeviceRoutes.devices.values.single()
        assertEquals(1, device["type"])
        assertEquals("AA:BB:CC:DD:EE:02", device["mac_address"])
        assertEquals("bea@example.com", BackendStandIn.state.users.values.first { it.id == device["user_id"] }.email)

        // The page's name row (the My devices sheet below lists the case by its name too).
        compose.onNode(hasText("Device name") and hasText("Case-C1")).tap()
        waitFor { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextReplacement("Desk case")
        compose.onNodeWithText("Save").tap()
        waitFor { DeviceRoutes.devices.values.single()["name"] == "Desk case" && case.name == "Desk case" }
        waitFor { screen().contains("Desk case") }

        compose.onNodeWithText("Unbind device").tap()
        val unbind = hasText("Unbind device") and hasClickAction()
        waitFor { compose.onAllNodes(unbind).fetchSemanticsNodes().size == 2 }
        compose.onAllNodes(unbind)[1].tap()
        waitFor { DeviceRoutes.devices.isEmpty() && case.boundAccountKey == null && !case.connected }
    }

    /**
     * From the case page's firmware row: the server's newer image is offered, downloaded, written to the case
     * through the DFU stand-in; the restarted case is found again, its version checked and reported (PATCH device/{id}).
     */
    @Test
    fun updateTheCaseFirmware() {
        DeviceRoutes.publishFirmware(
            "scribe_case", "1.3.0.0", "VER:1.3.0.0\n".toByteArray() + ByteArray(3000) { (it * 7).toByte() },
            description = """{"en":"Steadier charging","zh":"充电更稳定"}""",
        )
        pair()
        compose.onNode(hasText("1.2.0.0") and hasClickAction()).tap()
        waitFor { screen().contains("Update now") }
        compose.onNodeWithText("Update now").tap()
        // The image reaches the case, which restarts into it; the app finds it again, checks its version and reports it.
        waitFor(60) { case.firmwareVersion == "1.3.0.0" && case.restarts == 1 }
        waitFor(60) { screen().contains("Install complete") && DeviceRoutes.devices.values.single()["version"] == "1.3.0.0" }
    }

    /** Home page -> My devices -> the charging case row (its scan) -> the found case's card -> connected and bound: its page. */
    private fun pair() {
        waitFor { compose.onAllNodesWithText("Eltano").fetchSemanticsNodes().isNotEmpty() }
        // The top bar's first icon without a label: the devices button (then calendar, settings).
        compose.onAllNodes(
            hasClickAction() and hasAnySibling(hasText("Eltano")) and
                SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text),
        )[0].performClick()
        waitFor { compose.onAllNodesWithText("Charging case").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Charging case").performClick()
        waitFor { compose.onAllNodesWithText("Case-C1").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText(compose.activity.getString(android.R.string.ok))[0].performScrollTo().performClick()
        waitFor { case.boundAccountKey != null && DeviceRoutes.devices.isNotEmpty() }
        waitFor { screen().containsAll(listOf("FSC0000000000000C1", "1.2.0.0", "64%")) }
    }

    /** A tap through the node's click action (the sheets may reach below the test window). */
    private fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Waits for [done], the app's clock going on with the real one (its timers must not run ahead of the case's link),
     * but by a quarter second at most between two looks: on a slow machine an answer of the case is handled before
     * the app's link timers see it late.
     */
    private fun waitFor(seconds: Int = 30, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        var last = System.currentTimeMillis()
        while (System.currentTimeMillis() < deadline) {
            compose.waitForIdle()
            if (runCatching(done).getOrDefault(false)) return
            val now = System.currentTimeMillis()
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis((now - last).coerceIn(10L, 250L)))
            last = now
            Thread.sleep(20)
        }
        throw AssertionError("not reached; on screen: ${screen()} ; case heard: ${case.received}")
    }

    private fun screen(): List<String> = compose.onAllNodes(androidx.compose.ui.test.isRoot(), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { texts(it) }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + node.children.flatMap { texts(it) }
}
