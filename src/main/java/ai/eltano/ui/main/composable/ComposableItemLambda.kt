/*
 * Renders one lazy-list row by index, and kind picks the item type and what the two untyped slots
 * hold. Each row casts items[index] and its slots, derives its selection state from a shared
 * MutableState, and wraps its callbacks in objects kept with remember, so recompositions reuse
 * them while their keys stay equal. The public constructors set the kind: the map-taking one gives
 * 0, the one with two function callbacks gives 1, and the remaining one passes its kind through
 * unchanged.
 */
package ai.eltano.ui.main.composable

import ai.eltano.ui.language.SpeakLanguageEnum
import ai.eltano.websocket.model.CreateCardQueue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.calendar.ClickHandlerLambda
import com.google.android.gms.internal.measurement.g5_2
import event.EventClickLambda
import app.event.EventItem
import app.event.ScreenContent
import app.language.Language
import language.LanguageItem
import language.SpeakLanguageItem
import app.mapping.ProgressResult

// Lazy list item content; kind selects the queue (0), event (1), language (2) or speak-language row.
public class ComposableItemLambda private constructor(
    private val kind: Int,
    private val items: List<*>,
    private val onClick: Function1<Any?, Unit>,
    private val secondary: Any?,
    private val extra: Any?,
) : @Composable (androidx.compose.foundation.lazy.LazyItemScope, Int) -> Unit
{

    public constructor(
        items: ArrayList<*>,
        extra: Map<*, *>,
        onClick: Function1<Any?, Unit>,
        secondary: Function1<Any?, Unit>,
    ) : this(0, items, onClick, secondary, extra)

    public constructor(
        items: List<*>,
        onClick: Function1<Any?, Unit>,
        extra: MutableState<*>,
        secondary: MutableState<*>,
        kind: Int,
    ) : this(kind, items, onClick, secondary, extra)

    public constructor(
        items: List<*>,
        onClick: Function1<Any?, Unit>,
        secondary: Function1<Any?, Unit>,
        extra: MutableState<*>,
    ) : this(1, items, onClick, secondary, extra)

    @Composable
    public override fun invoke(
      scope: androidx.compose.foundation.lazy.LazyItemScope,
      index: Int,
    ) {
        when(kind) {
            0 -> {
                val item = items[index] as CreateCardQueue
                // Progress is looked up by the queue item's id; an id with no entry gives null
                // rather than failing.
                val progress = (extra as Map<*, *>)[item.id] as ProgressResult?
                val onRetry = remember(onClick, item) { QueueCardAction(onClick, item, 0) }
                // Both actions wrap the same item, tagged 0 for the retry callback and 1 for the
                // delete callback, and each is rebuilt only when its callback or the item changes.
                val onDelete = remember(secondary, item) { QueueCardAction(secondary as Function1<*, *>, item, 1) }
                QueueItemCard(item, progress, onRetry, onDelete)
                x3.c_2.g(androidx.compose.foundation.layout.b_2.m(Modifier, 8.dp))
            }
            1 -> {
                val item = items[index] as EventItem
                val selectedKey = extra as MutableState<*>
                // Rows are keyed by type, time and uri joined with underscores, so type "a", time
                // 5 and uri "u" give "a_5_u"; two items sharing all three values show as selected
                // together.
                val key = "${item.type}_${item.time}_${item.uri}"
                val isSelected = selectedKey.value == key
                // The click handler is remembered by key alone, so an item whose key is unchanged
                // keeps the same handler across recompositions.
                val onClickCallback = remember(key) {
                    ClickHandlerLambda(
                        3,
                        key,
                        selectedKey
                    )
                }
                val onEventClick = remember(item, onClick, secondary) {
                    EventClickLambda(
                        item,
                        onClick,
                        secondary,
                        selectedKey,
                        0
                    )
                }
                g5_2.d(isSelected, onClickCallback, onEventClick, ScreenContent(item, 0))
            }
            2 -> {
                val item = items[index] as Language
                val isExpanded = secondary as MutableState<Boolean>
                val selectedCode = extra as MutableState<*>
                val isSelected = selectedCode.value == item.code
                // Selection needs only a matching code, while the checkmark also needs the
                // expanded flag, so a selected row in a collapsed list shows no checkmark.
                val showCheckmark = isExpanded.value && selectedCode.value == item.code
                val onItemClick = remember(item, onClick) { EventClickLambda(item, onClick, secondary, extra, 2) }
                LanguageItem(item, isSelected, showCheckmark, onItemClick)
            }
            else -> {
                // Follows the same rules as the Language row, applied to SpeakLanguageEnum items,
                // with tag 3 for the click object.
                val item = items[index] as SpeakLanguageEnum
                val isExpanded = secondary as MutableState<Boolean>
                val selectedCode = extra as MutableState<*>
                val isSelected = selectedCode.value == item.code
                val showCheckmark = isExpanded.value && selectedCode.value == item.code
                val onItemClick = remember(item, onClick) { EventClickLambda(item, onClick, secondary, extra, 3) }
                SpeakLanguageItem(item, isSelected, showCheckmark, onItemClick)
            }
        }
    }
}
