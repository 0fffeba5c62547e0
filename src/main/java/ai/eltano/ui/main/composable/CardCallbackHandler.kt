/*
 * Turns one callback value into a DiscussViewModel update, and kind chooses the action: kind 0
 * appends trimmed text as a discuss entry, kind 1 opens the record screen, and every other kind
 * maps a Card to a CardItem and shows it as the detail card.
 */
package ai.eltano.ui.main.composable

import ai.eltano.ui.discuss.DiscussEntry
import cardmapper.toCardItem
import app.card.Card
import app.cardlist.DiscussViewModel
import kotlinx.coroutines.flow.update

class CardCallbackHandler(
    private val viewModel: DiscussViewModel,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(
      value: Any?) {
        when(kind) {
            0 -> {
                val s = (value as String).trim()
                // Text that is empty after trimming, such as "   ", adds nothing; "  hi " adds an
                // entry with "hi".
                if(s.length != 0) {
                    val entry = DiscussEntry(text = s)
                    val q = viewModel.refreshTrigger
                    // update applies the append as an atomic read-modify-write on the flow, so
                    // appends that run at the same time are not lost.
                    q.update { it + entry }
                }
            }
            1 -> {
                viewModel.setShowRecordScreen(true)
            }
            2 -> {
                val card = value as Card
                val cardItem = card.toCardItem()
                viewModel.setShowDetailCard(cardItem)
            }
            3 -> {
                val card = value as Card
                val cardItem = card.toCardItem()
                viewModel.setShowDetailCard(cardItem)
            }
            4 -> {
                val card = value as Card
                ts.c_2.a.b("onCardClick $card")
                val cardItem = card.toCardItem()
                viewModel.setShowDetailCard(cardItem)
            }
            else -> {
                val card = value as Card
                val cardItem = card.toCardItem()
                viewModel.setShowDetailCard(cardItem)
            }
        }
    }
}
