@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)

package app.cardlist

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.CategoryRepository
import ai.eltano.repository.TagRepository
import ai.eltano.server.CardServer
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import app.cache.CacheManager
import app.card.Card
import app.card.repository.CardRepositoryImpl
import app.util.FakeBackend
import app.util.ShadowMmkv
import app.util.withComposeHost
import card.CardService
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The home page asks for the next page (loadMoreCategoryCards(false)) as soon as the end of a short list is in
 * view, which can be before the first refresh, while the todo list holds only the cache seed. That page is page 1:
 * it must replace the seed, not repeat its cards (the todo rows are keyed "task_card_<id>", so a repeated card
 * breaks the LazyColumn).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class HomeListEarlyPageTest {

    init {
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val host = withComposeHost(compose)

    private val backend = FakeBackend()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun aMorePageBeforeTheFirstRefreshReplacesTheCacheSeed() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val cards = CardRepositoryImpl(
            backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, Moshi.Builder().build(), FakeBackend.monitor,
        )
        backend.answer(
            "GET /card",
            """{"code":2000,"msg":"ok","data":[{"id":12,"title":"Standup"},{"id":13,"title":"Review"}],
            "pagination":{"page":1,"total_pages":2,"total_count":12,"page_size":10,"is_next":true,"is_previous":false}}""",
        )
        val vm = CardListViewModel(
            app, cards, c.tagRepositoryProvider.get() as TagRepository, c.categoryRepositoryProvider.get() as CategoryRepository,
            c.cardSourceProvider.get() as ActiveIdTracker, c.networkClientProvider.get() as CacheManager,
            c.monitorClientProvider.get() as MonitorClient, c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
        // The cache seed (CardListViewModel's init reads card_index_list_cat_1_v1): card 12 of an earlier run.
        vm._categoryCards.value = listOf(
            Card(12, "Standup", null, null, null, null, null, null, null, null, null, false, null, null, null, null, null, false, null, null, false, null),
        )
        val actions = HomeListActions(vm, mutableStateOf(""), mutableStateOf(false)) {}
        compose.setContent {
            SharedTransitionLayout {
                AnimatedVisibility(visible = true) {
                    val visibility = this
                    val list = vm.categoryCards.collectAsState().value
                    Box(Modifier.fillMaxSize()) {
                        actions.body(
                            CardCategory.TODO, list, false, rememberLazyListState(), mutableStateOf(true),
                            mutableStateOf(emptyList()), this@SharedTransitionLayout, visibility,
                            mutableStateOf(emptyList<Any>()), mutableStateOf(emptyMap<String, Any>()), mutableStateOf(emptySet<Int>()),
                            mutableStateOf(false), null, {}, mutableStateOf(emptyList()), mutableStateOf(emptyList()),
                        )(this)
                    }
                }
            }
        }

        vm.loadMoreCategoryCards(false)
        FakeBackend.waitFor { backend.sent("GET /card").isNotEmpty() && !vm.isInboxLoading.value }
        // The todo list is drawn again from the loaded page (on a repeated card: "Key task_card_12 was already used").
        compose.waitForIdle()
        assertEquals(listOf(12, 13), vm.categoryCards.value.map { it.id })
    }
}
