/*
 * Composes the listener list from a view model whose card, tag and category repositories all talk
 * to one FakeBackend. It swipes the only row open, taps Delete, and checks that the delete alert
 * shows, the row's card is selected and nothing was opened. Confirming must then send DELETE
 * card/1 and clear the selection. The login and the GET answers are in place before the view model
 * is built, and the test waits for todayCards to fill before composing. DeleteConfirm is composed
 * beside the list from the same HomeListActions, so the alert reads the selection the swipe made.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.CardServer
import ai.eltano.server.CategoryServer
import ai.eltano.server.TagServer
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardUpdateBus
import ai.eltano.server.model.LoginModel
import ai.eltano.utils.UserSession
import ai.eltano.ui.main.CardCategory
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ApplicationProvider
import app.cache.CacheManager
import app.card.Card
import app.card.repository.CardRepositoryImpl
import app.card.repository.CategoryRepositoryImpl
import app.card.repository.TagRepositoryImpl
import app.util.FakeBackend
import app.util.withComposeHost
import card.CardService
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The home page's listener list (HomeListActions on CardListBody's LISTENER branch, the first commit's
 * rows in TaskListKt's swipe frame): the swipe frame's Delete asks first (the card delete alert) and
 * does not open the card; confirming sends DELETE card/{id} and takes the card off the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class ListenerDeleteTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    @After
    fun tearDown() = app.util.ShadowMmkv.reset()

    @Test
    fun swipeDeleteAsksThenDeletesAndDoesNotOpen() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        // Saved before the view model exists, so the login is already stored when the view model
        // starts loading.
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        val backend = FakeBackend()
        // One card with id 1, and pagination that reports a single page holding a single card with
        // no next page.
        backend.answer("GET /card", """{"code":2000,"msg":"ok","data":[{"id":1,"title":"plain talk"}],
            "pagination":{"page":1,"total_pages":1,"total_count":1,"page_size":10,"is_next":false,"is_previous":false}}""")
        backend.answer("GET /tag", """{"code":2000,"data":[]}""")
        // The path carries the id of the only card, so this answer matches the delete the confirm
        // button must send.
        backend.answer("DELETE /card/1", """{"code":2000,"msg":"ok","data":null}""")
        val vm = CardListViewModel(
            app,
            CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, Moshi.Builder().build(), FakeBackend.monitor),
            TagRepositoryImpl(backend.service(TagServer::class.java), FakeBackend.monitor),
            CategoryRepositoryImpl(backend.service(CategoryServer::class.java), FakeBackend.monitor),
            c.cardSourceProvider.get() as ActiveIdTracker, c.networkClientProvider.get() as CacheManager,
            FakeBackend.monitor, c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
        // Loading runs asynchronously from construction; composing before this would show an empty
        // list with nothing to swipe.
        FakeBackend.waitFor { vm.todayCards.value.isNotEmpty() }
        // Collects every card passed to the open callback; the test requires it to stay empty
        // through both the swipe and the confirm.
        val opened = mutableListOf<Card>()
        compose.setContent {
            // Collected as state, so the row disappears from the list when the view model drops
            // the deleted card.
            val cards = vm.todayCards.collectAsState().value
            SharedTransitionLayout {
                AnimatedVisibility(visible = true) {
                    val visibility = this
                    Box(Modifier.fillMaxSize()) {
                        val selectedKey = remember { mutableStateOf("") }
                        // remember keeps one selected key and one HomeListActions across
                        // recompositions, so the swipe, the Delete tap and the confirm all act on
                        // the same instance.
                        val actions = remember { HomeListActions(vm, selectedKey, mutableStateOf(false), { opened += it }) }
                        actions.body(
                            CardCategory.LISTENER, cards, false, rememberLazyListState(), mutableStateOf(false),
                            vm.tags.collectAsState(), this@SharedTransitionLayout, visibility,
                            mutableStateOf(emptyList<Any>()), mutableStateOf(emptyMap<String, Any>()),
                            mutableStateOf(emptySet<Int>()), mutableStateOf(false), null, {},
                            mutableStateOf(emptyList<Any>()), mutableStateOf(emptyList<Card>()),
                        )(this)
                        // Composed after the list in the same Box, so the alert draws over the
                        // rows when it shows.
                        actions.DeleteConfirm()
                    }
                }
            }
        }
        // The swipe starts at the row's right edge and ends 600 px past its left edge, far enough
        // to open the frame's actions on the 411dp-wide screen set above.
        compose.onNodeWithText("plain talk").performTouchInput { swipeLeft(startX = right, endX = left - 600f) }
        compose.waitForIdle()
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Card delete alert title").assertExists()
        assertTrue(opened.toString(), opened.isEmpty())
        // The selection holds card 1 while the alert is up; the later wait checks that it is
        // cleared after deletion.
        assertEquals(1, vm.selectedCard.value?.id)

        compose.onNodeWithText("Delete account button confirm").performClick()
        compose.waitForIdle()
        // Both conditions are polled together, because the request and the clearing of the
        // selection happen asynchronously after the confirm.
        FakeBackend.waitFor { backend.sent("DELETE /card/1").isNotEmpty() && vm.selectedCard.value == null }
        assertTrue(opened.toString(), opened.isEmpty())
    }
}
