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
 * Feature toggles ("try something new" in settings -> PreferencesViewModel on the fake backend): as the first
 * commit's load (MultiBodySuspendLambda kind 10) the list holds the Ask entry of a client-visible ask flag; as its switch
 * body (LambdaDispatcher kind 26) a switch is kept at once and sent to user/feature_preference, for members and
 * non-members alike (ItemRow's Switch -> setItemEnabled).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class FeatureToggleTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    private val flags = listOf(
        FeatureFlagList("diagram", "Draw diagrams", clientVisible = true, isEnabled = false, sortOrder = 2),
        FeatureFlagList("ask_ai_global", "Ask", clientVisible = true, isEnabled = false, sortOrder = 0),
        FeatureFlagList("memory", "Remember me", clientVisible = true, isEnabled = true, sortOrder = 1),
    )

    private fun viewModel(plan: String?, backend: FakeBackend): PreferencesViewModel {
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, featureFlagList = flags, membershipPlanCode = plan))
        return PreferencesViewModel(RemoteUserRepository(backend.service(UserServer::class.java), FakeBackend.monitor), ApplicationProvider.getApplicationContext<App>())
            .also { it.loadItems() }
    }

    @Test
    fun theAskEntryIsListedAndANonMembersSwitchIsKeptAndSent() {
        val backend = FakeBackend()
        backend.answer("POST /user/feature_preference", """{"code":2000}""")
        val vm = viewModel(null, backend)
        assertEquals(listOf("ask_ai_global" to false), vm.items.value.map { it.key to it.enable })

        assertTrue(vm.setItemEnabled(vm.items.value[0], true))
        assertTrue(vm.items.value[0].enable)
        FakeBackend.waitFor { backend.seen.isNotEmpty() }
        assertEquals("POST /user/feature_preference {\"feature_key\":\"ask_ai_global\",\"is_enabled\":true}", backend.seen.single())
    }
}
