/*
 * Renders a list of cards in one of two layouts chosen by an integer variant, and sends each
 * click, with the clicked item, to the supplied callback.
 */
package app.cards2

import ai.eltano.server.model.CardItem
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class CardListContent(
    private val cards: List<CardItem>,
    private val onCardClick: (CardItem) -> Unit,
    private val variant: Int
) {

    // variant 为 0 时逐个展示卡片，否则展示引用卡片列表
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> Column {
                for (item in cards) {
                    Spacer(Modifier.height(8.dp))
                    // Each row gets an 8 dp gap above it, so three cards produce three gaps, the
                    // first one above the top card.
                    CardItemRow(item, { onCardClick(item) }, null)
                }
            }
            else -> {
                // Any nonzero variant, such as the 1 that LazyColumnContent passes, puts one 8 dp
                // gap above the whole reference list.
                Spacer(Modifier.height(8.dp))
                ReferenceCardList(cards, onCardClick, null)
            }
        }
    }
}
