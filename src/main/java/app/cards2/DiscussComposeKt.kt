/*
 * Builds a discussion screen in Compose. DiscussScreen reads the discussion entries, the live
 * recognized text and a relay state from three view models, and shows one pager page per entry. It
 * adds one extra page when there is fresh recognized text or pending relay content. Each page is a
 * DiscussInput, which sends its text through the AskState unless the entries already hold a
 * matching id or text, and shows that text on one line. MessageInputBar is a separate text bar
 * that takes focus, opens the keyboard, reports keyboard visibility and hands typed text to
 * sendText. The rest are small pieces: an icon tile, a card row, a button and a collapsible card
 * list.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
@file:JvmName("DiscussComposeKt")
package app.cards2

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.ui.component.KeyboardFocusEffect
import ai.eltano.ui.discuss.DiscussEntry
import ai.eltano.ui.main.CardCategory
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.cardlist.IdeaCardLayout
import state.SharedState
import cardmapper.toCard
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel as koinViewModel
import app.zenvovio.ZenvoVioItems.SwipeItem
import theme.LocalAppColors as ColorPalette
import viewmodel.ItemsVisibleBoundsLambda
import viewmodel.KeyboardCloseCallback

// 方形图标按钮：优先使用资源图标，否则使用矢量图标
@Composable
fun LabelWithIcon(
    text: String,
    onClick: () -> Unit,
    icon: Int? = null,
    image: ImageVector? = null
) {
    // A 36dp rounded tile. The clip comes before background and clickable, so both the fill and
    // the press ripple keep the rounded corners.
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(ColorPalette.current.surfaceColor)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {

        // A resource icon wins over the vector when both are given. If neither is given the tile
        // is empty but still clickable.
        if (icon != null) {
            Icon(
                painter = painterResource(icon),
                contentDescription = text,
                modifier = Modifier.size(18.dp),
                tint = Color.Black
            )
        } else if (image != null) {
            Icon(
                image,
                contentDescription = text,
                modifier = Modifier.size(18.dp),
                tint = Color.Black
            )

        }


    }
}

/**
 * Converts the item with toCard and picks a layout by category id. All handlers except open are
 * empty lambdas, so clicking is the only interaction that has an effect here.
 */
@Composable
fun CardItemRow(
    cardItem: CardItem,

    onClick: () -> Unit,
    modifier: Modifier? = Modifier
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(ColorPalette.current.surfaceColor)
            .clickable(onClick = onClick)
    ) {
        // 根据分类显示不同样式
        val card = cardItem.toCard()
        // The category can be null. A null id falls through to the else branch, which uses the
        // same idea layout as IDEA.
        val categoryId = cardItem.category?.id
        when (categoryId) {
            CardCategory.TODO.id -> {
                SwipeItem(card = card, onItemClick = onClick, onCheckedChange = {}, modifier = Modifier.fillMaxWidth())
            }
            CardCategory.IDEA.id -> {
                IdeaCardLayout(card = card, onOpen = onClick, onCheckedChange = {}, onLongClick = {}, onMenu = {})

            }
            else -> IdeaCardLayout(card = card, onOpen = onClick, onCheckedChange = {}, onLongClick = {}, onMenu = {})
        }
    }
}

/**
 * Decides whether asrText still needs sending, sends it through onCancel.sendMessage and shows the
 * text on one line. An entry id takes precedence over the text for duplicate checks.
 */
@Composable
fun DiscussInput(
    asrText: String,
    onCancel: AskState,
    label: String? = null,
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    userEntryId: Long?,
    isRecording: Boolean = false,
    onSendFolder: (String) -> Unit,
    onAddToCard: () -> Unit
) {

    SharedState.logger.debug("DiscussComposable - asrText=$asrText, isTemporaryText=$isLoading")

    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val scope = rememberCoroutineScope()
    // Collected as state, so a new entry in discussStore recomposes this input and recomputes the
    // duplicate flags below.
    val entries by onCancel.discussStore.discussEntries.collectAsState()
    var showMenu by remember { mutableStateOf(true) }
    val offset = remember { Animatable(0f) }

    // 缓存去重判断结果
    val isDiscussedByEntryId = remember(userEntryId, entries) {
        // True only when an id is given and some entry carries that same id. It is recomputed when
        // the id or the entry list changes.
        userEntryId != null && entries.any { it.id == userEntryId }
    }

    val isDiscussed = remember(asrText, entries) {
        // Blank text never counts as discussed. The match is exact string equality, so "hi" and
        // "hi " are treated as different.
        !asrText.isBlank() && entries.any { it.text == asrText }
    }

    // 优先使用entryId去重，没有entryId时按asrText去重
    val shouldSend = remember(isLoading, asrText, userEntryId, isDiscussedByEntryId, isDiscussed, isRecording) {
        // Example: asrText "hello", not loading, not recording, userEntryId 7, and entries hold id
        // 7, so shouldSend is false. If userEntryId is null and no entry has text "hello",
        // shouldSend is true. When an id is given, a text match alone does not block sending.
        !asrText.isBlank() && !isLoading && !isRecording &&
            (if (userEntryId != null) !isDiscussedByEntryId else !isDiscussed)
    }

    // The effect restarts whenever a key changes, but it only sends while shouldSend is true. If
    // the store then holds a matching entry, shouldSend turns false and later restarts send
    // nothing.
    LaunchedEffect(asrText, isLoading, label, userEntryId, shouldSend) {
        if (shouldSend) {
            onCancel.sendMessage(asrText, label, userEntryId)
        }
    }

    // Runs onAddToCard each time showMenu becomes false. The initial true value does nothing.
    LaunchedEffect(showMenu) {
        if (!showMenu) {
            onAddToCard()
        }
    }

    // 优先使用entryId匹配发送的entry，找不到时按asrText匹配
    val sentEntry: DiscussEntry? = if (!isLoading) {
        // While loading there is no sent entry. Otherwise the id lookup comes first; if it fails,
        // a warning is logged and the newest entry with identical text is used.
        if (userEntryId != null) {
            entries.find { it.id == userEntryId } ?: run {
                SharedState.logger.warn("DiscussComposable - 未找到 entryId=$userEntryId 的对话记录")
                // fallback：使用asrText匹配
                entries.lastOrNull { it.text == asrText }
            }
        } else {
            entries.lastOrNull { it.text == asrText }
        }
    } else {
        null
    }

    // A missing entry counts as not final.
    val sentEntryFinal = sentEntry?.isFinal ?: false

    val showSendButton = sentEntry != null && !isLoading && !sentEntryFinal

    // The offset lambdas return the full content height, so the text slides in from just below its
    // own bounds over 300 ms and leaves the same way.
    AnimatedVisibility(
        visible = showMenu,
        enter = slideInVertically(animationSpec = tween(300), initialOffsetY = { it }),
        exit = slideOutVertically(animationSpec = tween(300), targetOffsetY = { it })
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {


            // Only one line is shown, and longer text is cut off at the edge.
            Text(
                "${asrText}",
                modifier = Modifier,

                maxLines = 1
            )
        }
    }
}

/**
 * The card list passed in is handed once to the relay view model as referenced cards. Back presses
 * and the back tile both call onNavigateBack.
 */
@Composable
fun DiscussScreen(
    viewModel: ArrayList<CardItem>,
    onNavigateBack: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onClearHistory: (String) -> Unit,
    composeClickLambda: Modifier = Modifier,
    screenName: String = "logoTransition",
) {
    // All three view models are obtained through koinViewModel, scoped to the current owner.
    val asrViewModel: AskState = koinViewModel()
    val relayViewModel: ItemsVisibleBoundsLambda = koinViewModel()
    val mainViewModel: KeyboardCloseCallback = koinViewModel()

    val entries by asrViewModel.discussStore.discussEntries.collectAsState()
    // Texts are cached per entry list so each pager page can index them by page number.
    val entryTexts = remember(entries) { entries.map { it.text } }

    val composition by mainViewModel.asrText.collectAsState()


    val relayState by relayViewModel.state.collectAsState()
    val isActive = relayState.isActive
    val scope = rememberCoroutineScope()
    var asrStarted by remember { mutableStateOf(false) }
    // asrStarted latches true the first time isActive turns true and stays true. This lets the
    // extra page remain after recognition stops.
    LaunchedEffect(isActive) {
        if (isActive) asrStarted = true
    }
    // 识别出的文本与最后一条记录不同时，额外显示一页
    val showAsrTextBox =
        (isActive || asrStarted) && composition.length > 0 && entries.lastOrNull()?.text != composition




    val relayContent = relayState.pendingContent
    val hasRelayContent = relayContent != null
    // Either condition, or both, adds exactly one extra page.
    val hasExtraItem = showAsrTextBox || hasRelayContent
    val entryItemCount = entries.size
    val lastEntryIndex = if (entryItemCount > 0) entryItemCount - 1 else 0
    // Example: 3 entries plus an extra item give lastEntryIndex 2 and totalItemCount 4, so the
    // extra page sits at index 3. With no entries and no extra item the count is 0 and the initial
    // page is 0.
    val totalItemCount = entryItemCount + (if (hasExtraItem) 1 else 0)

    // initialPage only applies on first composition. The page count lambda reads the latest
    // totalItemCount on each use.
    val pagerState = rememberPagerState(initialPage = lastEntryIndex) { totalItemCount }

    // Keyed on the entry count. It scrolls to the last page, which is the extra page when one
    // exists. The guard avoids scrolling to page -1 when there are no pages.
    LaunchedEffect(entries.size) {
        if (totalItemCount > 0) {
            pagerState.animateScrollToPage(totalItemCount - 1)
        }
    }

    // Keyed on Unit, so the cards are passed once. Later changes to the list are not forwarded.
    LaunchedEffect(Unit) {
        relayViewModel.setReferencedCards(viewModel)
    }

    LaunchedEffect(composition) {
        SharedState.logger.debug(
            "DiscussScreen - asrText=$composition, totalItemCount=$totalItemCount, hasExtraItem=$hasExtraItem"
        )
    }

    // Moves to the extra page whenever new recognized text makes it appear or change.
    LaunchedEffect(composition, showAsrTextBox) {
        if (showAsrTextBox && totalItemCount > 0) {
            pagerState.animateScrollToPage(totalItemCount - 1)
        }
    }

    // Moves to the last page when pending relay content appears.
    LaunchedEffect(hasRelayContent) {
        if (hasRelayContent && totalItemCount > 0) {
            pagerState.animateScrollToPage(totalItemCount - 1)
        }
    }

    // When active, the bar is 112dp with a 96dp content offset, leaving 16dp top padding for the
    // back tile. When inactive it is 56dp minus 48dp, leaving 8dp.
    val contentTopPadding = if (isActive) 96.dp else 48.dp
    var topBarHeight = if (isActive) 112.dp else 56.dp

    val headerOffset = remember { Animatable(0f) }
    val contentOffset = remember { Animatable(0f) }
    // Read inside graphicsLayer, so a change shifts the top bar in the draw phase without
    // recomposing it.
    val titleOffset = remember { mutableFloatStateOf(0f) }
    val isHeaderCollapsed = remember { mutableStateOf(false) }
    val isScrolling = remember { mutableStateOf(false) }
    val totalOffset = remember { derivedStateOf { headerOffset.value + contentOffset.value } }
    val isOffset = remember { derivedStateOf { totalOffset.value != 0f } }

    BackHandler(onBack = { onNavigateBack() })

    // Both view models are reset when the screen leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            relayViewModel.reset()
            asrViewModel.reset()
        }
    }

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.LightGray),
        topBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(topBarHeight)
                    .padding(top = topBarHeight - contentTopPadding)
                    .graphicsLayer { translationY = titleOffset.floatValue },
                contentAlignment = Alignment.CenterStart
            ) {
                LabelWithIcon(
                    text = "back",
                    onClick = onNavigateBack,
                    image = Icons.AutoMirrored.Filled.ArrowBack
                )
            }
        },
        content = { padding ->
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
            ) { page ->
                if (page < entries.size) {
                    // Entry pages pass isLoading false and the entry's id. Duplicate checks
                    // therefore use the id, and an entry found in the list is not sent again.
                    DiscussInput(
                        asrText = entryTexts[page],
                        onCancel = asrViewModel,
                        isLoading = false,
                        userEntryId = entries[page].id,
                        onSendFolder = onClearHistory,
                        onAddToCard = {}
                    )
                } else {
                    // The extra page shows the live text with no id, so duplicate checks compare
                    // text. isActive as isLoading blocks sending during recognition, and pending
                    // relay content blocks it through isRecording.
                    DiscussInput(
                        asrText = composition,
                        onCancel = asrViewModel,
                        isLoading = isActive,
                        userEntryId = null,
                        isRecording = hasRelayContent,
                        onSendFolder = onClearHistory,
                        onAddToCard = {}
                    )
                }
            }
        },

        )
}

/**
 * value decides whether the keyboard stays open after a send: true keeps it open, false hides it.
 */
@Composable
fun MessageInputBar(
    onKeyboardVisible: (Boolean) -> Unit,
    onClose: () -> Unit,
    onSend: (String) -> Unit,
    value: Boolean
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val message = remember { mutableStateOf("") }
    var isMultiLine by remember { mutableStateOf(false) }
    var isFocused by remember { mutableStateOf(false) }


    val density = LocalDensity.current
    val imeBottom = WindowInsets.ime.getBottom(density)
    // Kept for the snapshotFlow below, which reads the keyboard inset again on every snapshot
    // change.
    val ime = WindowInsets.ime

    KeyboardFocusEffect(isFocused)

    // 进入时请求焦点并弹出键盘，随后上报键盘是否可见
    LaunchedEffect(Unit) {
        // Focus is requested before the keyboard is shown. The collect never returns, so it
        // reports visibility for as long as the bar is composed. snapshotFlow emits only when the
        // inset-above-zero flag changes.
        focusRequester.requestFocus()
        keyboardController?.show()
        snapshotFlow { ime.getBottom(density) > 0 }.collect { onKeyboardVisible(it) }
    }

    // statusBarsPadding and imePadding keep the bar below the status bar and above the keyboard.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .statusBarsPadding()
            .imePadding()
    ) {


        // Pinned to the bottom. The outer 16dp padding sets the margin, then the shadow and white
        // background are drawn, then the inner 8dp padding spaces the content.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(16.dp)
                .shadow(16.dp, RoundedCornerShape(16.dp))
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(8.dp),
            verticalAlignment = if (isMultiLine) Alignment.Bottom else Alignment.CenterVertically
        ) {

            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // Shows up to 4 lines before scrolling. The IME Send action goes through sendText,
                // and onTextLayout updates isMultiLine from the line count.
                BasicTextField(
                    value = message.value,
                    onValueChange = { message.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .onFocusChanged { isFocused = it.isFocused },
                    textStyle = LocalTextStyle.current.copy(
                        color = Color.Black,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Start
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Send
                    ),
                    keyboardActions = KeyboardActions(
                        onSend = { sendText(onSend, value, keyboardController, message) }
                    ),
                    singleLine = false,
                    maxLines = 4,
                    onTextLayout = { isMultiLine = it.lineCount > 1 },
                    cursorBrush = SolidColor(Color.Black),
                    decorationBox = { innerTextField -> innerTextField() }
                )
            }
            // Any text, even whitespace, shows the send tile. sendText then ignores blank input.
            if (message.value.isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .background(Color.Black, CircleShape)
                        .clip(CircleShape)
                        .clickable { sendText(onSend, value, keyboardController, message) },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_arrow_up),
                        contentDescription = "send",
                        modifier = Modifier.size(18.dp),
                        tint = Color.White
                    )
                }
            } else {
                // An empty field shows the microphone tile, which hides the keyboard before
                // calling onClose.
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .background(Color.Transparent, CircleShape)
                        .clip(CircleShape)
                        .clickable {
                            keyboardController?.hide()
                            onClose()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_microphone),
                        contentDescription = "send",
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        }
    }
}

// 发送消息
fun sendText(
    onSend: (String) -> Unit,
    value: Boolean,
    keyboardController: SoftwareKeyboardController?,
    message: MutableState<String>,

) {
    // Blank input returns without calling onSend or clearing the field. For example, "  " stays in
    // the field.
    if (!message.value.isBlank()) {


        onSend(message.value)
        // The field is cleared only after onSend has received the text.
        message.value = ""
        // When value is false the keyboard closes after each send. When true it stays open for the
        // next message.
        if (!value) {
            keyboardController?.hide()
        }
    }
}


@Composable
fun ActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Fills the available width with a 1dp border in the theme's border color.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(1.dp, ColorPalette.current.borderColor),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text(
            text = text,
            style = TextStyle(fontSize = 14.sp)
        )
    }
}

// 页面结构：引用关系组件 - 可折叠的已引用卡片列表
@Composable
fun ReferencedCards(
    cards: List<CardItem>,
    onCardClick: (CardItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // Starts collapsed. Plain remember does not keep the flag across configuration changes.
    var expanded by remember { mutableStateOf(false) }

    // Turns the chevron from 0 to 180 degrees as the list expands, and back when it collapses.
    val rotationAngle by animateFloatAsState(
        targetValue = if (expanded) 180f else 0f,
        label = "chevron_rotation"
    )

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(ColorPalette.current.surfaceColor)
                .clickable { expanded = !expanded }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The header shows the card count even when the list is empty or collapsed.
            Text(
                "Referenced ${cards.size} cards",
                color = Color.Gray,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            Icon(
                painter = painterResource(R.drawable.ic_arrow_down_thin),
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .rotate(rotationAngle),
                tint = Color.Gray
            )
        }
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            Column {
                // Each card is shown through CardItemRow, and a click passes that card to
                // onCardClick.
                cards.forEach { card: CardItem ->
                    CardItemRow(cardItem = card, onClick = { onCardClick(card) })
                }
            }
        }
    }
}
