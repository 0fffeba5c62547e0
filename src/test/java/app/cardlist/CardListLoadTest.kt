/*
 * Builds CardListViewModel by hand against FakeBackend, with repositories over its fake card, tag
 * and category servers and the remaining dependencies taken from the Hilt component. A saved login
 * lets the view model load on start. The test waits until its three card flows hold data and
 * checks the requests sent. It then swaps the canned GET /card answer for a last page and asks for
 * more.
 */
package app.cardlist

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.CardServer
import ai.eltano.server.CategoryServer
import ai.eltano.server.TagServer
import ai.eltano.server.model.LoginModel
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardUpdateBus
import ai.eltano.utils.UserSession
import androidx.test.core.app.ApplicationProvider
import app.cache.CacheManager
import app.card.repository.CardRepositoryImpl
import app.card.repository.CategoryRepositoryImpl
import app.card.repository.TagRepositoryImpl
import app.util.FakeBackend
import app.util.ShadowMmkv
import card.CardService
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The card list's data (CardListViewModel as Hilt's case 5 builds it, fake backend): a signed-in start loads
 * page 1 of categories 1, 2 and 3 from GET card into the three tab lists; the next page is appended while the
 * server says there is one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class CardListLoadTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    /**
     * Each page holds one card with the given id, and next sets is_next. The body's page field
     * stays 1 in both answers, so the page=2 checked at the end comes from the request the view
     * model builds.
     */
    private fun page(id: Int, next: Boolean) = """{"code":2000,"msg":"ok","data":[{"id":$id,"title":"card $id"}],
        "pagination":{"page":1,"total_pages":2,"total_count":2,"page_size":10,"is_next":$next,"is_previous":false}}"""

    @Test
    fun signedInStartFillsTheThreeTabsAndTheNextPageIsAppended() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        val backend = FakeBackend()
        // The same canned answer serves every GET /card until it is replaced, so all three tab
        // loads receive card 1.
        backend.answer("GET /card", page(1, next = true))
        backend.answer("GET /tag", """{"code":2000,"data":[]}""")
        val vm = CardListViewModel(
            app,
            CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, Moshi.Builder().build(), FakeBackend.monitor),
            TagRepositoryImpl(backend.service(TagServer::class.java), FakeBackend.monitor),
            CategoryRepositoryImpl(backend.service(CategoryServer::class.java), FakeBackend.monitor),
            c.cardSourceProvider.get() as ActiveIdTracker, c.networkClientProvider.get() as CacheManager,
            FakeBackend.monitor, c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
        // Polls until each of the three lists holds at least one card.
        FakeBackend.waitFor { listOf(vm.categoryCards, vm.todayCards, vm.tagCards).all { it.value.isNotEmpty() } }
        val asked = backend.sent("GET /card")
        // The trailing ampersand in "page=1&" keeps the check from matching page=10 or higher.
        for (category in 1..3) assertTrue(asked.toString(), asked.any { it.contains("category_id=$category") && it.contains("page=1&") })

        // The answer is replaced before loading more, so the appended page carries card 2 and says
        // there is no next page.
        backend.answer("GET /card", page(2, next = false))
        vm.loadMoreCategoryCards(false)
        FakeBackend.waitFor { vm.categoryCards.value.size == 2 }
        // Card 2 is appended after card 1 rather than replacing it.
        assertEquals(listOf(1, 2), vm.categoryCards.value.map { it.id })
        // seen.last() is the most recent request, which is the load-more call.
        assertTrue(backend.seen.last(), backend.seen.last().contains("page=2&"))
    }
}
