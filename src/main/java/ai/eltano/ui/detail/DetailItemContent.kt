/*
 * Draws one row of a lazy list, and kind picks its look: a selectable language row, a formatting
 * toolbar icon, a language picker entry, an enable/disable settings row, or a discussion input.
 * The row's data comes from items at the given index, while state and extra carry the callbacks or
 * states that kind needs. Each branch wraps its click in an action object held by remember and
 * keyed on that action's inputs, so recomposition reuses it until an input changes.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.ui.language.SpeakLanguageEnum
import ai.eltano.ui.markdown.BlockState
import ai.eltano.ui.markdown.MarkdownIntegerAction
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.cards2.AskState
import discuss.DiscussInput
import app.onboarding.ClipboardAction
import onboarding.drawLanguagePicker
import app.obvilia.FunctionData
import app.obvilia.ToggleCallback
import settings.settingsRow

/**
 * state and extra are cast inside each branch, so a caller must pass the types that kind's branch
 * expects, or the cast throws ClassCastException while the row is composed.
 */
class DetailItemContent(
    val items: List<Any?>,
    val state: Any?,
    val extra: Any?,
    val kind: Int,
) {
    /**
     * Only index is used: it picks the row from items, and the LazyItemScope argument is not read.
     */
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val selectedState = state as MutableState<SpeakLanguageEnum?>
                val option = items[index] as SpeakLanguageEnum
                val selected = option == selectedState.value
                // Uses the localized string when the option has a resource id, otherwise its
                // displayName; extra is read as a Context only for this lookup.
                val label = option.displayNameResId?.let { (extra as Context).getString(it) }
                    ?: option.displayName
                // Clicking runs DetailTask kind 0, which writes this option into selectedState, so
                // after recomposition the matching row gets the darker background.
                val onClick = remember(option) { DetailTask(0, option, selectedState) }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = Color(if (selected) 0xFFE2E1E5 else 0xFFF5F5F5),
                            shape = RoundedCornerShape(20.dp)
                        )
                        .clickable(onClick = onClick)
                        .padding(start = 20.dp),
                ) {
                    Text(
                        text = label,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyLarge.copy(fontSize = 16.sp),
                    )
                }
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val onHeadingClick = state as (Int) -> Unit
                // Here items must be an ArrayList of drawable resource ids; the same id loads the
                // painter and selects the tint rule below.
                val headingIndex = (items as ArrayList<*>)[index] as Int
                val painter = painterResource(headingIndex)
                val onClick =
                    remember(onHeadingClick, headingIndex) { MarkdownIntegerAction(headingIndex, onHeadingClick) }
                // extra describes the block being edited, and the tint marks which toolbar action
                // matches it.
                val activeHeadingIndex = extra as BlockState
                val activeColor = Color(0xFF2196F3)
                // Heading icons compare the level, the bold icon the bold flag, and the rest the
                // block type string; e.g. for a block of type bulletListItem only ic_text_bullet
                // turns blue. Color.Unspecified leaves the icon's own colors.
                val tint = when (headingIndex) {
                    R.drawable.ic_text_h1 -> if (activeHeadingIndex.isHeading(1)) activeColor else Color.Unspecified
                    R.drawable.ic_text_h2 -> if (activeHeadingIndex.isHeading(2)) activeColor else Color.Unspecified
                    R.drawable.ic_text_h3 -> if (activeHeadingIndex.isHeading(3)) activeColor else Color.Unspecified
                    R.drawable.ic_text ->
                        if (activeHeadingIndex.type == "paragraph") activeColor else Color.Unspecified
                    R.drawable.ic_text_blod -> if (activeHeadingIndex.isBold) activeColor else Color.Unspecified
                    R.drawable.ic_text_number ->
                        if (activeHeadingIndex.type == "numberedListItem") activeColor else Color.Unspecified
                    R.drawable.ic_text_bullet ->
                        if (activeHeadingIndex.type == "bulletListItem") activeColor else Color.Unspecified
                    R.drawable.ic_text_todo ->
                        if (activeHeadingIndex.type == "checkListItem") activeColor else Color.Unspecified
                    else -> Color.Unspecified
                }
                // clickable comes before padding, so the whole 36 dp box takes taps while the icon
                // is drawn 4 dp inside it.
                Icon(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .size(36.dp)
                        .clickable(onClick = onClick)
                        .padding(4.dp),
                    tint = tint,
                )
            }

            2 -> {
                @Suppress("UNCHECKED_CAST")
                val onSelect = state as (SpeakLanguageEnum) -> Unit
                @Suppress("UNCHECKED_CAST")
                val onDismiss = extra as () -> Unit
                val language = items[index] as SpeakLanguageEnum
                // Shows the language's native name, not a localized one.
                val label = language.nativeName
                // Both callbacks are keys, so a new onSelect or onDismiss lambda builds a new
                // click object.
                val onClick = remember(onSelect, language, onDismiss) {
                    ClipboardAction(
                        onSelect,
                        language,
                        onDismiss,
                        0
                    )
                }
                drawLanguagePicker(
                    name = label,
                    onClick = onClick,
                )
                // The 10 dp gap follows every entry, the last one included.
                Spacer(modifier = Modifier.height(10.dp))
            }

            3 -> {
                @Suppress("UNCHECKED_CAST")
                val onToggleItem = state as (FunctionData, Int) -> Unit
                val item1 = items[index] as FunctionData
                val label = item1.desc
                // The value column shows the localized enable or disable text for the item's
                // current flag.
                val value = if (item1.enable) {
                    stringResource(R.string.enable)
                } else {
                    stringResource(R.string.disable)
                }
                // index is a key too, because ToggleCallback receives the row position along with
                // the item.
                val onToggle = remember(onToggleItem, item1, index) {
                    ToggleCallback(
                        onToggleItem,
                        item1,
                        index
                    )
                }
                settingsRow(
                    label = label,
                    value = value,
                    onClick = onToggle,
                )
                @Suppress("UNCHECKED_CAST")
                val currentMap = (extra as State<List<*>>).value
                if (index != currentMap.size - 1) {
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }

            else -> {
                // In this branch state is an AskState, extra a String and items a list of message
                // strings.
                val viewModel = state as AskState
                val activity = extra as String
                val message = items[index] as String
                val onSend = remember(viewModel, message, activity) {
                    ClipboardAction(
                        viewModel,
                        message,
                        activity,
                        2
                    )
                }
                DiscussInput(message, null, onSend)
                // An 8 dp gap follows every message, the last one included.
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}
