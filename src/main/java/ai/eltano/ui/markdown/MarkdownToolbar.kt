@file:JvmName("MarkdownToolbarKt")

package ai.eltano.ui.markdown

import ai.eltano.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** The format icons of the editor toolbar, in the order they are shown. */
val markdownToolbarIcons: List<Int> = listOf(
    R.drawable.ic_text,
    R.drawable.ic_text_h1,
    R.drawable.ic_text_h2,
    R.drawable.ic_text_h3,
    R.drawable.ic_text_blod,
    R.drawable.ic_text_bullet,
    R.drawable.ic_text_number,
    R.drawable.ic_text_todo,
)

/**
 * Whether the icon [iconRes] matches the format of the focused block, so the toolbar highlights
 * it: the three heading levels, paragraph, bold, and the three list kinds. Other ids never match.
 */
fun isToolbarIconActive(iconRes: Int, blockState: BlockState): Boolean = when (iconRes) {
    R.drawable.ic_text_h1 -> blockState.isHeadingLevel(1)
    R.drawable.ic_text_h2 -> blockState.isHeadingLevel(2)
    R.drawable.ic_text_h3 -> blockState.isHeadingLevel(3)
    R.drawable.ic_text -> blockState.blockType == "paragraph"
    R.drawable.ic_text_blod -> blockState.isBold
    R.drawable.ic_text_number -> blockState.blockType == "numberedListItem"
    R.drawable.ic_text_bullet -> blockState.blockType == "bulletListItem"
    R.drawable.ic_text_todo -> blockState.blockType == "checkListItem"
    else -> false
}

/**
 * The markdown editor's formatting toolbar (called through the minified host `j4_2.e` by
 * MarkdownAnimatedContent and its restart lambda MarkdownLogoContent): a scrolling row of format
 * icons, the one matching the focused block tinted blue, and the close-keyboard icon at the end.
 * A tap hands the icon's drawable id to [onCommand] (MarkdownCommandHandler kind 0 maps it to an
 * editor command, ic_close_keyboard to hiding the keyboard).
 */
@Composable
fun MarkdownToolbar(blockState: BlockState, onCommand: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(Color.White)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LazyRow(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            items(markdownToolbarIcons) { iconRes -> MarkdownToolbarIcon(iconRes, blockState, onCommand) }
        }
        Icon(
            painter = painterResource(R.drawable.ic_close_keyboard),
            contentDescription = "Close Keyboard",
            modifier = Modifier
                .size(36.dp)
                .clickable { onCommand(R.drawable.ic_close_keyboard) }
                .padding(4.dp),
            tint = Color.Black,
        )
    }
}

/**
 * One format icon of the toolbar (the row above, and MarkdownCommandHandler kind 1's lazy row):
 * tinted blue when it matches the focused block ([blockState] null: no block, no tint); a tap
 * hands its drawable id to [onCommand].
 */
@Composable
fun MarkdownToolbarIcon(iconRes: Int, blockState: BlockState?, onCommand: (Int) -> Unit) {
    val activeColor = Color(0xFF2196F3)
    val onClick = remember(onCommand, iconRes) { { onCommand(iconRes) } }
    Icon(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = Modifier
            .size(36.dp)
            .clickable(onClick = onClick)
            .padding(4.dp),
        tint = if (blockState != null && isToolbarIconActive(iconRes, blockState)) activeColor else Color.Unspecified,
    )
}
