/*
 * Draws calendar events as small rounded chips and lays out all-day events in a fixed-height
 * horizontal strip. AllDayEventList shows a label and a lazily composed row whose cells come from
 * CalendarItemLambda. EventItem builds a single chip, taking its background from EventColors, its
 * icon from the item's category and its text from either the item or the event. Taps are not
 * handled here but passed out through the onClick and onEventClick callbacks.
 */
package app.calendar.ui

import ai.eltano.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calendarmodel.CalendarEvent
import app.format.formatDurationParts

/**
 * Holds stateless composables; fallbackColor is its only field and is used for the strip
 * background.
 */
object CalendarEventUi {

        /** 全天事件栏的背景色 */
        private val fallbackColor = Color(0xFFF5F5F5)

        // --- 事件列表 UI ---

        /**
         * 单个事件条目的胶囊渲染：圆角底色 + 类型图标 + 单行标题。
         */
        @JvmStatic
        @Composable
        fun EventItem(
            event: CalendarEvent,
            onClick: () -> Unit,
        ) {
            // System-calendar events with a color get that color at 15% alpha; everything else
            // gets the light gray from EventColors.
            val bgColor = EventColors.colorFor(event)

            // 按条目分类选择图标，缺失则用兜底图标。
            val iconRes =
                when (event.item?.category?.name) {
                    "idea" -> R.drawable.ic_light
                    "todo" -> R.drawable.ic_uncheck
                    else -> R.drawable.ic_listener_unselect
                }

            // 有条目时取条目的标题，否则取事件自身的标题。
            val title =
                if (event.item != null) {
                    // The label is the text formatDurationParts builds from the item, so events
                    // with an item show that text instead of their own title.
                    formatDurationParts(event.item!!)
                } else {
                    // A missing event title yields an empty label rather than null.
                    event.title.orEmpty()
                }

            // Clip comes before background so the fill is rounded, and clickable comes before
            // padding so the whole chip, padding included, reacts to taps inside the rounded
            // shape.
            Row(
                modifier =
                    Modifier
                        .clip(RoundedCornerShape(24.dp))
                        .background(bgColor)
                        .clickable(onClick = onClick)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = Color.Black,
                )
                Spacer(Modifier.width(4.dp))
                // A single line with an ellipsis keeps each chip one line tall however long the
                // label is.
                Text(
                    text = title,
                    color = Color.Black,
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }

        /**
         * 全天事件横向列表，列表为空时不渲染。
         */
        @Composable
        fun AllDayEventList(
            list: List<CalendarEvent>,
            onEventClick: (CalendarEvent) -> Unit,
            modifier: Modifier = Modifier,
        ) {
            // Returning before any layout means an empty list takes no space at all rather than
            // showing an empty 48 dp bar.
            if (list.isEmpty()) return

            // The caller's modifier is applied first, with the fixed 48 dp height, gray background
            // and padding chained after it.
            Row(
                modifier =
                    modifier
                        .height(48.dp)
                        .background(fallbackColor, RectangleShape)
                        .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.calendar_all_day_event),
                    color = Color(0x66000000),
                    fontSize = 11.sp,
                )

                Spacer(Modifier.width(8.dp))

                // Weight 1 gives the scrolling row all the width left after the label and spacer,
                // so overflowing chips scroll instead of pushing the label out.
                LazyRow(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Items have no explicit key, so they are identified by position; each click
                    // passes its own event (CalendarItemLambda's event rows: EventItem).
                    @Suppress("UNCHECKED_CAST")
                    items(list.size, itemContent = CalendarItemLambda(list, onEventClick, 0) as @Composable LazyItemScope.(Int) -> Unit)
                }
            }
        }
}
