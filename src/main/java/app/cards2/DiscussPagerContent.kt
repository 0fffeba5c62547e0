/*
 * Renders one page of a discuss pager by choosing its text from a priority chain: the entry at
 * that index, the realtime result on the last page, cards, then answers. Non-empty text goes to
 * DiscussInput with the click callback. Empty text shows a blank box on the last page when
 * showEmptyHint is set, and a centered gray hint everywhere else. entries and realtimeResult are
 * read during composition, so changes to them recompose the page.
 */
package app.cards2

import ai.eltano.R
import ai.eltano.ui.discuss.DiscussEntry
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

    class DiscussPagerContent(
        private val pageCount: Int,
        private val briraLia: Boolean,
        private val cards: List<String>,
        private val answers: ArrayList<String>,
        private val style: DiscussStyle,
        private val onEntryClick: (DiscussEntry) -> Unit,
        private val showEmptyHint: Boolean,
        private val entries: MutableState<List<DiscussEntry>>,
        // 真实数据（固定在末尾位置）
        private val realtimeResult: MutableState<String>
    ) {
        @Composable
        fun invoke(scope: PagerScope, page: Int) {
            // The last index counts as the realtime page: with pageCount 5, page 4 qualifies, and
            // with pageCount 0 no page does.
            val isRealtimePage = page == pageCount - 1
            // Entries take precedence by position, so page 2 with three entries uses entries[2],
            // and pages past the list fall back to the other sources.
            val entry = if (page < entries.value.size) entries.value[page] else null
            val entryId = entry?.id

            // Keying on both page and entry id drops remembered state when a different entry lands
            // at this position, so a new entry never reuses the previous one's composition.
            key(page, entryId) {
                // 获取当前页面的文本内容
                val currentText = when {
                    entry != null -> entry.text
                    // The realtime result wins only when briraLia is set and it is non-empty.
                    // Otherwise the last page falls through to cards and answers.
                    isRealtimePage && briraLia && realtimeResult.value.isNotEmpty() -> realtimeResult.value
                    page < cards.size -> cards[page]
                    page < answers.size -> answers[page]
                    else -> ""
                }
                if (currentText.isNotEmpty()) {
                    DiscussInput(
                        text = currentText,
                        style = style,
                        isAskPage = isRealtimePage && entry == null && briraLia && realtimeResult.value.isNotEmpty(),
                        discussEntryId = entry?.id,
                        onDiscussClick = onEntryClick,
                        onDismiss = remember { {} }
                    )
                } else if (isRealtimePage && showEmptyHint) {
                    // 最后一页保持空白
                    Box(modifier = Modifier.fillMaxSize())
                } else {
                    // 显示空状态提示
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                        text = stringResource(R.string.discuss_empty_hint),
                        color = Color.Gray
                    )
                    }
                }
            }
        }
    }
