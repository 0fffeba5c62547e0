/*
 * Draws the empty state of a card list: a heading whose highlight word can carry a moving
 * gradient, a description, and an optional hint row. HighlightedText measures its own size through
 * onSizeChanged and feeds that width back into the gradient, so the brush only animates after the
 * first layout. EmptyCardContent picks its texts by card category and always passes a static
 * gradient to the heading.
 */
package app.cardlist

import ai.eltano.R
import ai.eltano.ui.main.CardCategory
import android.content.Context
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.components.EmptyHint
import composejoin.k

// Word inside the text that gets the animated gradient
private const val HIGHLIGHT_WORD = "Quillora"

val colorAmber = Color(0xFFFFB547)
val colorPink = Color(0xFFD57AFF)
val colorBlue = Color(0xFF3C48FF)

/**
 * Amber sits at both ends, so the gradient's two edges share a color.
 */
val gradientColors = listOf(
    colorAmber,
    colorPink,
    colorBlue,
    colorPink,
    colorAmber
)

@Composable
fun HighlightedText(
    text: String,
    modifier: Modifier = Modifier,
    flowDoneVideoPlayed: Boolean
) {
    // Starts at zero and is set by onSizeChanged on the Text below. A width of zero means the text
    // is not yet measured.
    val containerSize = remember { mutableStateOf(IntSize.Zero) }

    val infiniteTransition = rememberInfiniteTransition(label = "word_gradient_animation")
    // Climbs from 0 to 1 linearly every 4000 ms, then jumps back to 0.
    val animationProgress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(4000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "progress"
    )

    val colors = remember { listOf(colorAmber, colorPink, colorBlue, colorPink, colorAmber) }

    // Keyed on progress and size, so a new brush is built on every animation frame.
    val brush = remember(animationProgress, containerSize.value) {
        // Without the played flag, or before measurement, the gradient uses its default start and
        // end.
        if (!flowDoneVideoPlayed || containerSize.value.width == 0) {
            Brush.linearGradient(colors)
        } else {
            // Both ends move by twice the width per cycle while staying one width apart. With
            // width 200 and progress 0.25, scrollX is 50 and the band runs from -100 to 100. At
            // progress 1 it runs from 200 to 400.
            val width = containerSize.value.width
            val scrollX = width * animationProgress
            Brush.linearGradient(
                colors = colors,
                start = Offset(scrollX * 2 - width, 0f),
                end = Offset(scrollX * 2, 0f)
            )
        }
    }

    val annotatedText = buildAnnotatedString {
        // Only the first occurrence is styled, and text without the word is appended plain.
        val startIndex = text.indexOf(HIGHLIGHT_WORD)
        if (startIndex != -1) {
            append(text.substring(0, startIndex))
            withStyle(SpanStyle(brush = brush, fontWeight = FontWeight.Bold)) {
                append(HIGHLIGHT_WORD)
            }
            append(text.substring(startIndex + HIGHLIGHT_WORD.length))
        } else {
            append(text)
        }
    }

    Text(
        text = annotatedText,
        modifier = modifier.onSizeChanged {
            // A new size changes the brush key above, so the next composition uses the new width.
            containerSize.value = it
        },
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}

@Composable
fun EmptyCardContent(
    header: Modifier = Modifier,
    cardType: CardCategory,
    short: Boolean
) {
    val context: Context = LocalContext.current
    Box(
        modifier = Modifier.fillMaxWidth(1f),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            val s0: String
            val s1: String
            when (cardType) {
                CardCategory.TODO -> {
                    s0 = stringResource(R.string.empty_content_tint_todo)
                    s1 = stringResource(R.string.empty_content_tint_desc_todo)
                }
                CardCategory.IDEA -> {
                    s0 = stringResource(R.string.empty_content_tint_idea)
                    s1 = stringResource(R.string.empty_content_tint_desc_idea)
                }
                else -> {
                    s0 = stringResource(R.string.empty_content_tint_together)
                    s1 = stringResource(R.string.empty_content_tint_desc_together)
                }
            }
            // Passing false keeps the heading's gradient static, so it does not scroll.
            HighlightedText(s0, flowDoneVideoPlayed = false)
            Spacer(modifier = Modifier.height(24.dp))
            val textStyle = MaterialTheme.typography.k
            val bodyColor = theme.LocalAppColors.current.textTertiary
            Text(
                text = s1,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = bodyColor,
                fontSize = 14.sp,
                lineHeight = 26.sp,
                textAlign = TextAlign.Center,
                style = textStyle
            )
            Spacer(modifier = Modifier.height(120.dp))
            // A short layout omits the hint row but keeps the spacers around it.
            if (!short) {
                Row(
                    modifier = Modifier.fillMaxWidth(1f),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    when (cardType) {
                        // After the fixed 80 dp, the weighted spacer and the hint share the
                        // remaining width equally, so the hint sits right of centre.
                        CardCategory.LISTENER -> {
                            Spacer(modifier = Modifier.weight(1f))
                            Spacer(modifier = Modifier.width(80.dp))
                            EmptyHint(Modifier.weight(1f), CardListScreen.listenerHint)
                        }
                        else -> {
                            // Alone with weight 1, the hint takes the whole row width.
                            EmptyHint(Modifier.weight(1f), CardListScreen.defaultHint)
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(168.dp))
        }
    }
}
