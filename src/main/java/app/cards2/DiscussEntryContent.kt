/*
 * Lays out a discussion screen: an optional bold title block above a white panel with rounded top
 * corners that holds a lazy list. The panel is shifted down by the current value of the progress
 * animation, converted from pixels to dp. Text fragments and cards from the entry's data are
 * merged into one timestamp-sorted list, which is rebuilt only when that data changes. That list
 * is handed to LazyColumnContent together with the loading, error, follow-up and reference-card
 * data, and LazyColumnContent builds the list items.
 */
package app.cards2

import ai.eltano.server.model.CardItem
import ai.eltano.ui.discuss.DiscussEntry
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class DiscussEntryContent(
    private val title: String,
    private val density: Density,
    private val progress: Animatable<Float, AnimationVector1D>,
    private val entry: DiscussEntry?,
    private val isLoading: Boolean,
    private val isError: Boolean,
    private val actions: DetailItemContent,
    private val sessionId: String,
    private val onCardClick: (CardItem) -> Unit,
) {

    @Composable
    operator fun invoke() {
        Box(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxSize()) {
                // The title box scrolls with this state, so a title clipped to 72 dp or 160 dp can
                // still be read in full.
                val scrollState = rememberScrollState()
                // 标题行数，超过 3 行时限制高度
                val lineCount = remember(title) { mutableIntStateOf(0) }
                // A blank title skips the whole block, including its 12 dp bottom padding, so the
                // panel starts at the top.
                if (title.isNotBlank()) {
                    // The height uses the line count from the previous layout. The first pass sees
                    // 0 and measures naturally, up to 160 dp. If onTextLayout then reports 5
                    // lines, the next recomposition fixes the box at 72 dp. Titles of three lines
                    // or fewer keep their natural height.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, end = 16.dp, bottom = 12.dp)
                            .height(if (lineCount.intValue > 3) 72.dp else Dp.Unspecified)
                            .heightIn(max = 160.dp)
                            .verticalScroll(scrollState)
                    ) {
                        // Writing the count from onTextLayout causes another recomposition
                        // whenever it crosses three. remember(title) resets the count to 0 when
                        // the title changes.
                        Text(
                            text = title,
                            modifier = Modifier.fillMaxWidth(),
                            color = Color.DarkGray,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 24.sp,
                            onTextLayout = { lineCount.intValue = it.lineCount }
                        )
                    }
                }

                // weight(1f) gives the panel the height left below the title. The offset moves the
                // panel down by progress.value pixels without changing its measured size, so a
                // progress of 0 leaves it in place.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .offset(y = with(density) { progress.value.toDp() })
                        .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                        .padding(top = 16.dp)
                ) {
                    val listState = rememberLazyListState()
                    val navigationBars = WindowInsets.navigationBars
                    val currentDensity = LocalDensity.current
                    // Bottom spacing is 160 dp plus the navigation bar inset. For example, a 48 dp
                    // bar gives 208 dp, which LazyColumnContent turns into a trailing spacer.
                    val bottomSpace = 160.dp + with(currentDensity) { navigationBars.getBottom(currentDensity).toDp() }

                    // Keyed on entry.data, so the merge runs again only when that value changes. A
                    // null entry or null data yields an empty list.
                    val timedEntries = remember<List<TimedEntry>>(entry?.data) {
                        val dialogData = entry?.data
                        if (dialogData == null) {
                            emptyList()
                        } else {
                            val entries = ArrayList<TimedEntry>()
                            val dataText = dialogData.text
                            if (!dataText.isNullOrEmpty()) {
                                // All fragments are joined with no separator into one TextEntry
                                // stamped with the first fragment's timestamp. For example, "Hel"
                                // at 10 and "lo" at 20 become "Hello" at 10.
                                val joinedText = dataText.joinToString("") { it.text }
                                if (joinedText.isNotEmpty()) {
                                    entries.add(TextEntry(joinedText, dataText.first().timestamp))
                                }
                            }
                            // Each card becomes its own entry, and a card without a timestamp is
                            // given 0.
                            dialogData.cardInfoList?.forEach { card ->
                                val timestamp = card.timestamp ?: 0L
                                entries.add(CardEntry(card, timestamp))
                            }
                            // 按时间戳排序（两者时间戳相同时，保持原始顺序）
                            entries.sortedWith(TimestampComparator())
                        }
                    }

                    // False when the data is null or has neither non-empty text nor cards. In that
                    // case LazyColumnContent shows its streaming indicator instead of entries.
                    val hasData = timedEntries.isNotEmpty()
                    val followUpQuestions = entry?.data?.followUpQuestions
                    val referenceCardInfoList = entry?.data?.referenceCardInfoList

                    // The item-building function is remembered on every input it reads, so a new
                    // LazyColumnContent is created only when one of those inputs changes.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(16.dp),
                        content = remember(
                            isLoading, isError, hasData, timedEntries, entry, title, actions,
                            sessionId, onCardClick, referenceCardInfoList, followUpQuestions, bottomSpace
                        ) {
                            // isError is passed as isWaiting and sessionId as subtitle, so an
                            // error shows the same streaming indicator as missing data.
                            LazyColumnContent(
                                showPlaceholder = isLoading,
                                isWaiting = isError,
                                hasData = hasData,
                                texts = timedEntries,
                                referenceCards = referenceCardInfoList,
                                followUpQuestions = followUpQuestions,
                                onCardClick = onCardClick,
                                entry = entry,
                                title = title,
                                actions = actions,
                                subtitle = sessionId,
                                padding = bottomSpace
                            )
                        }
                    )
                }
            }
        }
    }
}
