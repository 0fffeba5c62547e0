/*
 * Both tests sign a user in with all five tip flags set, drive GuideTipSync against a FakeBackend
 * and inspect the PATCH requests recorded in seen. The first checks the local update and the
 * request body for one tip. The second checks that a failed sync's retry never sends a flag set
 * older than a later successful one.
 */
package ai.eltano.async

import ai.eltano.server.UserServer
import ai.eltano.server.model.LoginModel
import ai.eltano.server.model.TipFlag
import ai.eltano.ui.onboarding.guide.GuideType
import ai.eltano.utils.UserSession
import app.util.FakeBackend
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * In-app guide tips (GuideAction / OnboardingAction -> GuideTipSync.updateTipFlag): a seen tip is cleared
 * in the session at once and the whole flag set goes to PATCH user/profile; the set-speaker tip clears the
 * milestone tip with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class GuideTipSyncTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun seenTipIsClearedLocallyAndPushedToTheProfile() {
        val flags = TipFlag(true, true, true, true, true)
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, tipFlag = flags, membershipPlanCode = null))
        val backend = FakeBackend()
        backend.answer("PATCH /user/profile", """{"code":2000}""")

        GuideTipSync(backend.service(UserServer::class.java)).updateTipFlag(GuideType.SET_SPEAKER)

        // Checked before waiting on the backend, so the session is already updated when
        // updateTipFlag returns; SET_SPEAKER clears both the set-speakers flag and the milestone
        // flag.
        assertEquals(flags.copy(shouldShowGuideHomeMeetingMilestoneTip = false, shouldShowGuideSetSpeakers = false), UserSession.getUserInfo()!!.tipFlag)
        FakeBackend.waitFor { backend.seen.isNotEmpty() }
        val sent = backend.seen.single()
        assertTrue(sent, sent.startsWith("PATCH /user/profile"))
        assertTrue(sent, sent.contains("\"is_guide_set_speakers_show_1\":false") && sent.contains("\"is_guide_home_meeting_milestone_tip_show_1\":false"))
        // An untouched flag is still sent as true, so the body carries the whole set, not just the
        // changes.
        assertTrue(sent, sent.contains("\"is_guide_meeting_mark_show_1\":true"))
    }

    @Test
    fun aRetryOfAnOlderSyncDoesNotUndoALaterOne() {
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, tipFlag = TipFlag(true, true, true, true, true), membershipPlanCode = null))
        val backend = FakeBackend()
        // Code 5000 makes the first sync fail, which is what arms its retry.
        backend.answer("PATCH /user/profile", """{"code":5000}""")
        val sync = GuideTipSync(backend.service(UserServer::class.java))

        sync.updateTipFlag(GuideType.MEETINGS)
        FakeBackend.waitFor { backend.seen.isNotEmpty() }
        Thread.sleep(300)
        backend.answer("PATCH /user/profile", """{"code":2000}""")
        sync.updateTipFlag(GuideType.MEETING_MARK)
        FakeBackend.waitFor { backend.seen.size >= 2 }
        // The first sync would retry 2 s after its failure.
        Thread.sleep(2500)
        // After the retry window, the last request must still hold the MEETINGS change and the
        // MEETING_MARK change together.
        val last = backend.seen.last()
        assertTrue(last, last.contains("\"is_guide_meeting_mark_show_1\":false") && last.contains("\"is_guide_home_meeting_tip_show_1\":false"))
    }
}
