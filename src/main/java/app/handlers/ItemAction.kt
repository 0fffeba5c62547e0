package app.handlers

import androidx.compose.runtime.Composable
import app.card.Card
import app.zenvovio.ContentSlot

/**
 * The underlay slot of a card row's frame (ClickableCard / SwipeableCard): [content] with the
 * row's [item] bound, as the task rows build it (app.zenvovio.ContentSlot, the same minified class;
 * SpeakerItem passes no content, [kind] 1; AnimatedItemContent its content, kind 2).
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun ItemAction(content: Any?, item: Card, kind: Int): ContentSlot =
    ContentSlot(content as ((Card, androidx.compose.ui.geometry.Offset, @Composable () -> Unit) -> Unit)?, item)
