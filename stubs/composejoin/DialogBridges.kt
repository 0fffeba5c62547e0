// Bridge for Java stub hosts: material3 AlertDialog (its JVM name is mangled: Color parameters).
// alertDialog(onDismissRequest, confirmButton, modifier, dismissButton, title, text, shape, containerColor,
// iconContentColor, titleContentColor, textContentColor, tonalElevation, properties, composer, mask): slot
// contents are minified Function2<Composer, Int, *> lambdas, colors packed longs; `mask` is numbered by the
// real AlertDialog's parameters (icon = 4 is not passed), a set bit (or a null) takes the default.
package composejoin

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

object DialogBridges {
    private fun bit(mask: Int, i: Int) = (mask shr i) and 1 != 0

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun alertDialog(
        onDismissRequest: Function0<*>, confirmButton: Any, modifier: Modifier?, dismissButton: Any?,
        title: Any?, text: Any?, shape: Shape?, containerColor: Long, iconContentColor: Long,
        titleContentColor: Long, textContentColor: Long, tonalElevation: Float, properties: DialogProperties?,
        composer: Composer, mask: Int,
    ) {
        val onDismiss = onDismissRequest as () -> Unit
        ComposableCall.call(composer) {
            AlertDialog(
                onDismissRequest = onDismiss,
                confirmButton = { ComposableCall.content(confirmButton) },
                modifier = if (bit(mask, 2) || modifier == null) Modifier else modifier,
                dismissButton = if (bit(mask, 3) || dismissButton == null) null else ({ ComposableCall.content(dismissButton) }),
                icon = null,
                title = if (bit(mask, 5) || title == null) null else ({ ComposableCall.content(title) }),
                text = if (bit(mask, 6) || text == null) null else ({ ComposableCall.content(text) }),
                shape = if (bit(mask, 7) || shape == null) AlertDialogDefaults.shape else shape,
                containerColor = if (bit(mask, 8)) AlertDialogDefaults.containerColor else Color(containerColor.toULong()),
                iconContentColor = if (bit(mask, 9)) AlertDialogDefaults.iconContentColor else Color(iconContentColor.toULong()),
                titleContentColor = if (bit(mask, 10)) AlertDialogDefaults.titleContentColor else Color(titleContentColor.toULong()),
                textContentColor = if (bit(mask, 11)) AlertDialogDefaults.textContentColor else Color(textContentColor.toULong()),
                tonalElevation = if (bit(mask, 12)) AlertDialogDefaults.TonalElevation else tonalElevation.dp,
                properties = if (bit(mask, 13) || properties == null) DialogProperties() else properties,
            )
        }
    }
}
