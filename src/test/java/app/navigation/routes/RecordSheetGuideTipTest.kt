/*
 * Drives MainActivity's home screen for a server-side user whose tip flags are all on. The
 * property initializer starts BackendStandIn and creates the user. The init block then writes the
 * user's tip_flag map, session and local login, and all of this happens before the compose rule
 * launches the activity. The test double-taps the record shell, sees the mark tip, closes it, and
 * then checks that the flag is false both in UserSession and, by polling, in the user's stored
 * profile.
 */
package app.navigation.routes

import ai.eltano.server.model.LoginModel
import ai.eltano.server.model.TipFlag
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import app.http.CookieInterceptor
import app.util.FakeBackend
import app.util.ShadowMmkv
import backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * From the home page: a user whose meeting-mark tip flag is set opens the record sheet (the record button's
 * double tap); the sheet shows the tip over the recording screen, and dismissing it clears the flag in the session
 * and on the server (PATCH user/profile with tip_flag).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class RecordSheetGuideTipTest {

    /**
     * Property initializers run before the init block, so the backend is running and the user
     * exists when init writes its profile and session. System.nanoTime gives every test instance
     * its own email, so an earlier user record is never reused.
     */
    private val user = run {
        BackendStandIn.start()
        BackendStandIn.state.userFor("tip-${System.nanoTime()}@example.com")
    }

    init {
        // With the animator duration scale at 0, Android animators end at once, so the sheet's
        // transitions do not hold up the idle waits.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // The local TipFlag and the server's tip_flag map both start with all five flags true, so
        // client and server agree before the dismissal. Only is_guide_meeting_mark_show_1 is later
        // expected to turn false.
        val flags = TipFlag(true, true, true, true, true)
        user.profile["tip_flag"] = mapOf(
            "is_guide_talk2u_in_card_detail_tip_show" to true, "is_guide_home_meeting_tip_show_1" to true,
            "is_guide_home_meeting_milestone_tip_show_1" to true, "is_guide_set_speakers_show_1" to true,
            "is_guide_meeting_mark_show_1" to true,
        )
        // The session is made by the same BackendStandIn state that holds the user and is saved
        // under the user's id, which then becomes the current one.
        CookieInterceptor.saveSession(user.id.toString(), BackendStandIn.state.newSession(user), null)
        CookieInterceptor.setCurrentUserId(user.id.toString())
        // The local login carries the server user's id and email and the all-true flags, so the
        // session's copy of the flags matches the server's.
        UserSession.saveLogin(LoginModel(user.id.toInt(), "ann", user.email, "", true, tipFlag = flags, membershipPlanCode = null))
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun theRecordSheetShowsTheMarkTipAndItsDismissalReachesTheServer() {
        compose.waitForIdle()
        // The record button ignores a press within 400 ms of the last one by elapsedRealtime, which starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Two taps 100 ms of looper time apart make the double tap that opens the record sheet.
        compose.onNodeWithTag("main_record_shell").performTouchInput { click(center) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onNodeWithTag("main_record_shell").performTouchInput { click(center) }
        compose.waitForIdle()

        // The tip is found by its literal English text, so a change to the tip's wording breaks
        // this lookup.
        compose.onNodeWithText("Guide home meetings mark tips").assertExists()
        // The close control is matched by its literal content description, and exactly one node
        // may carry it.
        compose.onNodeWithContentDescription("关闭").performClick()
        compose.waitForIdle()

        // A null tip flag fails here too, since assertEquals compares against false and null is
        // not equal to false.
        assertEquals(0, compose.onAllNodesWithText("Guide home meetings mark tips").fetchSemanticsNodes().size)
        assertEquals(false, UserSession.getUserInfo()?.tipFlag?.shouldShowGuideMeetingMark)
        // The server side is polled rather than read once. A missing or non-map tip_flag gives
        // null, which is not false, so polling continues. The read locks BackendStandIn.state,
        // which serializes it with any code that locks the same object.
        FakeBackend.waitFor {
            synchronized(BackendStandIn.state) {
                (user.profile["tip_flag"] as? Map<*, *>)?.get("is_guide_meeting_mark_show_1") == false
            }
        }
    }
}
