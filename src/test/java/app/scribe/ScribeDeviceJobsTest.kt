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
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import backend.BackendStandIn
import backend.DeviceRoutes
import device.StandInDevices
import device.StandInScribe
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
 * The Scribe's jobs from the start (MainActivity, signed in) against the stand-in Scribe (stubs/device) and the
 * backend stand-in: the home page's device button opens "My devices", whose Scribe row opens the scan sheet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ScribeDeviceJobsTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var scribe: StandInScribe

    /** Signed in (as the login flow leaves it), Bluetooth on and allowed, the stand-in Scribe switched on: then the app starts. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                BackendStandIn.start()
                timber.log.Timber.plant(object : timber.log.Timber.Tree() {
                    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                        if (priority >= android.util.Log.INFO || tag?.contains("Scribe") == true) println("LOG $tag: $message ${t?.let { it.toString() + it.stackTraceToString().take(600) } ?: ""}")
                    }
                })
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
                scribe = StandInScribe("AA:BB:CC:DD:EE:01", "Scribe-A1", "SNA10001", "1.2.3", batteryPercent = 76).powerOn()
                try {
                    base.evaluate()
                } finally {
                    StandInDevices.reset()
                    ShadowMmkv.reset()
                }
            }
        }
    }).around(compose)

    /** Scan, connect, handshake and bind; the device page shows the pen's serial and firmware. */
    @Test
    fun pairTheScribeFromTheHomePage() {
        pair()
        waitFor { screen().containsAll(listOf("SNA10001", "1.2.3")) }
        val device = DeviceRoutes.devices.values.single()
        assertEquals("SNA10001", device["serial_number"])
        assertEquals("AA:BB:CC:DD:EE:01", device["mac_address"])
        assertEquals("ann@example.com", BackendStandIn.state.users.values.first { it.id == device["user_id"] }.email)
        // The pen took the bind: the handshake's account and the phone's key (sent after the bind's ack).
        assertEquals("7", scribe.boundAccount)
        waitFor { scribe.hostKey?.length == 36 }
        // The bound pen is kept by the keep-alive service (its device saved for the restore).
        val keepAlive = ai.eltano.bluetooth.core.BluetoothConnectionManager(compose.activity)
        waitFor { keepAlive.shouldRestoreConnection() && keepAlive.getLastConnectedDeviceAddress() == scribe.address }
    }

    /**
     * From the device page: the battery the pen reports; rename (sent to the pen, PATCH device/{id});
     * the USB access switch of the settings page (sent to the pen); unbind (DELETE device/{id}, the pen's unbind).
     */
    @Test
    fun renameSwitchAndUnbindTheScribe() {
        pair()
        waitFor { screen().contains("76%") }

        compose.onNodeWithText("Scribe-A1").performClick()
        waitFor { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextReplacement("Desk Scribe")
        compose.onNodeWithText("Save").performClick()
        waitFor { scribe.name == "Desk Scribe" && DeviceRoutes.devices.values.single()["name"] == "Desk Scribe" }
        waitFor { screen().contains("Desk Scribe") }

        compose.onNodeWithText("Settings").tap()
        waitFor { screen().contains("USB access") }
        compose.onAllNodes(isToggleable())[0].tap()
        waitFor { scribe.usbAccessAllowed }
        compose.onAllNodesWithContentDescription("Close sheet").fetchSemanticsNodes().size.let { n ->
            compose.onAllNodesWithContentDescription("Close sheet")[n - 1].tap()
        }
        waitFor { !screen().contains("USB access") }

        waitFor { compose.onAllNodesWithText("Unbind device").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Unbind device").tap()
        // The dialog's confirm button: the second clickable "Unbind device".
        val unbind = hasText("Unbind device") and hasClickAction()
        waitFor { compose.onAllNodes(unbind).fetchSemanticsNodes().size == 2 }
        compose.onAllNodes(unbind)[1].tap()
        waitFor { DeviceRoutes.devices.isEmpty() && scribe.boundAccount == null && !scribe.connected }
    }

    /** Home page -> My devices -> Set scribe -> the found pen's card -> connected and bound. */
    private fun pair() {
        waitFor { compose.onAllNodesWithText("Eltano").fetchSemanticsNodes().isNotEmpty() }
        // The top bar's first icon without a label: the devices button (then calendar, settings).
        compose.onAllNodes(
            hasClickAction() and hasAnySibling(hasText("Eltano")) and
                SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text),
        )[0].performClick()
        waitFor { compose.onAllNodesWithText("Set scribe").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Set scribe").performClick()
        waitFor { compose.onAllNodesWithText("Scribe-A1").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText(compose.activity.getString(android.R.string.ok))[0].performScrollTo().performClick()
        waitFor { scribe.boundAccount != null && screen().contains("SNA10001") }
    }

    /** A tap through the node's click action (the sheets may reach below the test window). */
    private fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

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
