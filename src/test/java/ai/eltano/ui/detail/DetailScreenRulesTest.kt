package ai.eltano.ui.detail

import ai.eltano.server.model.CardItem
import ai.eltano.server.model.CategoryInfo
import ai.eltano.ui.discuss.DiscussEntry
import ai.eltano.websocket.model.AudioInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The detail screen's rules in DetailScreenKt: the discuss pager's pages and the more menu's entries. */
class DetailScreenRulesTest {

    @Test
    fun pagerOpensOnItsLastPageWithAnExtraPageForANewRealtimeResult() {
        val entries = listOf(DiscussEntry(id = 1, text = "a"), DiscussEntry(id = 2, text = "b"), DiscussEntry(id = 3, text = "c"))
        // 3 entries, a realtime result that is not the last entry: 3 + 1 + 1 pages, opened on the last.
        val withRealtime = buildListState(entries, true, false, "new words", false)
        assertEquals(DetailDiscussPagerState(5, 4, true, false), withRealtime)
        // The same result as the last entry adds no page.
        assertEquals(DetailDiscussPagerState(4, 3, false, false), buildListState(entries, true, false, "c", false))
        // While the discussion loads there is one page.
        assertEquals(DetailDiscussPagerState(1, 0, false, false), buildListState(entries, true, true, "x", true))
    }

    @Test
    fun moreMenuEntriesNeedAListenerCardWithItsRecording() {
        val listener = CategoryInfo(2, "listener")
        val card = CardItem(id = 7, type = 0, category = listener, audioInfo = AudioInfo(url = "https://a/b.m4a"))
        val flags = resolveCardFlags(card)
        assertTrue(flags.showSummaryPreference)
        assertTrue(flags.showExportMenu)
        assertTrue(flags.showSpeakerCount)
        // Without a recording URL only the export entry (it has audio info) stays.
        val noUrl = resolveCardFlags(card.copy(audioInfo = AudioInfo(url = "")))
        assertFalse(noUrl.showSummaryPreference)
        assertTrue(noUrl.showExportMenu)
        assertFalse(noUrl.showSpeakerCount)
        // Another category shows none.
        val other = resolveCardFlags(card.copy(category = CategoryInfo(1, "todo")))
        assertFalse(other.showSummaryPreference || other.showExportMenu || other.showSpeakerCount)
    }
}
