/*
 * Drives the home record button, tagged main_record_shell, through raw touch input in
 * MainActivity, with a signed-in session saved in init. The first test holds a press without any
 * granted permission and moves the compose clock past the tap windows. It then checks through
 * Robolectric's shadow activity that RECORD_AUDIO was requested and that the press-recording flag
 * of DiscussViewModel stayed false, and lifts the finger afterwards. The second test adds an empty
 * "record" route, taps twice and expects to land there. Both tests first advance the main looper
 * by a second so the hold cooldown has already passed.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)

package app.cardlist

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.Manifest
import android.os.Looper
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * On the home page: the record button runs the first commit's LongPressRecordHandler. A hold (past the
 * 100 + 100 ms tap windows) checks the recording permissions first; without them nothing records (the press flag
 * stays down) and the page asks for the microphone; a double tap opens the record sheet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class HomeRecordLongPressTest {

    /**
     * Runs before the rule launches the activity, so the page starts signed in.
     */
    init {
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        CookieInterceptor.saveSession("7", "s-7", null)
        CookieInterceptor.setCurrentUserId("7")
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun aHoldWithoutTheMicrophoneAsksForItAndDoesNotRecord() {
        // Taken from the "main" entry, the same entry that DetailNavHost composes in.
        lateinit var discuss: DiscussViewModel
        compose.runOnUiThread {
            compose.activity.setContent {
                val nav = rememberNavController()
                SharedTransitionLayout {
                    NavHost(nav, "main") {
                        composable("main") {
                            discuss = hiltViewModel<DiscussViewModel>()
                            CardDetailComposables.DetailNavHost(nav, {}, {}, {}, {}, {}, 0, false, this@SharedTransitionLayout, this)
                        }
                    }
                }
            }
        }
        compose.waitForIdle()
        // The handler ignores a hold within 400 ms of the last one by SystemClock.elapsedRealtime(), which starts near 0 here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Presses down without lifting, which begins a hold rather than a tap.
        compose.onNodeWithTag("main_record_shell").performTouchInput { down(center) }
        // 500 ms is well past the 200 ms that the two tap windows add up to, so the gesture counts
        // as a hold.
        compose.mainClock.advanceTimeBy(500)
        compose.waitForIdle()

        // lastRequestedPermission is null when nothing was asked for; orEmpty turns that into an
        // empty list, so the assertion fails with its message instead of throwing.
        val asked = shadowOf(compose.activity).lastRequestedPermission?.requestedPermissions.orEmpty().toList()
        assertTrue(asked.toString(), Manifest.permission.RECORD_AUDIO in asked)
        // The permission check comes before recording, so with no permission granted the flag
        // stays down.
        assertFalse(discuss.pressRecordingFlow.value)
        // Lifts the finger so the gesture started above ends.
        compose.onNodeWithTag("main_record_shell").performTouchInput { up() }
    }

    /** Two quick taps (the handler's double tap: within 300 ms and the double-tap slop) open the record sheet. */
    @Test
    fun aDoubleTapOpensTheRecordSheet() {
        lateinit var nav: NavHostController
        compose.runOnUiThread {
            compose.activity.setContent {
                nav = rememberNavController()
                SharedTransitionLayout {
                    NavHost(nav, "main") {
                        composable("main") {
                            CardDetailComposables.DetailNavHost(nav, {}, {}, {}, {}, {}, 0, false, this@SharedTransitionLayout, this)
                        }
                        // An empty destination, so navigating to "record" succeeds and shows up as
                        // the current route.
                        composable("record") {}
                    }
                }
            }
        }
        compose.waitForIdle()
        // Moves the elapsed clock, which starts near zero, past the cooldown before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.onNodeWithTag("main_record_shell").performTouchInput { click(center) }
        // The taps land 100 ms apart at the same point, inside the 300 ms double-tap window and
        // the slop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onNodeWithTag("main_record_shell").performTouchInput { click(center) }
        compose.waitForIdle()
        // The double tap must have navigated from "main" to the "record" route.
        assertEquals("record", nav.currentDestination?.route)
    }
}
