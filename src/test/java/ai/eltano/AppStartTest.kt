package ai.eltano

import app.http.CookieInterceptor
import backend.BackendStandIn
import app.util.ShadowMmkv
import ai.eltano.server.model.LoginModel
import ai.eltano.utils.UserSession
import ai.eltano.ui.MainActivity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/** The start: Android launches MainActivity through App; a signed-out user lands on the login screen. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class AppStartTest {

    /** Animations off, as on a test device: the home page's empty state runs an endless gradient animation. */
    @Before
    fun animationsOff() {
        BackendStandIn.start()
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    @After
    fun releaseBackend() = BackendStandIn.release()

    @Test
    fun signedOutStartShowsLoginScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Twenty steps of 100 ms move the main looper two seconds of virtual time forward, so
        // posts delayed up to that long run before the screen is read.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val texts = screenTexts(activity.window.decorView)
        println("On screen: $texts")
        assertTrue(texts.toString(), texts.contains("Continue with Google"))
        assertTrue(texts.toString(), texts.contains("Continue with email"))
    }

    /** Signed in as the login flow leaves it (session cookie, current user, saved login): the home page's title and tabs. */
    @Test
    fun signedInStartShowsHomePage() {
        CookieInterceptor.saveSession("7", "s-7", null)
        CookieInterceptor.setCurrentUserId("7")
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
            val texts = screenTexts(activity.window.decorView)
            println("On screen: $texts")
            // The tabs are icons named by their titles.
            assertTrue(texts.toString(), texts.containsAll(listOf("Eltano", "listener", "tasks", "idea")))
        } finally {
            // Clears the MMKV shadow even when an assertion fails, so values stored during this
            // test do not reach the next one.
            ShadowMmkv.reset()
        }
    }

    /**
     * Walks the view tree depth first: a Compose root yields its semantics texts, any other group
     * recurses into its children in order, and a plain view yields nothing.
     */
    private fun screenTexts(view: View): List<String> {
        if (view is ViewRootForTest) return collect(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { screenTexts(view.getChildAt(it)) }
    }

    /**
     * Reads the unmerged tree, so nested texts are listed separately rather than joined into a
     * parent. Each node gives its texts, then its content descriptions, then its children's.
     */
    private fun collect(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            node.children.flatMap { collect(it) }
}
