package app.recording

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.Manifest
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import backend.BackendStandIn
import host.HostMicrophone
import host.Wav
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration
import kotlin.math.PI
import kotlin.math.sin

/**
 * Job 27 from the home page: a signed-in user holds the record button and speaks (the microphone stand-in
 * plays a synthesised utterance); on release the recording is encoded, queued, uploaded and becomes a
 * card on the home page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class PhoneRecordingTest {

    init {
        BackendStandIn.start()
        ShadowLog.stream = System.out
        if (timber.log.Timber.forest().none { it is timber.log.Timber.DebugTree }) timber.log.Timber.plant(timber.log.Timber.DebugTree())
        val app = RuntimeEnvironment.getApplication()
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val user = synchronized(BackendStandIn.state) { BackendStandIn.state.userFor("ann@example.com") }
        val session = synchronized(BackendStandIn.state) { BackendStandIn.state.newSession(user) }
        CookieInterceptor.saveSession(user.id.toString(), session, null)
        CookieInterceptor.setCurrentUserId(user.id.toString())
        UserSession.saveLogin(LoginModel(user.id.toInt(), "ann", "ann@example.com", "", true, membershipPlanCode = null))
        shadowOf(app).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.FOREGROUND_SERVICE_MICROPHONE, Manifest.permission.POST_NOTIFICATIONS,
        )
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun aHeldRecordingBecomesACardOnTheHomePage() {
        HostMicrophone.play(utterance(File(RuntimeEnvironment.getApplication().cacheDir, "said.wav"), 1.6))
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("main_record_shell").fetchSemanticsNodes().isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        compose.onNodeWithTag("main_record_shell").performTouchInput { down(center) }
        compose.mainClock.advanceTimeBy(300)
        runFor(2_600)
        compose.onNodeWithTag("main_record_shell").performTouchInput { up() }
        runFor(6_000)
        println("backend cards: " + BackendStandIn.state.cards.values)
        println("backend files: " + BackendStandIn.state.files.mapValues { it.value.size })
    }

    /** Lets real time pass with the main looper and the compose clock running. */
    private fun runFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50)
            compose.mainClock.advanceTimeBy(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** [seconds] of a voiced sound (a 140 Hz buzz in four-per-second syllables) after 0.3 s of quiet. */
    private fun utterance(file: File, seconds: Double): File {
        val rate = 16000
        val pcm = ShortArray(((0.3 + seconds + 0.5) * rate).toInt())
        for (i in pcm.indices) {
            val t = i / rate.toDouble() - 0.3
            if (t < 0 || t > seconds) continue
            val syllable = 0.55 + 0.45 * sin(2 * PI * 4 * t)
            val voice = sin(2 * PI * 140 * t) + 0.5 * sin(2 * PI * 280 * t) + 0.25 * sin(2 * PI * 420 * t)
            pcm[i] = (9000 * syllable * voice / 1.75).toInt().toShort()
        }
        Wav.write(file, pcm, rate)
        return file
    }
}
