/*
 * Provides ready-made composable slot lambdas for sheet buttons and a close icon. Each is an
 * object property built once, so every caller gets the same lambda instance. Text and icon colours
 * are fixed values rather than theme colours.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The fixed button contents of the (re-)transcribe confirmation sheets in [DetailBottomSheetContent]:
 * light labels on the black confirm buttons, dark labels on the grey cancel buttons.
 */
internal object DetailSheetContents {
    /**
     * The RowScope receiver lets this be passed to button content slots that take a row-scoped
     * composable.
     */
    val retranscribeConfirmContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.retranscribe_confirm_continue), color = Color.White)
    }

    val retranscribeCancelContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.common_cancel), color = Color.Black)
    }

    /**
     * This is a plain composable with no RowScope receiver, unlike the others, so it fits slots
     * typed as () -> Unit.
     */
    val closeIconContent: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = stringResource(R.string.close), tint = Color.Black)
    }

    /**
     * This label and the one below use 17 sp semibold text; the retranscribe labels keep the
     * default size and weight.
     */
    val transcribeConfirmContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.transcribe_confirm_action),
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    val transcribeCancelContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.transcribe_confirm_action_later),
            color = Color.Black,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
