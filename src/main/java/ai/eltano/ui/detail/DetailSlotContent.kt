/*
 * Maps an integer kind to one fixed composable body and runs that body with the composer and
 * change bits that invoke receives as untyped arguments. Each call selects the body anew from
 * kind, casts it to a function of Composer and Int, and calls it directly, so the drawing happens
 * inside the caller's composition. ExportTitleRow supplies the only body with several elements.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The detail screen's composable singletons that DetailLambdaDispatcher kinds 0-11 draw (that R8 class
 * also holds the library's text savers, so it stays out of the build): a `() -> Unit` composable body
 * called as invoke(composer, changed). Kinds 6 and 10 are empty slots.
 */
class DetailSlotContent(@JvmField val kind: Int) : Function2<Any?, Any?, Any?> {

    /**
     * p1 must be a Composer and p2 an Int; any other argument types make the casts below throw
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any kind without a branch falls to else and draws nothing, including numbers outside
        // 0-11 as well as 6 and 10.
        val body: @Composable () -> Unit = when (kind) {
            // Kinds 0 and 1 share the same colour resource, so the delete text and the delete icon
            // match.
            0 -> { { Text(stringResource(R.string.common_delete), color = colorResource(R.color.color_F13967)) } }
            1 -> { {
                Icon(
                    painterResource(R.drawable.ic_delete), contentDescription = null,
                    modifier = Modifier.size(20.dp), tint = colorResource(R.color.color_F13967),
                )
            } }
            2 -> { { ExportTitleRow() } }
            3 -> { { Text(stringResource(R.string.export_transcription_action)) } }
            // Kinds 4 and 7 both draw the close icon. Kind 4 is grey, default-sized and carries a
            // content description. Kind 7 is white, 16 dp and has no description.
            4 -> { { Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.close), tint = Color(0xFF666666)) } }
            5 -> { { Text(stringResource(R.string.model_download_cancel_title)) } }
            7 -> { { Icon(Icons.Filled.Close, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.White) } }
            8 -> { { Text(stringResource(R.string.basic_transcription_leave_title)) } }
            9 -> { { Text(stringResource(R.string.basic_transcription_leave_message)) } }
            11 -> { {
                Icon(
                    painterResource(R.drawable.ic_duplicate), contentDescription = stringResource(R.string.detail_duplicate),
                    modifier = Modifier.size(28.dp), tint = Color.Black,
                )
            } }
            // 6, 10: the slot draws nothing.
            else -> { {} }
        }
        // Calling the cast body passes the caller's composer and change bits straight through
        // instead of opening a new composition.
        @Suppress("UNCHECKED_CAST")
        (body as (Composer, Int) -> Unit)(p1 as Composer, p2 as Int)
        // The result is always Unit, which satisfies Function2's Any? return type.
        return Unit
    }
}

/** Kind 2: the export sheet's header row on white: back icon, the title, room for the trailing space. */
@Composable
private fun ExportTitleRow() {
    Row(
        modifier = Modifier.fillMaxWidth().background(Color.White, RectangleShape),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description and no click handler, so it is decorative here.
        Icon(painterResource(R.drawable.ic_back_light), contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.listen_together_export_title))
        // This fixed 100 dp spacer reserves room after the title. The title has no weight, so it
        // is not stretched to fill the row.
        Spacer(Modifier.width(100.dp))
    }
}
