/*
 * Hosts a horizontally swipeable pager that fills the space left inside the given padding. Each
 * page is built by DiscussPagerContent from the same constructor values plus the page index. One
 * page beyond each side of the viewport stays composed, so neighbouring pages are prepared before
 * they are swiped in.
 */
package app.cards2

import ai.eltano.ui.discuss.DiscussEntry
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * The pager state is held as title. All the other fields are forwarded unchanged, in declaration
 * order, to DiscussPagerContent.
 */
class PaddedContent(
    private val title: PagerState,
    private val subtitle: Int,
    private val actions: Boolean,
    private val padding: List<String>,
    private val texts: ArrayList<String>,
    private val entry: DetailItemContent,
    private val isWaiting: (DiscussEntry) -> Unit,
    private val hasData: Boolean,
    private val showPlaceholder: MutableState<List<DiscussEntry>>,
    private val cards: MutableState<String>
    ) {

    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Box(Modifier.fillMaxSize().padding(paddingValues)) {
            HorizontalPager(
                state = title,
                modifier = Modifier.fillMaxSize(),
                beyondViewportPageCount = 1,
                userScrollEnabled = true
            ) { page ->
                DiscussPagerContent(
                    subtitle,
                    actions,
                    padding,
                    texts,
                    entry,
                    isWaiting,
                    hasData,
                    showPlaceholder,
                    cards
                ).invoke(this, page)
            }
        }
    }
}
