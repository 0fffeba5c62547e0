@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.imagepreview

import ai.eltano.R
import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType
import ai.eltano.ui.component.ComponentLocals
import ai.eltano.ui.component.DisplayEffect
import ai.eltano.ui.component.GradientText
import ai.eltano.utils.formatDuration
import ai.eltano.utils.UiUtils
import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.card.Card
import ui.palette.TagEditorScreens
import theme.LocalAppColors
import composejoin.h
import composejoin.k
import composejoin.l
import app.datetime.formatDateTimeFromNow
import app.datetime.parseInstant
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
@Composable
fun AudioCardContent(
    itemStyle: AnimatedVisibilityScope?,
    width: Float,
    highlighted: Boolean,
    textStyle: SharedTransitionScope?,
    showTitle: Boolean,
    showProgress: Boolean,
    progress: Float?,
    item: Card,
    context: Context,
    showStatus: Boolean,
    displayStatus: DisplayStatus?,
    errorType: ErrorType?
) {
    // The local is cast to Boolean; true selects the fixed dark-theme colours below for the title
    // and info text.
    val isDarkTheme = ComponentLocals.StyleLocal.current as Boolean
    val mainColor = if (isDarkTheme) {
        Color(0xFF7E57C2)
    } else {
        LocalAppColors.current.titleText
    }

    val infoColor = if (isDarkTheme) {
        Color(0xFFB39DDB)
    } else {
        LocalAppColors.current.textTertiary
    }

    // Highlighted cards get a tinted background, except in the dark theme.
    val backgroundColor = if (isDarkTheme) {
        Color.White
    } else if (highlighted) {
        Color(0xFFFFF5ED)
    } else {
        Color.White
    }

    // Progress is zero whenever showProgress is false, and null becomes zero. Other values are
    // clamped to 0..1, so 1.4 becomes 1 and -0.2 becomes 0.
    val clampedProgress = if (showProgress) (progress ?: 0f).coerceIn(0f, 1f) else 0f
    // Returns a State that eases toward the clamped target over 400 ms. The State object itself is
    // passed on, so the drawer reads the current value at draw time.
    val animatedProgress = animateFloatAsState(
        targetValue = clampedProgress,
        animationSpec = tween(durationMillis = 400),
        label = "cardItemProgress"
    )
    val progressColor = Color(0xFFE7E8FF)
    val recordID = item.id
    // The card and its title get separate keys built from the item id, card_item_ and
    // card_item_title_, which go to the shared element modifier along with both scopes.
    Column(
        modifier = UiUtils.sharedElementModifier(
            Modifier
                .fillMaxWidth()
                .clip(cardShape)
                .let {
                    // The test tag is attached only while progress is shown.
                    if (showProgress) {
                        it.testTag("card_progress_bar")
                    } else {
                        it
                    }
                }
                .drawBehind(remember(backgroundColor, showProgress, animatedProgress) {
                    ProgressBarDrawer(backgroundColor, showProgress, progressColor, animatedProgress)
                })
                .border(
                    width = if (highlighted && !isDarkTheme) 2.dp else 0.dp,
                    color = if (highlighted && !isDarkTheme) Color(0xB3FF974A) else Color.Transparent,
                    shape = cardShape
                )
                .padding(15.dp),
            textStyle,
            itemStyle,
            "card_item_$recordID"
        )
    ) {
        val tagsData = item.tagList2
        val imageList = item.imageList
        val playSrc = item.audioInfo
        val todoInfo2 = item.todoInfo
        val speakerList = item.speakers
        val feedbackType = item.feedbackType

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color dot of the first tag, if any
            val firstTag = tagsData?.firstOrNull()
            // Null when the card has no tags or the first tag has no colour, in which case neither
            // the dot nor its spacer is drawn.
            val firstTagColor = if (tagsData?.firstOrNull() != null) firstTag?.color else null
            if (firstTagColor != null) {
                Box(
                    modifier = Modifier
                        .heightIn(max = 64.dp)
                        .padding(vertical = 8.dp)
                ) {
                    TagEditorScreens(
                        tagColor = firstTagColor,
                        modifier = Modifier.size(10.dp),
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
            }

            // The gradient title is used only when titles are requested and there is no display
            // status; otherwise the title is plain semibold text in mainColor.
            if (showTitle && displayStatus == null) {
                GradientText(
                    text = item.title,
                    modifier = UiUtils.sharedElementModifier(
                        Modifier.weight(1f),
                        textStyle,
                        itemStyle,
                        "card_item_title_$recordID",
                    ),
                )
            } else {
                Text(
                    text = item.title,
                    modifier = UiUtils.sharedElementModifier(
                        Modifier.weight(1f),
                        textStyle,
                        itemStyle,
                        "card_item_title_$recordID",
                    ),
                    color = mainColor,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.h,
                )
            }

            playSrc?.let {
                // The icon is shown only for the exact source string scribe; other sources, or
                // missing audio info, draw nothing here.
                if (it.source == "scribe") {
                    Icon(
                        painter = painterResource(R.drawable.ic_scribe),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = LocalAppColors.current.iconTint
                    )
                }
            }

            // An error takes precedence over the display status
            if (errorType != null) {
                Spacer(modifier = Modifier.width(8.dp))
                // As an expression, this when must cover every ErrorType value, so a new value
                // also needs a string resource here.
                val errorText = stringResource(
                    when (errorType) {
                        ErrorType.BT_DISCONNECTED -> R.string.error_bt_disconnected
                        ErrorType.NETWORK_WAITING -> R.string.error_network_waiting
                        ErrorType.NETWORK_TIMEOUT -> R.string.error_network_timeout
                        ErrorType.SERVER_ERROR -> R.string.error_server_busy
                    }
                )

                Text(
                    text = errorText,
                    color = Color(0xFFEF4444),
                    fontSize = 11.sp,
                )
            } else if (showStatus && displayStatus != null) {
                // Status is shown only when there is no error, showStatus is set and a status
                // exists.
                Spacer(modifier = Modifier.width(8.dp))
                DisplayEffect(status = displayStatus)
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        // --- Dynamic Card Structure ---
        val recordTitle = parseInstant(playSrc?.recordTime)
        // Zero, negative or missing durations are dropped; positive values are truncated, so 12.9
        // becomes 12.
        val duration =
            playSrc?.duration?.takeIf { it > 0.0 }?.toLong()
        val location = item.location?.city
        // A blank city is treated like a missing one.
        val cleanLocation = location?.takeIf { !it.isNullOrBlank() }

        // The info line appears if at least one of time, duration or city exists.
        if (recordTitle != null || duration != null || cleanLocation != null) {
            val iconTextSpacer = "\u00A0" // Non-breaking space for icons
            val textSpacer = "   " // Spacer between sections

            // Only the icons actually appended below are registered, so every inline id used in
            // the string has a matching entry.
            val placeholders = buildMap<String, InlineTextContent> {
                if (recordTitle != null) {
                    put("timeIcon", inlineIcon(R.drawable.ic_time, infoColor))
                }
                if (duration != null) {
                    put(
                        "durationIcon",
                        inlineIcon(R.drawable.ic_duration, infoColor)
                    )
                }
                if (cleanLocation != null) {
                    put("locationIcon", inlineIcon(R.drawable.ic_local, infoColor))
                }
            }

            val annotatedString = buildAnnotatedString {
                if (recordTitle != null) {
                    appendInlineContent("timeIcon")
                    append(iconTextSpacer)
                    append(context.formatDateTimeFromNow(recordTitle))
                }

                if (duration != null) {
                    // A separator goes only before a section that follows another one. With just
                    // duration and city, the text is the duration icon, the duration, three
                    // spaces, the location icon, then the city.
                    if (recordTitle != null) append(textSpacer)
                    appendInlineContent("durationIcon")
                    append(iconTextSpacer)
                    append(formatDuration(context, duration))
                }

                if (cleanLocation != null) {
                    if (recordTitle != null || duration != null) append(textSpacer)
                    appendInlineContent("locationIcon")
                    append(iconTextSpacer)
                    append(cleanLocation)
                }
            }

            Text(
                text = annotatedString,
                color = infoColor,
                fontSize = 14.sp,
                inlineContent = placeholders,
                style = MaterialTheme.typography.l
            )
        }
        // --- End Dynamic Card Structure ---

        // --- Start Todo Display ---
        if (todoInfo2 != null) {
            todoInfo2.name?.let { name ->
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = name,
                    color = Color(0xFF555555),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.k
                )
            }
        }
        // --- End Todo Display ---

        if (imageList != null && imageList.isNotEmpty()) {
            // Images with a URL that are not of type 1, one per URL
            val validImages = imageList.filter {
                // A null type passes the filter because null is not equal to 1. distinctBy keeps
                // the first image for each URL, which also keeps the strip's item keys unique.
                it.url?.isNotBlank() == true && it.type?.toInt() != 1
            }.distinctBy { it.url }

            if (validImages.isNotEmpty()) {
                Spacer(modifier = Modifier.height(10.dp))
                // Thumbnails are four thirds as wide as they are tall: width 90 gives 120. The
                // row's height is width in dp.
                val thumbWidth = (width * 4f / 3f)
                // After the filter every URL is non-blank, so the empty fallback is not reached.
                val urls = validImages.map { it.url ?: "" }
                LazyRow(
                    modifier = Modifier.fillMaxWidth().height(width.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    content = remember(validImages, thumbWidth, width, urls) {
                        ImageStripContent(validImages, thumbWidth, width, urls)
                    }
                )
            }
        }

        // --- Speaker Naming Indicator ---
        if (!speakerList.isNullOrEmpty() && feedbackType?.toIntOrNull() == 0) {
            Spacer(modifier = Modifier.height(10.dp))
            // Placeholders used by the speaker string resources
            val placeholderPart = "BBBBB"
            val countPartX = "CCCCC"

            // Count speakers that have an id and a non-blank name
            var namedSpeakerNumsInt = 0
            if (speakerList.isNotEmpty()) {
                speakerList.forEach { speaker ->
                    if (speaker.id != null && speaker.name?.isNotBlank() == true) {
                        namedSpeakerNumsInt++
                    }
                }
            }
            var tmpString = ""
            if (namedSpeakerNumsInt == 0) {
                // With no named speakers, a single speaker uses the singular resource and any
                // other count uses the plural one, with the marker replaced by the total count.
                val formatString = if (speakerList.size == 1) {
                    context.getString(R.string.quickly_tag_speakers_no_set1)
                } else {
                    context.getString(R.string.quickly_tag_speakers_no_set)
                }
                val FormatString1 = formatString.replace(placeholderPart, speakerList.size.toString())
                tmpString = FormatString1
            } else {
                val allSpeakersList = speakerList

                // Names of the named speakers, each name once
                val seenNames = LinkedHashSet<String>()
                val namedSpeakers = allSpeakersList.asSequence()
                    .filter { it.id != null && !it.name.isNullOrBlank() && seenNames.add(it.name!!) }
                    .mapNotNull { it.name }

                val namesString =
                    namedSpeakers.joinToString(if (context.resources.configuration.locales.get(0).language == "zh") "、" else "，")

                tmpString = namesString
                // Some speakers are still unnamed: mention how many
                if (namedSpeakerNumsInt != speakerList.size) {
                    val FormatString = context.getString(R.string.quickly_tag_speakers_set_part)

                    val FormatString1 = FormatString.replace(placeholderPart, namesString)
                    val FormatString2 = FormatString1.replace(countPartX, (speakerList.size - namedSpeakerNumsInt).toString())
                    tmpString = FormatString2
                }
            }
            val finalText = tmpString
            // The chip keeps to one line and ellipsizes long name lists; its background colour
            // depends on highlighted.
            Text(
                text = finalText,
                modifier = Modifier
                    .background(
                        Color(if (highlighted) 0xFFF5EBE4 else 0xFFF5F5F5),
                        speakerChipShape
                    )
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                color = LocalAppColors.current.titleText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // --- End Speaker Naming Indicator ---
    }
}
