package app.scribe

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import app.http.CookieInterceptor
import app.util.MmkvManager
import app.util.ShadowMmkv
import backend.BackendStandIn
import backend.DeviceRoutes
import device.StandInDevices
import device.StandInScribe
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The Scribe's firmware update from the start (MainActivity, signed in) against the stand-in Scribe (its DFU mode in
 * stubs/device), the Realtek DFU stand-in (stubs/com/realsil) and the backend stand-in's published firmware.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ScribeOtaTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var scribe: StandInScribe

    /** An image as the stand-in pen checks it: its version line, then the body. */
    private val image = "VER:1.3.0\n".toByteArray() + ByteArray(3000) { (it * 7).toByte() }

    /** Signed in, Bluetooth on and allowed, phone charged and online, the stand-in Scribe switched on: then the app starts. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, description ->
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
                shadowOf(app.getSystemService(BatteryManager::class.java)!!).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)
                val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
                shadowOf(connectivity).setNetworkCapabilities(
                    connectivity.activeNetwork,
                    ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) },
                )
                if (description.methodName == "anInterruptedUpdateIsOfferedAgain") {
                    // The last run stopped during the transfer: the firmware page's stored session is left.
                    MmkvManager.putString(
                        "ota_session_active",
                        """{"deviceTypePrefix":"scribe","mac":"AA:BB:CC:DD:EE:01","targetVersion":"1.3.0","currentVersion":"1.2.3",""" +
                            """"deviceId":"1002","phase":"TRANSFERRING","startedAt":1}""",
                    )
                }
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

    /**
     * A newer firmware is published; from the device page the user opens the firmware page and updates.
     * The image is downloaded, the DFU writes it to the pen in packets, the pen restarts on it, and the app
     * verifies the version the pen reports, shows the installed update and tells the server.
     */
    @Test
    fun updateTheScribeFromTheDevicePage() {
        pair()
        DeviceRoutes.publishFirmware("scribe", "1.3.0", image, description = """{"en":"Faster sync"}""")

        compose.onNodeWithText("1.2.3").tap()
        waitFor { screen().contains("Faster sync") && screen().contains("Update now") }
        compose.onNodeWithText("Update now").tap()
        waitFor { screen().contains("Transferring firmware") }

        waitFor(120) { screen().contains("Install complete") }
        assertEquals("1.3.0", scribe.firmwareVersion)
        assertArrayEquals(image, scribe.lastOtaImage)
        waitFor { DeviceRoutes.devices.values.single()["version"] == "1.3.0" }
    }

    /**
     * With a required firmware on the server, the pen's connect raises the update reminder over the app
     * (a required one can't be put off); "Update now" opens the firmware page of that version.
     */
    @Test
    fun theReminderOpensTheUpdate() {
        DeviceRoutes.publishFirmware("scribe", "1.3.0", image, description = """{"en":"Faster sync"}""", forced = true)
        pair()
        waitFor { screen().contains("Scribe 1.3.0") }
        assertTrue(screen().toString(), !screen().contains("Remind me later"))
        compose.onAllNodesWithText("Update now")[0].tap()
        waitFor { screen().contains("Faster sync") && !screen().contains("Scribe 1.3.0") }
    }

    /**
     * An update the app was stopped in (its session stored at the transfer, as the firmware page stores it;
     * see the rule) is offered again at the start;
     * with the pen not yet connected, "Connect device" opens the scan sheet, where the pen is found.
     */
    @Test
    fun anInterruptedUpdateIsOfferedAgain() {
        waitFor { screen().contains("Firmware update not finished") }
        compose.onNodeWithText("Connect device").tap()
        waitFor { screen().contains("Scribe-A1") && !screen().contains("Firmware update not finished") }
    }

    /** Home page -> My devices -> Set scribe -> the found pen's card -> connected and bound, on the device page. */
    private fun pair() {
        waitFor { compose.onAllNodesWithText("Eltano").fetchSemanticsNodes().isNotEmpty() }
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

    private fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Waits for [done], the app's clock (the main looper's) going on as fast as the real one: the pen's link, the
     * download and the server answer in real time, and the update's timers (the wait for the pen's DFU mode, the
     * 60 s wait for its restart) must not run ahead of them.
     */
    private fun waitFor(seconds: Int = 30, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        var last = System.currentTimeMillis()
        while (System.currentTimeMillis() < deadline) {
            compose.waitForIdle()
            if (runCatching(done).getOrDefault(false)) return
            val now = System.currentTimeMillis()
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(maxOf(10L, now - last)))
            last = now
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
