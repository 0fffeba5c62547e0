/*
 * Builds the items of a lazy list as a function object applied to LazyListScope. While loading, a
 * single placeholder replaces all content. Otherwise, a streaming indicator appears when waiting
 * or empty. With data, the timed entries come next, followed by an optional reference card list
 * and optional follow-up questions. A footer and a bottom spacer of the given height always end
 * the list.
 */
package app.cards2

import ai.eltano.server.model.CardItem
import ai.eltano.ui.discuss.DiscussEntry
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.unit.Dp

class LazyColumnContent(
    private val showPlaceholder: Boolean,
    private val isWaiting: Boolean,
    private val hasData: Boolean,
    private val texts: List<TimedEntry>,
    private val referenceCards: List<CardItem>?,
    private val followUpQuestions: List<String>?,
    private val onCardClick: (CardItem) -> Unit,
    private val entry: DiscussEntry?,
    private val title: String,
    private val actions: DetailItemContent,
    private val subtitle: String,
    private val padding: Dp
    ) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        if (showPlaceholder) {
            lazyListScope.item {
                ContentPlaceholder()
            }
        } else {
            // When waiting while data is present, the indicator sits above the existing entries
            // instead of replacing them.
            if (isWaiting || !hasData) {
                lazyListScope.item("streaming_loading") {
                    StreamingLoadingItem()
                }
            }

            // 如果有数据，显示流式列表
            if (hasData) {
                // Each entry is keyed by its hashCode, so an item keeps its identity across
                // updates only while that hash is unchanged.
                lazyListScope.items(texts, key = { it.hashCode() }) { timedEntry ->
                    TimedEntryItem(timedEntry, onCardClick, entry, title, actions, subtitle)
                }

                if (!referenceCards.isNullOrEmpty()) {
                    lazyListScope.item {
                        // Variant 1 selects the reference list layout of CardListContent.
                        CardListContent(referenceCards, onCardClick, 1)()
                    }
                }

                if (!followUpQuestions.isNullOrEmpty()) {
                    lazyListScope.item {
                        FollowUpHeader()
                    }

                    // Questions are keyed by their own text.
                    lazyListScope.items(followUpQuestions, key = { it }) { question ->
                        FollowUpQuestionItem(question, actions, subtitle)
                    }
                }
            }
        }

        lazyListScope.item {
            ListFooter()
        }

        lazyListScope.item {
            SpacerItem(padding)()
        }
    }
}
