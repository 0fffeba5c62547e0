package app.obvilia

import ai.eltano.App
import ai.eltano.server.UserServer
import ai.eltano.server.model.FeatureFlagList
import ai.eltano.server.model.LoginModel
import ai.eltano.utils.UserSession
import androidx.test.core.app.ApplicationProvider
import app.card.repository.RemoteUserRepository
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
 * Job 44, feature toggles ("try something new" in settings -> PreferencesViewModel on the fake backend): the list
 * is the session's client-visible flags in their order; a switch is kept at once and sent to user/feature_preference.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class FeatureToggleTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    private val flags = listOf(
        FeatureFlagList("diagram", "Draw diagrams", clientVisible = true, isEnabled = false, sortOrder = 2),
        FeatureFlagList("hidden", null, clientVisible = false, isEnabled = true, sortOrder = 0),
        FeatureFlagList("memory", "Remember me", clientVisible = true, isEnabled = true, sortOrder = 1),
    )

    private fun viewModel(plan: String?, backend: FakeBackend): PreferencesViewModel {
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, featureFlagList = flags, membershipPlanCode = plan))
        return PreferencesViewModel(RemoteUserRepository(backend.service(UserServer::class.java), FakeBackend.monitor), ApplicationProvider.getApplicationContext<App>())
            .also { it.loadItems() }
    }

    @Test
    fun visibleFlagsAreListedAndASwitchIsKeptAndSent() {
        val backend = FakeBackend()
        backend.answer("POST /user/feature_preference", """{"code":2000}""")
        val member = viewModel("pro", backend)
        assertEquals(listOf("memory" to true, "diagram" to false), member.items.value.map { it.key to it.enable })

        assertTrue(member.setItemEnabled(member.items.value[1], true))
        assertTrue(member.items.value[1].enable)
        FakeBackend.waitFor { backend.seen.isNotEmpty() }
        val sent = backend.seen.single()
        assertTrue(sent, sent.startsWith("POST /user/feature_preference") && sent.contains("\"feature_key\":\"diagram\"") && sent.contains("\"is_enabled\":true"))
    }
}
