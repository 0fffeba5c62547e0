/*
 * Dispatches on an index fixed at construction to one of many small functions that share the shape
 * Function2<Any?, Any?, Any?>. Indexes 0 to 17 treat the two arguments as a composer and change
 * flags and draw a title, message, icon or hint through render. The higher indexes return keys,
 * direction-aware offsets, list snapshots of list and date-picker state, or intrinsic sizes from a
 * Measurable. Callers choose the behaviour by the number they pass, and each call casts its
 * arguments to the types that branch expects.
 */
package app.navigation.routes

import ai.eltano.R
import ai.eltano.server.model.ImageItemInfo
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import app.cardlist.CardDetailComposables
import app.cardlist.TabPage
import app.helpers.AppHelpers
import androidx.compose.ui.layout.Measurable as y0_2
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.DisplayMode
import ui.sheet.state.g0_2

/**
 * Any index with no branch of its own falls through to the final minIntrinsicWidth query instead
 * of throwing.
 */
class ComposeLambdaSet(private val index: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (index) {
            // Drawing branches need a Composer in p1 and an Int in p2, or the casts in render
            // throw ClassCastException.
            0 -> {
                render(p1, p2) { Text(stringResource(R.string.stop_recording_confirm_title)) }
                return Unit
            }
            1 -> {
                render(p1, p2) { Text(stringResource(R.string.stop_recording_confirm_message)) }
                return Unit
            }
            2 -> {
                render(p1, p2) { Text(stringResource(R.string.ota_resume_dialog_title)) }
                return Unit
            }
            3 -> {
                // An empty body, so this slot takes part in composition but draws nothing.
                render(p1, p2) {}
                return Unit
            }
            4 -> {
                render(p1, p2) {
                    // The tint is the onSurface colour of the ColorScheme read from g0_2.a; the
                    // cast throws if that value is not a ColorScheme.
                    Icon(AppHelpers.defaultIcon(), null, tint = (g0_2.a.current as ColorScheme).onSurface)
                }
                return Unit
            }
            5 -> {
                render(p1, p2) { Icon(painterResource(R.drawable.ic_back_light), null) }
                return Unit
            }
            6 -> {
                render(p1, p2) { Icon(painterResource(R.drawable.ic_back_light), null) }
                return Unit
            }
            7 -> {
                render(p1, p2) { Text(stringResource(R.string.listen_queue_delete_title)) }
                return Unit
            }
            8 -> {
                render(p1, p2) { Text(stringResource(R.string.listen_queue_delete_message)) }
                return Unit
            }
            9 -> {
                render(p1, p2) {
                    // Slots 9 and 11 share this styling and differ only in the hint string.
                    Text(
                        text = stringResource(R.string.hold_to_recording_hint),
                        modifier = x3.c_2.E(Modifier, 4f, 0f, 2),
                        color = androidx.compose.ui.graphics.Color.LightGray,
                        textAlign = TextAlign.Center,
                    )
                }
                return Unit
            }
            10 -> {
                render(p1, p2) {
                    // Slots 10 and 12 wrap hint content from CardDetailComposables in a centred
                    // Box and differ only in the content they take.
                    val layoutModifier =
                        x3.c_2.C(androidx.compose.foundation.layout.b_2.h(Modifier, 32f, 0f, 2), 8f)
                    val alignment = androidx.compose.ui.Alignment.Center
                    val content = CardDetailComposables.recordingHintContent
                    Box(layoutModifier, alignment) { content() }
                }
                return Unit
            }
            11 -> {
                render(p1, p2) {
                    Text(
                        text = stringResource(R.string.hold_to_talk_hint),
                        modifier = x3.c_2.E(Modifier, 4f, 0f, 2),
                        color = androidx.compose.ui.graphics.Color.LightGray,
                        textAlign = TextAlign.Center,
                    )
                }
                return Unit
            }
            12 -> {
                render(p1, p2) {
                    val layoutModifier =
                        x3.c_2.C(androidx.compose.foundation.layout.b_2.h(Modifier, 32f, 0f, 2), 8f)
                    val alignment = androidx.compose.ui.Alignment.Center
                    val content = CardDetailComposables.talkHintContent
                    Box(layoutModifier, alignment) { content() }
                }
                return Unit
            }
            13 -> {
                render(p1, p2) { Text(stringResource(R.string.card_delete_alert_title)) }
                return Unit
            }
            14 -> {
                render(p1, p2) { Text(stringResource(R.string.card_delete_alert_msg)) }
                return Unit
            }
            15 -> {
                render(p1, p2) { Text(stringResource(R.string.location_permission_required)) }
                return Unit
            }
            16 -> {
                render(p1, p2) { Text(stringResource(R.string.location_permission_message)) }
                return Unit
            }
            17 -> {
                render(p1, p2) { Text(stringResource(R.string.hint)) }
                return Unit
            }
            // Slots 18 and 19 ignore both arguments and draw nothing.
            18 -> return Unit
            19 -> return Unit
            20 -> {
                val tab = p2 as TabPage
                return tab.id
            }
            21 -> {
                val dimension = p1 as Int
                val direction = p2 as LayoutDirection
                val length = dimension / 2f
                // The multiplier is 0 for Ltr and 2 otherwise, so the result is 0 or the full
                // dimension; for 101 the length is 50.5, giving 0 in Ltr and 101 in Rtl.
                var offset = (1 + if (direction != LayoutDirection.Ltr) (-1f * -1) else -1f) * length
                return Math.round(offset)
            }
            22 -> {
                val dimension = p1 as Int
                val direction = p2 as LayoutDirection
                val length = (dimension + 0) / 2f
                // This mirrors slot 21: for 300, Ltr gives 2 × 150 = 300 and Rtl gives 0.
                var offset = (1 + if (direction != LayoutDirection.Ltr) (1f * -1) else 1f) * length
                return Math.round(offset)
            }
            23 -> {
                val imgInfo = p2 as ImageItemInfo
                // Uses id first and then url, ending on an empty string, so the returned key is
                // never null.
                var key: Any? = imgInfo.id
                if (key == null) {
                    key = imgInfo.url
                    if (key == null) key = ""
                }
                return key
            }
            24 -> {
                val snapshot = arrayOfNulls<Int>(2)
                val sync = p2 as androidx.compose.foundation.lazy.LazyListState
                snapshot[0] = sync.firstVisibleItemIndex
                snapshot[1] = sync.firstVisibleItemScrollOffset
                // Two entries in this order: first visible item index, then its scroll offset.
                return listOf(*snapshot)
            }
            25 -> {
                // Five entries in a fixed order: selected date, which may be null, displayed
                // month, the first and last year of the range, and the display mode as 0 for
                // Picker and 1 for anything else.
                val snapshot = arrayOfNulls<Any>(5)
                val detail = p2 as DatePickerState
                snapshot[0] = detail.selectedDateMillis
                snapshot[1] = detail.displayedMonthMillis
                snapshot[2] = detail.yearRange.first
                snapshot[3] = detail.yearRange.last
                snapshot[4] = if (detail.displayMode == DisplayMode.Picker) 0 else 1
                return listOf(*snapshot)
            }
            26 -> {
                // Slots 26 to 28 and the fallback forward to intrinsic queries with p2 as the
                // other axis, so height queries take a width and width queries take a height.
                return (p1 as y0_2).maxIntrinsicHeight(p2 as Int)
            }
            27 -> {
                return (p1 as y0_2).maxIntrinsicWidth(p2 as Int)
            }
            28 -> {
                return (p1 as y0_2).minIntrinsicHeight(p2 as Int)
            }
        }
        return (p1 as y0_2).minIntrinsicWidth(p2 as Int)
    }
}

/** Runs a composable body with the composer and change flags handed to [ComposeLambdaSet.invoke]. */
@Suppress("UNCHECKED_CAST")
private fun render(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
}
