@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.SubTaskItem
import ai.eltano.ui.detail.components.CardDetailHeader
import ai.eltano.ui.detail.components.TodoCardContent
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import composejoin.ComposableCall

/**
 * The card detail screen of the "card_detail/{id}" and "calendar_card_detail/{id}" routes.
 *
 * Content keeps the route builder's call shape (the minified call passes the caller's composer and
 * its change flags, and null for each defaulted argument). It draws the card with the detail
 * components of this package (DetailComponents.CardDetailHeader with the title shared-element
 * transition from the card list, DetailComponents.TodoCardContent for todo cards) over
 * [DetailViewModel]: the title, completion and sub-task edits go to the view model, which saves
 * them. The full screen of the first commit (DetailScreen in DetailScreenKt.kt: player, transcript
 * pages, discuss, menus) takes this place once its top-bar and body contents are in the build.
 */
object CardDetailScreen {
    @JvmStatic
    fun Content(
        navController: NavController,
        item: CardItem,
        onBack: () -> Unit,
        onCardAction: (Any?) -> Unit,
        title: String?,
        sharedTransitionScope: SharedTransitionScope?,
        animatedScope: AnimatedVisibilityScope?,
        modifier: Modifier?,
        detailViewModel: DetailViewModel?,
        discussViewModel: Any?,
        audioPlaybackViewModel: AudioPlaybackViewModel?,
        composer: Composer,
        changed: Int,
    ) {
        ComposableCall.call(composer) {
            Screen(
                navController = navController,
                item = item,
                onBack = onBack,
                sharedTransitionScope = sharedTransitionScope,
                animatedScope = animatedScope,
                modifier = modifier ?: Modifier,
                viewModel = detailViewModel ?: hiltViewModel<DetailViewModel>(),
            )
        }
    }

    @Composable
    private fun Screen(
        navController: NavController,
        item: CardItem,
        onBack: () -> Unit,
        sharedTransitionScope: SharedTransitionScope?,
        animatedScope: AnimatedVisibilityScope?,
        modifier: Modifier,
        viewModel: DetailViewModel,
    ) {
        // The view model's copy follows the edits made here; the route's card is the first value.
        val uiState = viewModel.uiState.collectAsState()
        val card = uiState.value.cardItem ?: item
        BackHandler(onBack = onBack)
        Scaffold(
            modifier = modifier.fillMaxSize(),
            topBar = {
                TopAppBar(
                    title = {},
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(painterResource(R.drawable.ic_back_light), contentDescription = null)
                        }
                    },
                )
            },
        ) { padding ->
            Column(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
            ) {
                val todo = card.todoInfo
                if (todo != null) {
                    TodoCardContent(
                        item = card,
                        isEditing = true,
                        onToggleComplete = { completed -> viewModel.toggleTodoCompleted(card.id, completed) },
                        onSubTaskToggle = { sub, completed ->
                            viewModel.updateTodoChildren(card.id, toggledChildren(todo.children.orEmpty(), sub, completed))
                        },
                        onTitleChange = { name -> viewModel.renameTodo(card.id, name) },
                        onSubTasksChange = { children -> viewModel.updateTodoChildren(card.id, children) },
                        modifier = Modifier.fillMaxWidth(),
                        // The todo's time is set on the calendar sheet of this card.
                        onDateTimeClick = { navController.navigate("calendar_list?cardId=${card.id}") },
                        sharedTransitionScope = sharedTransitionScope,
                        animatedVisibilityScope = animatedScope,
                    )
                } else {
                    CardDetailHeader(
                        id = card.id.toString(),
                        title = card.title.orEmpty(),
                        location = card.location?.let { it.address ?: it.city },
                        createdTime = card.createdTime,
                        duration = card.audioInfo?.duration?.toLong(),
                        modifier = Modifier.fillMaxWidth(),
                        isEditable = true,
                        onTitleChange = { title -> viewModel.updateTitle(title) },
                        sharedTransitionScope = sharedTransitionScope,
                        animatedVisibilityScope = animatedScope,
                    )
                }
                // The summary (markdown source) first, else the plain transcript.
                val text = card.textInfo?.summary?.takeIf { it.isNotBlank() } ?: card.textInfo?.transcription
                if (!text.isNullOrBlank()) {
                    SelectionContainer {
                        Text(
                            text = text,
                            style = MaterialTheme.typography.bodyLarge,
                            modifier = Modifier.padding(vertical = 16.dp),
                        )
                    }
                }
            }
        }
    }

    /** The todo's sub-tasks with [sub] marked [completed]. */
    private fun toggledChildren(children: List<SubTaskItem>, sub: SubTaskItem, completed: Boolean): List<SubTaskItem> =
        children.map { if (it.id == sub.id) it.copy(isCompleted = completed) else it }
}
