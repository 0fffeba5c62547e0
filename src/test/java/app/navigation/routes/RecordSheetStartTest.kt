/*
 * Hosts the record sheet alone in a two-destination NavHost inside MainActivity and checks that
 * opening it with RECORD_AUDIO granted starts a recording whose session type is LISTEN_TOGETHER.
 * Init stores a session and local login for user 7 before the compose rule starts the activity.
 * The test replaces the activity's content, opens the sheet from a LaunchedEffect on main, polls
 * the RecordingViewModel's recordingManager, and finally cancels the recording.
 */
package app.navigation.routes

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.SessionType
import ai.eltano.utils.UserSession
import android.Manifest
import android.os.Looper
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import app.cardlist.DiscussViewModel
import app.cardlist.RecordingViewModel
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The "record" sheet (the first commit's NavContentLambda id 2) opened from the home page with the
 * microphone granted starts a "listen together" phone recording (its session is of that type), which its
 * Save button (stopAndUploadListenTogether) then queues.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class RecordSheetStartTest {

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
    fun theOpenedSheetStartsAListenTogetherPhoneRecording() {
        // The grant is made before setContent, so it is already in place when the sheet first
        // composes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        lateinit var recording: RecordingViewModel
        compose.runOnUiThread {
            compose.activity.setContent {
                val nav = rememberNavController()
                NavHost(nav, "main") {
                    composable("main") {
                        recording = hiltViewModel<RecordingViewModel>()
                        val discuss = hiltViewModel<DiscussViewModel>()
                        // LaunchedEffect(Unit) runs once, on first composition, and turns the
                        // record screen on in DiscussViewModel before the sheet is navigated to.
                        LaunchedEffect(Unit) {
                            discuss.setShowRecordScreen(true)
                            nav.navigate("record")
                        }
                    }
                    // The record route shows the content that NavContentLambda yields for id 2,
                    // applied to the back-stack entry.
                    dialog("record") { NavContentLambda(nav, 2)(it) }
                }
            }
        }
        compose.waitForIdle()
        // Polls up to 50 rounds 100 ms apart, about 5 s, idling the main looper each round so
        // posted work runs. return@repeat only ends the current round, so once the type matches,
        // the remaining rounds return at once without sleeping.
        repeat(50) {
            if (recording.recordingManager.lastSessionType == SessionType.LISTEN_TOGETHER) return@repeat
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The loop never fails on its own. This assert is what fails if the type never arrived.
        assertEquals(SessionType.LISTEN_TOGETHER, recording.recordingManager.lastSessionType)
        // The recording is dropped again, so nothing runs on after the test.
        compose.runOnUiThread { recording.cancelRecording() }
        compose.waitForIdle()
    }
}
