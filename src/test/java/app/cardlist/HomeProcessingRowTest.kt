/*
 * Shows the home page inside MainActivity, under a NavHost whose single "main" route holds
 * DetailNavHost, and keeps the Hilt CardListViewModel made for that route. The init saves a
 * session and login before the activity rule starts, so the page opens signed in. The test puts
 * one card straight into the today list and waits until its title is drawn. It then marks that
 * card's id as ongoing in the view model's processing tracker and waits for the "Transcribing"
 * text. Each wait gives up after ten seconds.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)

package app.cardlist

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.card.Card
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A card the server works on again (the first commit's TextCardService regenerate / category change mark it in
 * ActiveIdTracker, which CardListViewModel exposes as cardProcessingState) shows its processing state in its home list
 * row (CardListItemContent -> buildCardDisplayState / StatusCardLambda read the page's processing-id set).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class HomeProcessingRowTest {

    /**
     * Runs at construction, before the rule launches MainActivity, so the session, current user id
     * and login are already stored when the page first reads them.
     */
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
    fun aCardBeingRegeneratedShowsItsProcessingOnTheHomeList() {
        // Assigned during composition and read only after waitForIdle has let that composition
        // run.
        lateinit var vm: CardListViewModel
        compose.runOnUiThread {
            compose.activity.setContent {
                val nav = rememberNavController()
                SharedTransitionLayout {
                    NavHost(nav, "main") {
                        composable("main") {
                            // Created in the "main" entry, so it is the same instance that any
                            // hiltViewModel call for this type inside that entry returns.
                            vm = hiltViewModel<CardListViewModel>()
                            CardDetailComposables.DetailNavHost(nav, {}, {}, {}, {}, {}, 0, false, this@SharedTransitionLayout, this)
                        }
                    }
                }
            }
        }
        compose.waitForIdle()
        compose.runOnUiThread {
            // Writes the backing flow directly on the UI thread, so the row appears without any
            // network load.
            vm._todayCards.value = listOf(
                Card(42, "Weekly sync", null, null, null, null, null, null, null, null, null, false, null, null, null, null, null, false, null, null, false, null),
            )
        }
        // The unmerged tree lists each Text node on its own, so the title is found even inside a
        // row whose semantics merge.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Weekly sync", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

        // 42 is the id of the card placed in the list above, so only that row's state changes.
        compose.runOnUiThread { vm.cardProcessingTracker.addOngoing(42) }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Transcribing", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }
}
