package app.scribe

import ai.eltano.bluetooth.core.BluetoothConnectionManager
import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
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
import app.util.ShadowMmkv
import backend.BackendStandIn
import backend.DeviceRoutes
import device.StandInDevices
import device.StandInScribe
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * From the start (MainActivity, signed in) against the stand-in Scribe and the backend stand-in: a bound
 * Scribe is kept by the keep-alive service (BluetoothConnectionService, its foreground notification), a link that
 * drops unasked is connected again, and unbinding from the device page stops the service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ScribeKeepAliveTest {
    /**
     * This is the inner rule of the chain, so the activity launches only after the setup in rules
     * has run.
     */
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * Assigned in the rule before launch; the test reads the pen's state (received commands,
     * connected, boundAccount) from it.
     */
    private lateinit var scribe: StandInScribe

    /**
     * The outer rule wraps compose, so its setup runs before the activity starts and its finally
     * block runs after the compose rule has finished.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                BackendStandIn.start()
                // Prints every Timber line, whatever its priority, with the throwable and at most
                // 600 characters of its stack trace.
                timber.log.Timber.plant(object : timber.log.Timber.Tree() {
                    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                        println("LOG $tag: $message ${t?.let { it.toString() + it.stackTraceToString().take(600) } ?: ""}")
                    }
                })
                DeviceRoutes.reset()
                // Maps session id s-7 to ann's user under the state's lock; the cookie saved below
                // carries the same id, so the app's requests are served as that user.
                synchronized(BackendStandIn.state) {
                    BackendStandIn.state.sessions["s-7"] = BackendStandIn.state.userFor("ann@example.com")
                }
                CookieInterceptor.saveSession("7", "s-7", null)
                CookieInterceptor.setCurrentUserId("7")
                // User id 7 matches the cookie's current user id "7".
                UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
                // A duration scale of 0 makes animators end at once.
                Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
                // A fixed android_id gives the app the same device id on every run.
                Settings.Secure.putString(app.contentResolver, "android_id", "0123456789abcdef")
                shadowOf(app).grantPermissions(
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                )
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
                // Powered on before launch, so the scan from the home page can find it.
                scribe = StandInScribe("AA:BB:CC:DD:EE:02", "Scribe-K2", "SNK20002", "1.2.3").powerOn()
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
    fun boundScribeIsKeptReconnectedAndReleasedOnUnbind() {
        pair()
        // Bound: the keep-alive service runs in the foreground.
        waitFor { keepAliveNotification() != null }

        // The pen goes off: the link drops unasked, and the service retries 30 s on, while the pen is still off. The
        // pen is switched on again and the user unlocks the phone: the service, told by its screen receiver, finds the
        // link down and reconnects (its second retry, 60 s on).
        val binds = scribe.received.count { it == "HOST_UNIQUE_KEY" }
        // binds is the baseline taken before the drop: only a bind after the reconnect lifts the
        // HOST_UNIQUE_KEY count above it.
        scribe.powerOff()
        waitFor { keepAliveTitle() == "连接断开" }
        // 31 s of looper time passes the 30 s retry while the pen is still off, so that retry
        // fails.
        idle(Duration.ofSeconds(31))
        waitFor { keepAliveTitle() == "连接错误" }
        scribe.powerOn()
        // The pen is on again when the user-present broadcast reaches the service's screen
        // receiver.
        compose.activity.sendBroadcast(android.content.Intent(android.content.Intent.ACTION_USER_PRESENT))
        // 61 s passes the second retry at the 60 s mark.
        idle(Duration.ofSeconds(61))
        // Connected again, and the app takes the pen up again (handshake and bind, its phone key the last step).
        waitFor { scribe.connected && scribe.received.count { it == "HOST_UNIQUE_KEY" } > binds }

        // Unbind from the device page: the service stops (its notification is gone, nothing to restore).
        compose.onNodeWithText("Scribe-K2").performClick()
        waitFor { compose.onAllNodesWithText("Unbind device").fetchSemanticsNodes().isNotEmpty() }
        // This tap only opens the confirm dialog; its confirm button is a second clickable node
        // with the same text, picked by index 1 below.
        compose.onNodeWithText("Unbind device").tap()
        val unbind = hasText("Unbind device") and hasClickAction()
        waitFor { compose.onAllNodes(unbind).fetchSemanticsNodes().size == 2 }
        compose.onAllNodes(unbind)[1].tap()
        waitFor { DeviceRoutes.devices.isEmpty() && scribe.boundAccount == null }
        // Both the notification and the saved restore flag must clear; either one alone does not
        // satisfy the wait.
        waitFor { keepAliveNotification() == null && !BluetoothConnectionManager(compose.activity).shouldRestoreConnection() }
    }

    /**
     * Null while no keep-alive notification is posted.
     */
    private fun keepAliveTitle() = keepAliveNotification()?.extras?.getCharSequence(android.app.Notification.EXTRA_TITLE)?.toString()

    /**
     * Advances the main looper's clock by time and runs the tasks that fall due, with no real
     * waiting.
     */
    private fun idle(time: Duration) = shadowOf(android.os.Looper.getMainLooper()).idleFor(time)

    /**
     * Looks the notification up by the fixed id the test expects the service to use; null once it
     * is cancelled.
     */
    private fun keepAliveNotification() =
        shadowOf(compose.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(1001)

    /** Home page -> My devices -> Set scribe -> the found pen's card -> connected and bound. */
    private fun pair() {
        waitFor { compose.onAllNodesWithText("Eltano").fetchSemanticsNodes().isNotEmpty() }
        // The first clickable node beside the Eltano title that has neither text nor a content
        // description.
        compose.onAllNodes(
            hasClickAction() and hasAnySibling(hasText("Eltano")) and
                SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text),
        )[0].performClick()
        waitFor { compose.onAllNodesWithText("Set scribe").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Set scribe").performClick()
        waitFor { compose.onAllNodesWithText("Scribe-K2").fetchSemanticsNodes().isNotEmpty() }
        // The first OK node, scrolled into view before the click.
        compose.onAllNodesWithText(compose.activity.getString(android.R.string.ok))[0].performScrollTo().performClick()
        waitFor { scribe.boundAccount != null && screen().contains("SNK20002") }
    }

    /**
     * Fires the node's click action directly instead of injecting a touch, so the node's on-screen
     * position does not matter.
     */
    private fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Each round lets compose settle, checks done, advances the looper by 50 ms and sleeps 20 ms;
     * with the 20 s default that is at most 1000 rounds before the error, which lists the screen's
     * texts and the commands the pen received.
     */
    private fun waitFor(seconds: Int = 20, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < deadline) {
            compose.waitForIdle()
            // A condition that throws, for example on a node not yet shown, counts as not done.
            if (runCatching(done).getOrDefault(false)) return
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        throw AssertionError("not reached; on screen: ${screen()} ; pen heard: ${scribe.received}")
    }

    /**
     * Collects from every root, including dialogs and sheets, in the unmerged tree, so each text
     * node's text appears separately.
     */
    private fun screen(): List<String> = compose.onAllNodes(androidx.compose.ui.test.isRoot(), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { texts(it) }

    /**
     * Depth first: a node's texts and content descriptions come before those of its children.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + node.children.flatMap { texts(it) }
}
