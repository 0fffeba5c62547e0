package app.briralia

import ai.eltano.ui.MainActivity
import ai.eltano.ui.settings.FunctionKey
import android.Manifest
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasImeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.input.ImeAction
import app.recording.cardsOf
import app.recording.signedInUser
import app.recording.uploadFinished
import app.recording.uploadedAudio
import app.recording.utterance
import app.util.MmkvManager
import app.util.ShadowMmkv
import backend.DialogRoutes
import com.tencent.mmkv.MMKV
import host.HostMicrophone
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
 * From the home page, through the first commit's CaptureResultHandler: a held record button's recording
 * is transcribed (audio/transcription_inline on the stand-in) and shown for confirmation; confirmed with the ask
 * function on, it is asked and its answer shows in the home page's discussion. A hold under a second shows "No speech
 * detected." and sends nothing. The text entry's bar makes a typed reminder a card even with the ask function on, and
 * other text a card while the ask function is off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class VoiceAskTest {

    private val user = signedInUser()

    init {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.FOREGROUND_SERVICE_MICROPHONE, Manifest.permission.POST_NOTIFICATIONS,
        )
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    /** The ask function's switch, where the settings' function page keeps it. */
    private fun askFunction(on: Boolean) {
        MMKV.mmkvWithID(MmkvManager.scopeKey("default")).encode(FunctionKey.FUNC_ASK_ENABLED.key, on)
    }

    private fun homeShown() {
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("main_record_shell").fetchSemanticsNodes().isNotEmpty() }
        // The record button ignores a hold within 400 ms of the last one by elapsedRealtime, which starts near 0 here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Holds the home page's record button for [ms] of real time (the microphone runs at its real pace). */
    private fun hold(ms: Long) {
        homeShown()
        compose.onNodeWithTag("main_record_shell").performTouchInput { down(center) }
        compose.mainClock.advanceTimeBy(300)
        runUntil(ms) { false }
        compose.onNodeWithTag("main_record_shell").performTouchInput { up() }
    }

    /** Lets real time pass with the main looper and the compose clock running, until [done] or [ms]. */
    private fun runUntil(ms: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            Thread.sleep(50)
            compose.mainClock.advanceTimeBy(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return false
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Types [text] into the home page's text bar and sends it. */
    private fun type(text: String) {
        homeShown()
        compose.onNodeWithTag("main_text_entry").performClick()
        compose.waitForIdle()
        compose.onNode(hasSetTextAction() and hasImeAction(ImeAction.Send)).performTextInput(text)
        compose.onNodeWithContentDescription("send").performClick()
    }

    /** True once the stand-in holds a card of [text] and the home page's [tab] shows its title. */
    private fun cardShown(text: String, tab: String): Boolean {
        if (!runUntil(20_000) { cardsOf(user).any { it.toString().contains(text) } }) return false
        val card = cardsOf(user).first { it.toString().contains(text) }
        compose.onNode(hasContentDescription(tab) and hasClickAction()).performClick()
        return runUntil(10_000) { uploadFinished(card) && shown(card["title"].toString()) }
    }

    @Test
    fun aHeldQuestionIsShownAskedWhenConfirmedAndAnswered() {
        askFunction(true)
        HostMicrophone.play(utterance("said.wav", 1.6))
        hold(2_600)
        assertTrue("no recognised text", runUntil(20_000) { shown(" bytes") })
        val recognised = compose.onNode(hasSetTextAction()).fetchSemanticsNode().config[SemanticsProperties.EditableText].text
        compose.onNodeWithText("Confirm").performClick()
        val answer = DialogRoutes.answerOf(recognised.trim(), null)
        assertTrue("no answer shown", runUntil(20_000) { shown(answer) })
        assertTrue(DialogRoutes.threads.values.any { t -> t.userId == user.id && t.messages.any { it["content"] == recognised.trim() } })
        assertEquals(emptyList<Any>(), cardsOf(user))
    }

    @Test
    fun aHoldUnderOneSecondIsNotAsked() {
        askFunction(true)
        HostMicrophone.play(utterance("short.wav", 0.5))
        hold(200)
        assertTrue(runUntil(10_000) { shown("No speech detected.") })
        runUntil(2_000) { false }
        assertTrue(compose.onAllNodesWithText("Confirm").fetchSemanticsNodes().isEmpty())
        assertEquals(emptyList<Any>(), cardsOf(user))
        assertTrue(uploadedAudio(user).isEmpty())
        assertTrue(DialogRoutes.threads.values.none { it.userId == user.id })
    }

    @Test
    fun aTypedReminderBecomesACardEvenWithTheAskFunctionOn() {
        askFunction(true)
        type("todo call the bank at 9:30")
        assertTrue("reminder card not on the home page", cardShown("call the bank", "idea"))
        assertTrue(DialogRoutes.threads.values.none { it.userId == user.id })
    }

    @Test
    fun otherTypedTextBecomesACardWhileTheAskFunctionIsOff() {
        askFunction(false)
        type("Notes for the quarterly planning meeting")
        assertTrue("text card not on the home page", cardShown("quarterly planning", "idea"))
        assertTrue(DialogRoutes.threads.values.none { it.userId == user.id })
    }
}
