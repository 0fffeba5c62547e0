@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)

package app.cardlist

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.CategoryRepository
import ai.eltano.repository.TagRepository
import ai.eltano.server.CardServer
import ai.eltano.server.model.SubTaskItem
import ai.eltano.server.model.TodoInfo
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardUpdateBus
import ai.eltano.ui.main.CardCategory
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.card.Card
import app.card.repository.CardRepositoryImpl
import app.cache.CacheManager
import app.util.FakeBackend
import app.util.ShadowMmkv
import app.util.withComposeHost
import card.CardService
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * On the home page: a sub-task's box on a todo row (the first commit's TodoItemCard ->
 * ComposeLayoutLambda's BooleanEventAdapter kind 0, which hands (card, sub-task id, completed)) goes to the
 * card list's sub-task update (CardClickHandler2 -> updateTodoChildStatus): PATCH card/{id} with that item's
 * is_completed. Before, the home page's slot took (card, Boolean, Boolean) and the tick crashed on the id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class HomeSubTaskTickTest {

    /**
     * Runs when the instance is built, so the animator scale is already zero when the rule starts
     * and content is composed.
     */
    init {
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    /**
     * This rule carries no rule annotation of its own; it is handed to withComposeHost, and only
     * that result is registered with JUnit.
     */
    val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val host = withComposeHost(compose)

    /**
     * JUnit makes a new instance for each test, so each test gets its own answers and its own
     * record of sent requests.
     */
    private val backend = FakeBackend()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun tickingASubTaskOnTheHomeListSendsItsCompletion() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val moshi = c.coroutineScopeProvider.get() as Moshi
        // Only the card server goes through FakeBackend; the card service and Moshi come from the
        // app component, so the update request lands in the backend below.
        val cards = CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, moshi, FakeBackend.monitor)
        // The answer is registered before anything can send the PATCH, so the reply is ready
        // whenever the tick fires.
        backend.answer("PATCH /card/12", """{"code":2000}""")
        val vm = CardListViewModel(
            app, cards, c.tagRepositoryProvider.get() as TagRepository, c.categoryRepositoryProvider.get() as CategoryRepository,
            c.cardSourceProvider.get() as ActiveIdTracker, c.networkClientProvider.get() as CacheManager,
            c.monitorClientProvider.get() as MonitorClient, c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
        val todo = TodoInfo(120, name = "Ship the release", isCompleted = false, children = listOf(SubTaskItem(121, "Write notes")))
        val card = Card(
            12, "Standup", null, null, null, null, null, null, null, todo, null, false, null, "2025-01-02 10:00:00",
            "2025-01-02 10:00:00", null, null, false, null, null, false, null,
        )
        // Setting the cards straight into the view model's state skips any list fetch, which is
        // why no GET answer is registered.
        vm._categoryCards.value = listOf(card)
        // The open-card callback is empty: this test only checks the request and never opens a
        // card.
        val actions = HomeListActions(vm, mutableStateOf(""), mutableStateOf(false)) {}

        compose.setContent {
            SharedTransitionLayout {
                AnimatedVisibility(visible = true) {
                    val visibility = this
                    Box(Modifier.fillMaxSize()) {
                        // body returns a composable that takes the Box scope, hence the trailing
                        // (this); visibility is the AnimatedVisibility scope captured above.
                        actions.body(
                            CardCategory.TODO, listOf(card), false, rememberLazyListState(), mutableStateOf(true),
                            mutableStateOf(emptyList()), this@SharedTransitionLayout, visibility,
                            mutableStateOf(emptyList<Any>()), mutableStateOf(emptyMap<String, Any>()), mutableStateOf(emptySet<Int>()),
                            mutableStateOf(false), null, {}, mutableStateOf(emptyList()), mutableStateOf(emptyList()),
                        )(this)
                    }
                }
            }
        }
        // Waits up to 10 000 ms, searching the unmerged tree so the sub-task's text is found even
        // if the row merges its children's semantics.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Write notes", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // The todo's own box comes first, the sub-task's second.
        compose.onAllNodesWithContentDescription("Uncompleted", useUnmergedTree = true)[1].performClick()

        // The PATCH is sent asynchronously after the click, so the test polls rather than checking
        // at once.
        FakeBackend.waitFor { backend.sent("PATCH /card/12").isNotEmpty() }
        // All bodies are joined so that, on failure, the assertion message shows every request
        // that was sent.
        val sent = backend.sent("PATCH /card/12").joinToString("\n")
        assertTrue(sent, sent.contains("\"id\":121") && sent.contains("\"is_completed\":true"))
    }
}
