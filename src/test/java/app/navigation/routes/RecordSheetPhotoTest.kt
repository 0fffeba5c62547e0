package app.navigation.routes

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.Manifest
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import app.http.CookieInterceptor
import app.util.FakeBackend
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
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
 * Job 28 from the home page: the record sheet (the record button's double tap) records; its camera button opens the
 * preview, whose shutter takes a photo that is kept with the recording (a thumbnail on the sheet, a JPEG in the
 * user's images).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class RecordSheetPhotoTest {

    init {
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        CookieInterceptor.saveSession("7", "s-7", null)
        CookieInterceptor.setCurrentUserId("7")
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun aPhotoTakenOnTheRecordSheetIsKeptWithTheRecording() {
        compose.waitForIdle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.onNodeWithTag("main_record_shell").performTouchInput { click(center) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onNodeWithTag("main_record_shell").performTouchInput { click(center) }
        compose.waitForIdle()

        FakeBackend.waitFor { compose.onAllNodesWithContentDescription("Camera").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Camera").performClick()
        compose.waitForIdle()
        compose.onNodeWithContentDescription("Take photo").performClick()
        FakeBackend.waitFor {
            compose.waitForIdle()
            compose.onAllNodesWithContentDescription("Remove photo").fetchSemanticsNodes().isNotEmpty()
        }

        val photos = UserSession.getUserDir("images")!!.listFiles().orEmpty().filter { it.name.endsWith(".jpg") }
        assertEquals(1, photos.size)
        val bytes = photos[0].readBytes()
        assertTrue(bytes.size > 100 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())
    }
}
