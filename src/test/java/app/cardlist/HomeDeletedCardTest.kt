@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)

package app.cardlist

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.calendar2.NavigationHandler
import app.card.Card
import app.http.CookieInterceptor
import app.util.FakeBackend
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * On the home page: a card deleted in its detail is handed back by the detail route's card callback
 * (NavigationHandler kind 4: "deleted_card_id" on the entry below, the home's "main" entry); the home page hands it
 * to the first commit's CardResultCallback kind 1, which takes the card off the lists.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class HomeDeletedCardTest {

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

    private fun card(id: Int, title: String) = Card(
        id, title, null, null, null, null, null, null, null, null, null, false, null, null, null, null, null, false,
        null, null, false, null,
    )

    @Test
    fun aCardDeletedInItsDetailLeavesTheHomeLists() {
        lateinit var nav: NavHostController
        lateinit var vm: CardListViewModel
        compose.runOnUiThread {
            compose.activity.setContent {
                nav = rememberNavController()
                SharedTransitionLayout {
                    NavHost(nav, "main") {
                        composable("main") {
                            vm = hiltViewModel<CardListViewModel>()
                            CardDetailComposables.DetailNavHost(nav, {}, {}, {}, {}, {}, 0, false, this@SharedTransitionLayout, this)
                        }
                    }
                }
            }
        }
        compose.waitForIdle()
        compose.runOnUiThread { vm._todayCards.value = listOf(card(41, "keep"), card(42, "gone")) }
        compose.waitForIdle()

        // What the detail's card callback does once the detail has popped (the current entry is "main").
        compose.runOnUiThread { NavigationHandler(nav, 4)(42) }
        FakeBackend.waitFor { vm.todayCards.value.none { it.id == 42 } }
        assertEquals(listOf(41), vm.todayCards.value.map { it.id })
    }
}
