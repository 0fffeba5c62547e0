package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.server.model.CardItem
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import app.briralia.BriraLiaHolder
import app.briralia.rememberTextHandler
import app.cardlist.DiscussViewModel
import app.cards2.AskState
import app.cards2.DiscussStyle
import app.cards2.LabelWithIcon
import app.cards2.MessageInputBar
import app.cards2.PaddedContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.mutableStateOf
import viewmodel.KeyboardCloseCallback

/**
 * The card's discussion in its detail: the first commit's pager of the discussion (buildListState's pages: one
 * a question with its answer, the realtime / ask page of a voice ask, the trailing ask page; PaddedContent ->
 * DiscussPagerContent) under the card, and an Ask button that opens the message bar. A question is asked about
 * this card; when its entry comes, the pager goes to that page, where the answer streams in.
 */
@Composable
fun ColumnScope.DetailDiscussion(card: CardItem, discussViewModel: DiscussViewModel, navController: NavController) {
    val askState: AskState = hiltViewModel()
    LabelWithIcon(
        text = stringResource(R.string.discuss_ask),
        onClick = { discussViewModel.setShowDiscussText(true) },
        icon = R.drawable.ic_microphone,
    )
    DiscussionPager(card.id.toString(), discussViewModel, navController, Modifier.fillMaxWidth().height(280.dp))
    // Leaving the card's detail ends its discussion (as DiscussScreen's dispose does).
    androidx.compose.runtime.DisposableEffect(card.id) { onDispose { askState.reset() } }
}

/**
 * The discussion's pages about the card [cardId] (in its detail), or about no card (the home page's discussion),
 * in [modifier]'s box once there is something to show. A question asked on the last page is asked about the same card.
 */
@Composable
fun DiscussionPager(cardId: String?, discussViewModel: DiscussViewModel, navController: NavController, modifier: Modifier) {
    val askState: AskState = hiltViewModel()
    val recognised: KeyboardCloseCallback = hiltViewModel()
    val entries by discussViewModel.refreshTrigger.collectAsState()
    val realtimeText by recognised.asrText.collectAsState()
    val voiceAsk by BriraLiaHolder.binding.collectAsState()
    val listState = buildListState(entries, voiceAsk != null, false, realtimeText, false)
    val pagerState = rememberPagerState(listState.targetPage) { listState.pageCount }
    val entriesState = remember { mutableStateOf(entries) }.also { it.value = entries }
    val realtimeState = remember { mutableStateOf(realtimeText) }.also { it.value = realtimeText }
    val style = remember(cardId) {
        DiscussStyle(
            cardId = cardId,
            background = Color.White,
            onCardClick = { other -> navController.navigate("card_detail/${other.id}") },
            onAsk = { question -> askState.sendMessage(question, cardId, null) },
        )
    }
    // A new entry (a question just asked) is shown at once: its page is where the answer comes.
    LaunchedEffect(entries.size) {
        if (entries.isNotEmpty() && pagerState.currentPage != entries.size - 1) pagerState.animateScrollToPage(entries.size - 1)
    }
    if (!isEmptyAndIdle(entries.size, false, listState.hasRealtimeTemporaryPage)) {
        Box(modifier) {
            // A tap on an answered page opens the message bar for a follow-up in its thread.
            PaddedContent(
                pagerState, listState.pageCount, listState.hasRealtimeTemporaryPage, emptyList(), ArrayList(), style,
                { _ -> discussViewModel.setShowDiscussText(true) }, false, entriesState, realtimeState,
            ).invoke(PaddingValues(top = 8.dp))
        }
    }
}

/** The message bar of the detail's discussion, over the screen while the Ask button has opened it. */
@Composable
fun DetailDiscussionInput(card: CardItem, discussViewModel: DiscussViewModel) {
    val uiState by discussViewModel.uiStateFlow.collectAsState()
    // The detail's discuss state holds its card, so the text kind asks about it.
    LaunchedEffect(card.id) { discussViewModel.setShowDetailCard(card) }
    val onText = rememberTextHandler(discussViewModel)
    if (uiState.showDiscussText) {
        MessageInputBar(
            onKeyboardVisible = {},
            onClose = { discussViewModel.setShowDiscussText(false) },
            onSend = { text ->
                onText(text)
                discussViewModel.setShowDiscussText(false)
            },
            value = false,
        )
    }
}
