@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
@file:JvmName("CardItemContent")
package ai.eltano.ui.detail.components

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.ImageItemInfo
import ai.eltano.server.model.isBasicTranscription
import ai.eltano.server.model.response.TranscriptionSentenceInfo
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.component.UrlImage as NetworkImage
import ai.eltano.ui.component.PageIndicator as PagerIndicator
import ai.eltano.ui.detail.DetailViewModel
import ai.eltano.ui.detail.RegenerateLoadingMode
import ai.eltano.ui.main.CardCategory
import ai.eltano.utils.formatDuration
import ai.eltano.utils.noRippleClickable
import ai.eltano.utils.sharedTitleElement as sharedBoundsIfAvailable

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.SubcomposeAsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade

import ai.eltano.ui.markdown.MarkdownSummaryScreen

import timber.log.Timber
import theme.LocalAppColors
import app.cardlist.DiscussViewModel as MainViewModel

val initialIndex = 0

// Background of text wrapped in <period_mark> tags
val cardColor = Color(0xFFFDDA85)

@Composable
fun renderCardItem(
    item: CardItem,
    modifier: Modifier,
    onTodoCheckedChange: (CardItem, Any?) -> Unit,
    onTodoMove: (Any?, Any?) -> Unit,
    onTodoDelete: (CardItem, Any?) -> Unit,
    onTodoEdit: (CardItem, Any?) -> Unit,
    onTitleChange: ((CardItem, Any?) -> Unit)? = null,
    isExporting: Boolean,
    viewModel: DetailViewModel?,
    mainViewModel: MainViewModel,
    onClose: () -> Unit,
    callback: OnClickCallback,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    regenerateLoadingMode: RegenerateLoadingMode? = null,
    uploadStatus: UploadStatus? = null,
    onSummaryChange: ((CardItem, Any?) -> Unit)? = null,
    onSummaryRegenerate: (@Composable () -> Unit)? = null
) {
    // The shared-bounds key includes item.id, so this box only pairs in a shared transition with
    // an element that uses the same "card_item_<id>" key.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .background(Color.White, RoundedCornerShape(topStart = 25.dp, topEnd = 25.dp))
            .sharedBoundsIfAvailable(
                sharedTransitionScope,
                animatedVisibilityScope,
                "card_item_${item.id}"
            )
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            val categoryId = item.category?.id
            if (categoryId == CardCategory.TODO.id) {
                Timber.d("create TodoCardContent")
                TodoCardContent(
                    item,
                    isExporting,
                    { value -> onTodoCheckedChange(item, value) },
                    { first, second -> onTodoMove(first, second) },
                    { value -> onTodoEdit(item, value) },
                    { value -> onTodoDelete(item, value) },
                    Modifier
                        .padding(start = 15.dp, top = 20.dp, end = 15.dp)
                        .verticalScroll(rememberScrollState()),
                    onClose,
                    sharedTransitionScope,
                    animatedVisibilityScope
                )
            } else if (categoryId == CardCategory.IDEA.id) {
                // A one-page pager state exists only so pageNestedScrollConnection can be built.
                // That gives the idea summary the same nested-scroll handling as the summary page
                // inside renderCardPages.
                val pagerState = rememberPagerState { 1 }
                rememberScrollState()
                val nestedScrollConnection =
                    PagerDefaults.pageNestedScrollConnection(pagerState, Orientation.Vertical)
                val markdown = viewModel!!.markdownRenderer()
                MarkdownSummaryScreen(
                    item,
                    markdown,
                    viewModel,
                    mainViewModel,
                    Modifier.fillMaxSize().nestedScroll(nestedScrollConnection),
                    null,
                    false,
                    true,
                    { _, value -> onSummaryChange?.invoke(item, value) },
                    { value -> onTitleChange?.invoke(item, value) },
                    null,
                    null,
                    sharedTransitionScope,
                    animatedVisibilityScope,
                    regenerateLoadingMode,
                    uploadStatus,
                    null
                )
            } else {
                // Modifier.weight(1f) comes from the enclosing Column scope, so the pager takes
                // all remaining height.
                renderCardPages(
                    item,
                    Modifier.weight(1f),
                    viewModel!!,
                    mainViewModel,
                    callback,
                    onTitleChange,
                    sharedTransitionScope,
                    animatedVisibilityScope,
                    regenerateLoadingMode,
                    uploadStatus,
                    onSummaryChange,
                    onSummaryRegenerate
                )
            }
        }
    }
}

/**
 * Logs the caller and then draws each image with a non-blank URL at full width, 8dp apart. A null
 * or empty list returns before anything is drawn, including the trailing spacer.
 */
@Composable
fun renderCardImages(images: List<ImageItemInfo>?) {
    // Index 3 assumes a fixed call depth above this frame. When the trace is shorter, getOrNull
    // yields null and the caller is logged as "unknown".
    val stackTrace = Thread.currentThread().stackTrace
    val caller = stackTrace.getOrNull(3)
        ?.let { "${it.className}.${it.methodName}:${it.lineNumber}" }
        ?: "unknown"
    // The first URL is cut to 100 characters so long URLs do not flood the log.
    Timber.i(
        "CardImageContent called from: $caller, imageInfoList size=${images?.size}, firstUrl=${images?.firstOrNull()?.url?.take(100)}"
    )
    if (images.isNullOrEmpty()) return
    val context = LocalContext.current

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        images.forEach { image ->
            val imageUrl = image.url
            // return@forEach skips only this image. If every URL is blank, the column is empty but
            // the spacer below is still emitted.
            if (imageUrl.isNullOrBlank()) return@forEach

            // SubcomposeAsyncImage builds its request from the local context, and crossfade(200)
            // fades the image in over 200 ms once it loads.
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .crossfade(200)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
            )
        }
    }
    // The spacer sits outside the column, giving 16dp below the whole image list rather than below
    // each image.
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * Stacks an optional title header above the transcript. The transcript Box gets weight(1f), so it
 * fills whatever height the header leaves.
 */
@Composable
fun renderCardHeader(
    item: CardItem,
    viewModel: DetailViewModel,
    callback: OnClickCallback,
    isPortrait: Boolean,
    onTitleChange: (CardItem, Any?) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        if (isPortrait) {
            val itemTitle = item.title.orEmpty()
            val recordTime = item?.audioInfo?.recordTime
            val duration = item?.audioInfo?.duration?.toLong()
            // The header receives the id as a string, the title with null mapped to "", and the
            // duration converted to Long. Title edits are reported with the card as the first
            // argument.
            CardDetailHeader(
                item.id.toString(),
                itemTitle,
                null,
                recordTime,
                duration,
                Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                false,
                { value -> onTitleChange(item, value) }
            )
        }
        Box(modifier = Modifier.weight(1f)) {
            renderTranscriptContent(item, viewModel, callback)
        }
    }
}

/**
 * Builds the page list from what the card contains and shows it in a vertical pager. The view
 * model is told the current page index, and regeneration pins the pager to the summary.
 */
@Composable
fun renderCardPages(
    item: CardItem,
    modifier: Modifier,
    viewModel: DetailViewModel,
    mainViewModel: MainViewModel,
    callback: OnClickCallback,
    onTitleChange: ((CardItem, Any?) -> Unit)?,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    regenerateLoadingMode: RegenerateLoadingMode?,
    uploadStatus: UploadStatus?,
    onSummaryChange: ((CardItem, Any?) -> Unit)?,
    onSummaryRegenerate: (@Composable () -> Unit)?
) {
    val textInfo = item.textInfo
    val hasSummary = !textInfo?.summary.isNullOrBlank()
    // A transcript counts as present if either structured sentences or plain transcription text
    // exists. These are the same two sources renderTranscriptContent falls back between.
    val hasTranscription = !textInfo?.transcriptionJson?.sentences.isNullOrEmpty() ||
        !textInfo?.transcription.isNullOrBlank()
    // The list is rebuilt only when one of the three keys changes. While regenerating it is always
    // [Summary]. A card with a summary and only plain transcription text gets [Summary,
    // Transcript]. A card with neither a summary nor a transcript still gets [Summary].
    val pages = remember(hasSummary, hasTranscription, regenerateLoadingMode) {
        if (regenerateLoadingMode != null) {
            listOf(ListenerPage.Summary)
        } else when {
            hasSummary && hasTranscription -> listOf(
                ListenerPage.Summary,
                ListenerPage.Transcript
            )

            hasTranscription -> listOf(ListenerPage.Transcript)
            else -> listOf(ListenerPage.Summary)
        }
    }
    val pageCount = pages.size
    val pagerState = rememberPagerState { pageCount }
    val nestedScrollConnection =
        PagerDefaults.pageNestedScrollConnection(pagerState, Orientation.Vertical)

    // The reported value is an index into pages, not a page type. Index 0 means Summary when a
    // summary exists, but Transcript when the transcript is the only page.
    LaunchedEffect(pagerState.currentPage) {
        viewModel.onPageChanged(pagerState.currentPage)
    }
    // When regeneration starts, pages collapses to [Summary]. Scrolling to 0 moves the pager off a
    // transcript page that no longer exists.
    LaunchedEffect(regenerateLoadingMode) {
        if (regenerateLoadingMode != null) {
            pagerState.animateScrollToPage(0)
        }
    }

    Box(modifier = modifier) {
        VerticalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            userScrollEnabled = pageCount > 1 && regenerateLoadingMode == null
        ) { page ->
            when (pages[page]) {
                // The summary page receives onSummaryRegenerate here, whereas the idea layout in
                // renderCardItem passes null in that position.
                ListenerPage.Summary -> MarkdownSummaryScreen(
                    item,
                    viewModel.markdownRenderer(),
                    viewModel,
                    mainViewModel,
                    Modifier.fillMaxSize().nestedScroll(nestedScrollConnection),
                    null,
                    false,
                    true,
                    { _, value -> onSummaryChange?.invoke(item, value) },
                    { value -> onTitleChange?.invoke(item, value) },
                    null,
                    null,
                    sharedTransitionScope,
                    animatedVisibilityScope,
                    regenerateLoadingMode,
                    uploadStatus,
                    onSummaryRegenerate
                )

                // isPortrait is always true here, so the title header always shows above the
                // transcript on this page.
                ListenerPage.Transcript -> renderCardHeader(
                    item,
                    viewModel,
                    callback,
                    true,
                    { card, value -> onTitleChange?.invoke(card, value) }
                )
            }
        }
        // The indicator is hidden for a single page and drawn over the pager's top-end corner.
        if (pageCount > 1) {
            PagerIndicator(
                pagerState.pageCount,
                pagerState.currentPage,
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(horizontal = 16.dp, vertical = 32.dp)
            )
        }
    }
}

/**
 * Draws one transcript entry: a row with the speaker chip and start time, then a body in which
 * <img_mark> tags become images and <period_mark> spans are highlighted.
 */
@Composable
fun renderTranscriptSentence(
    item: CardItem,
    sentence: TranscriptionSentenceInfo,
    isPDFExporting: Boolean,
    onSpeakerClick: (TranscriptionSentenceInfo) -> Unit,
    onSentenceClick: (TranscriptionSentenceInfo) -> Unit,
) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 20.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A missing label counts as speaker 0, and the fallback name adds 1. For example,
            // label 2 with no named match in speakerList shows the "speaker" string followed by 3.
            val speakerLabel = sentence.detectedSpeakerLabel ?: 0

            // While isPDFExporting is true the speaker chip is left out, so the row shows only the
            // start time.
            if (!isPDFExporting) {
                val speaker = item.speakerList?.find { it.detectedSpeakerLabel == speakerLabel }
                val speakerName = speaker?.name
                    ?.takeIf { it.isNotBlank() }
                    ?: "${stringResource(R.string.speaker)} ${speakerLabel + 1}"
                Box(
                    modifier = Modifier
                        .height(36.dp)
                        .background(Color(0x99EEEEEE), RoundedCornerShape(12.dp))
                        .noRippleClickable { onSpeakerClick(sentence) }
                        .padding(horizontal = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = speakerName,
                        color = LocalAppColors.current.primaryText,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall.copy(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
            }
            // The start time is formatted with formatDuration and shown in the secondary text
            // colour.
            val duration = formatDuration(sentence.startTime)
            Text(
                text = duration,
                color = LocalAppColors.current.secondaryText,
                style = MaterialTheme.typography.bodySmall.copy(fontSize = 14.sp)
            )
        }
        Spacer(modifier = Modifier.height(10.dp))

        val text = sentence.text.orEmpty()
        val speakerImages = item.speakerImages
        val segments = ArrayList<ComponentBase>()
        // findAll already returns matches in text order. Sorting by start keeps the cursor walk
        // below valid, because it assumes the matches never run backwards.
        val imageMatches = Regex("<img_mark>(\\d+)</img_mark>").findAll(text).toList()
            .sortedWith(compareBy { it.range.first })
        // The non-greedy group lets several highlighted spans on one line match separately.
        // Because '.' does not match a newline here, a span across a line break stays as raw tag
        // text.
        val periodRegex = Regex("<period_mark>(.*?)</period_mark>")
        if (imageMatches.isEmpty()) {
            // Without image tags the whole sentence is one text segment, and a blank sentence
            // yields no segments at all.
            val annotated = buildPeriodMarkedText(periodRegex, text)
            if (!annotated.isBlank()) {
                segments.add(TextSegment(annotated))
            }
        } else {
            // The cursor walk keeps the text between image tags. For example, "Hi
            // <img_mark>1</img_mark> there" yields the text "Hi ", then speakerImages[1], then "
            // there". The tag itself is always dropped, even when no image exists for it.
            var cursor = 0
            for (match in imageMatches) {
                val start = match.range.first
                val end = match.range.last + 1
                if (start > cursor) {
                    val annotated = buildPeriodMarkedText(periodRegex, text.substring(cursor, start))
                    if (!annotated.isBlank()) {
                        segments.add(TextSegment(annotated))
                    }
                }
                // A digit run too long to fit an Int makes toIntOrNull return null, so it falls
                // back to index 0. An index beyond speakerImages adds no image.
                val imageIndex = match.groupValues[1].toIntOrNull() ?: 0
                val imageUrl = speakerImages?.getOrNull(imageIndex)
                if (!imageUrl.isNullOrBlank()) {
                    segments.add(ImageSegment(imageUrl))
                }
                // Setting the cursor just past the closing tag makes the next gap start after this
                // tag.
                cursor = end
            }
            // The text after the last tag is kept here. Each gap is highlighted separately, so a
            // period span that crosses an image tag is not matched.
            if (cursor < text.length) {
                val annotated = buildPeriodMarkedText(periodRegex, text.substring(cursor))
                if (!annotated.isBlank()) {
                    segments.add(TextSegment(annotated))
                }
            }
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            for (segment in segments) {
                when (segment) {
                    is TextSegment -> {
                        if (!segment.annotatedString.isBlank()) {
                            // Tapping any text segment reports the whole sentence, not just that
                            // segment.
                            Text(
                                text = segment.annotatedString,
                                modifier = Modifier.noRippleClickable { onSentenceClick(sentence) },
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = LocalAppColors.current.primaryText,
                                    fontSize = 17.sp,
                                    lineHeight = 25.5.sp
                                )
                            )
                        }
                    }

                    is ImageSegment -> NetworkImage(
                        segment.imageUrl,
                        "",
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                    )
                }
            }
        }
    }
}

/**
 * Picks the first state that applies: loading from the view model, then the structured sentences,
 * then the plain transcription, then an empty message. Loading wins even when the card already
 * holds text.
 */
@Composable
fun renderTranscriptContent(
    item: CardItem,
    viewModel: DetailViewModel,
    callback: OnClickCallback,
) {
    val uiState by viewModel.uiState.collectAsState()
    Column(modifier = Modifier.fillMaxSize()) {
        val sentences = item.textInfo?.transcriptionJson?.sentences
        val transcription = item.textInfo?.transcription

        // Speaker chips are hidden whenever the card reports a basic transcription.
        val isPDFExporting = item.isBasicTranscription()

        if (uiState.isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = MaterialTheme.colorScheme.primary,
                        strokeWidth = 2.dp
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = stringResource(R.string.loading),
                        color = Color.Gray,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        } else if (!sentences.isNullOrEmpty()) {
            // The 160dp bottom padding lets the last sentence scroll well above the bottom edge.
            // Sentences are spaced 40dp apart.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(top = 20.dp, bottom = 160.dp),
                verticalArrangement = Arrangement.spacedBy(40.dp)
            ) {
                // Speaker taps and text taps go to two different callback methods, and both
                // receive the tapped sentence.
                items(sentences) { sentence ->
                    renderTranscriptSentence(
                        item,
                        sentence,
                        isPDFExporting,
                        { callback.onClickSpeakerName(it) },
                        { callback.onClickSpeakerText(it) })
                }
            }
        } else if (!transcription.isNullOrBlank()) {
            // The plain transcription is one lazy item holding a single Text, so the whole string
            // is laid out at once. It is padded 20dp on three sides and 160dp at the bottom.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(20.dp, 20.dp, 20.dp, 160.dp)
            ) {
                item {
                    Text(
                        text = transcription,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.detail_transcript_empty),
                    color = Color.Gray,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

// Highlights the captured content of each match and drops the surrounding tags
fun buildPeriodMarkedText(regex: Regex, text: String): AnnotatedString = buildAnnotatedString {
    // Sorting by start keeps the cursor walk in order, since it only moves forward.
    val matches = regex.findAll(text).toList().sortedWith(compareBy { it.range.first })
    // With no spans the text is appended unchanged and carries no style.
    if (matches.isEmpty()) {
        append(text)
    } else {
        // Works like the image walk. For "a<period_mark>b</period_mark>c", it appends "a" plain,
        // "b" with the cardColor background, and "c" plain. An empty capture adds a zero-length
        // styled span, so the tags simply disappear.
        var cursor = 0
        for (match in matches) {
            val start = match.range.first
            val end = match.range.last + 1
            val content = match.groupValues[1]
            if (start > cursor) {
                append(text.substring(cursor, start))
            }
            withStyle(SpanStyle(background = cardColor)) {
                append(content)
            }
            // The cursor skips the closing tag, so tag text never reaches the output.
            cursor = end
        }
        // This appends the text after the last span, or nothing when the text ended with a closing
        // tag.
        if (cursor < text.length) {
            append(text.substring(cursor))
        }
    }
}
