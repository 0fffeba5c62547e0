package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import backend.AsrModel
import backend.AsrRoutes
import backend.BackendStandIn
import backend.CardRoutes
import backend.FileRoutes
import host.Wav
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import kotlin.math.PI
import kotlin.math.sin

/**
 * A card's audio transcribed on the device from its detail: "Fast offline transcription" asks to download
 * the models (none on the phone yet), the download comes from the backend stand-in (config/transcription_model ->
 * the model archive), the recording is decoded and recognized by the sherpa-onnx stand-in, and the transcript is
 * saved to the card on the server (PATCH card/{id} with text_info and is_local_transcript) and shown.
 * The errors show as the app's messages: a recording that can't be had, and models the server doesn't offer.
 *
 * The recording is decoded by the host's codec stand-ins (stubs/host). LocalSherpaEngine checks its native library with System.loadLibrary: instrumented by Robolectric (the host),
 * that call is a no-op, as the library is there on a phone with the sherpa-onnx AAR.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv", "app.asr.LocalSherpaEngine"], shadows = [ShadowMmkv::class])
class OfflineTranscriptionTest {
    private val state = BackendStandIn.state
    private val cardId: Int
    private val audioKey: String

    init {
        BackendStandIn.start()
        val app = RuntimeEnvironment.getApplication()
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val user = state.userFor("asr-${System.nanoTime()}@example.com")
        val session = state.newSession(user)
        CookieInterceptor.saveSession(user.id.toString(), session, null)
        CookieInterceptor.setCurrentUserId(user.id.toString())
        UserSession.saveLogin(LoginModel(user.id.toInt(), "ann", user.email, "", true, membershipPlanCode = null))
        val card = CardRoutes.newCard(user, 2, "", audio = mapOf("url" to FileRoutes.uploadUrl("card-${System.nanoTime()}.m4a"), "duration" to 2.5), title = "Standup")
        card["text_info"] = null
        cardId = (card["id"] as Long).toInt()
        audioKey = (card["audio_info"] as Map<*, *>)["url"].toString().substringAfterLast('/')
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() {
        AsrRoutes.models.clear()
        ShadowMmkv.reset()
    }

    /** The card's recording, as the phone's recorder stand-in writes it (a WAV file): 0.5 s of silence, 1.5 s of a 440 Hz tone at 0.3 of full scale, 0.5 s of silence, 16 kHz mono. */
    private val recording: ByteArray = File.createTempFile("recording", ".wav").let { file ->
        Wav.write(file, ShortArray(40_000) { i ->
            if (i in 8_000 until 32_000) (0.3 * 32767 * sin(2 * PI * 440 * i / 16_000)).toInt().toShort() else 0
        }, 16_000)
        file.readBytes().also { file.delete() }
    }

    private fun openDetailAndTranscribe() {
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Standup").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Standup")[0].performClick()
        val offline = compose.activity.getString(R.string.fast_offline_transcription)
        compose.waitUntil(10_000) { compose.onAllNodesWithText(offline).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(offline).performClick()
        // No model on the phone yet: the app asks before downloading.
        val download = compose.activity.getString(R.string.basic_transcription_download)
        compose.waitUntil(10_000) { compose.onAllNodesWithText(download).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(download).performClick()
    }

    @Test
    fun cardAudioIsTranscribedOnTheDeviceAndSavedToTheCard() {
        fun model(name: String, vararg files: String) = AsrModel(name, "v1", listOf("en"),
            files.associateWith { "$name $it".toByteArray() } + ("tokens.txt" to "<blk> 0\nspeech 1\n".toByteArray()))
        AsrRoutes.models["nemo-canary"] = model("nemo-canary", "encoder.int8.onnx", "decoder.int8.onnx")
        AsrRoutes.models["sense-voice"] = model("sense-voice", "model.int8.onnx")
        state.files[audioKey] = recording

        openDetailAndTranscribe()

        // The tone is 1.5 s long at 0.3 of full scale (RMS 0.21 = -13 dB).
        val transcript = "1.5 s of speech at -13 dB"
        compose.waitUntil(20_000) { compose.onAllNodesWithText(transcript, substring = true).fetchSemanticsNodes().isNotEmpty() }
        val saved = synchronized(state) { state.cards[cardId.toLong()] }!!
        assertTrue(saved.toString(), saved.toString().contains(transcript) && saved["is_local_transcript"] == true)
    }

    @Test
    fun missingRecordingAndMissingModelShowTheAppsMessages() {
        // The card's recording is not on the server.
        openDetailAndTranscribe()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("No audio available for cardId=$cardId").fetchSemanticsNodes().isNotEmpty() }

        // With the recording there, the server offers no model: the download falls back to the model's own
        // address (on github.com), which can't be reached; the failure's cause is the message.
        state.files[audioKey] = recording
        compose.onNodeWithText(compose.activity.getString(R.string.retry)).performClick()
        val download = compose.activity.getString(R.string.basic_transcription_download)
        compose.waitUntil(10_000) { compose.onAllNodesWithText(download).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(download).performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("github.com", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(synchronized(state) { state.cards[cardId.toLong()]!!["text_info"] } == null)
    }
}
