package app.cards2

import ai.eltano.server.model.CardItem
import ai.eltano.ui.discuss.DiscussEntry
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

/**
 * What the discussion's pages share (DiscussPagerContent's style, the pages' actions): the card the questions are
 * asked about ([cardId], null for none), the page background, a tap on a card of an answer, and what a follow-up
 * question does (it is asked in turn).
 */
class DiscussStyle(
    val cardId: String?,
    val background: Color,
    val onCardClick: (CardItem) -> Unit,
    val onAsk: (String) -> Unit,
)

/** The pages' actions under the name that PaddedContent, DiscussEntryContent and LazyColumnContent give them. */
typealias DetailItemContent = DiscussStyle

/**
 * One page of the discussion (DiscussPagerContent): the question [text] with its answer below. The ask page
 * ([isAskPage], the text just recognised) is sent by the first commit's DiscussInput, which sends a text once (by
 * [discussEntryId], else by text); an entry's page only shows it. A tap on an answered page hands its entry to
 * [onDiscussClick].
 */
@Composable
fun DiscussInput(
    text: String,
    style: DiscussStyle,
    isAskPage: Boolean,
    discussEntryId: Long?,
    onDiscussClick: (DiscussEntry) -> Unit,
    onDismiss: () -> Unit,
) {
    val askState: AskState = hiltViewModel()
    val entries by askState.discussStore.discussEntries.collectAsState()
    val entry = entries.firstOrNull { it.id == discussEntryId } ?: entries.lastOrNull { it.text == text }
    val progress = remember { Animatable(0f) }
    Column(
        Modifier
            .fillMaxSize()
            .background(style.background)
            .clickable(enabled = entry != null) { entry?.let(onDiscussClick) }
    ) {
        DiscussInput(
            asrText = text,
            onCancel = askState,
            label = style.cardId,
            // Pages of other texts (cards, answers) are never sent.
            isLoading = !isAskPage && discussEntryId == null,
            userEntryId = discussEntryId,
            onSendFolder = {},
            onAddToCard = onDismiss,
        )
        Box(Modifier.weight(1f)) {
            DiscussEntryContent(
                title = "",
                density = LocalDensity.current,
                progress = progress,
                entry = entry,
                isLoading = entry == null,
                isError = entry != null && !entry.isFinal,
                actions = style,
                sessionId = entry?.threadId.orEmpty(),
                onCardClick = style.onCardClick,
            )()
        }
    }
}

/** The answer's place while its question is on its way. */
@Composable
fun ContentPlaceholder() {
    Box(Modifier.fillMaxWidth().height(96.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(24.dp))
    }
}

/** The answer is still streaming in. */
@Composable
fun StreamingLoadingItem() {
    Box(Modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.CenterStart) {
        CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
    }
}

/** One piece of the answer, in time order: its text, or a card it made or changed. */
@Composable
fun TimedEntryItem(
    timedEntry: TimedEntry,
    onCardClick: (CardItem) -> Unit,
    @Suppress("UNUSED_PARAMETER") entry: DiscussEntry?,
    @Suppress("UNUSED_PARAMETER") title: String,
    @Suppress("UNUSED_PARAMETER") actions: DetailItemContent,
    @Suppress("UNUSED_PARAMETER") subtitle: String,
) {
    when (timedEntry) {
        is TextEntry -> Text(timedEntry.text, Modifier.fillMaxWidth().padding(vertical = 4.dp), fontSize = 16.sp, lineHeight = 24.sp)
        is CardEntry -> CardListContent(listOf(timedEntry.cardItem), onCardClick, 0)()
    }
}

/** The cards the answer refers to. */
@Composable
fun ReferenceCardList(cards: List<CardItem>, onCardClick: (CardItem) -> Unit, modifier: Modifier?) {
    Column(modifier ?: Modifier) {
        ReferencedCards(cards, onCardClick)
    }
}

@Composable
fun FollowUpHeader() {
    Text("Follow-up questions", Modifier.padding(top = 16.dp, bottom = 8.dp), color = Color.Gray, fontSize = 14.sp, fontWeight = FontWeight.Medium)
}

/** A follow-up question the answer suggests: a tap asks it in the same thread ([subtitle]). */
@Composable
fun FollowUpQuestionItem(question: String, actions: DetailItemContent, @Suppress("UNUSED_PARAMETER") subtitle: String) {
    Text(
        question,
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .background(Color(0xFFF5F5F5), RoundedCornerShape(12.dp))
            .clickable { actions.onAsk(question) }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        fontSize = 14.sp,
    )
}

@Composable
fun ListFooter() {
    Spacer(Modifier.height(16.dp))
}
