package ai.eltano.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.zIndex
import composejoin.ComposableCall

/**
 * The full-screen overlay the summary preference screens keep under their content state: while [visible]
 * (a hold-to-record press lasts) the screen is dimmed (the dim layer sits above its siblings); with [dismissOnTap] a tap on the dim calls onDismiss.
 * Called with the caller's composer, and the default mask (bit 1 dismissOnTap = false, bit 2 onDismiss = null).
 */
object OverlayComposables {
    @JvmStatic
    fun Overlay(visible: Boolean, dismissOnTap: Boolean, onDismiss: (() -> Unit)?, composer: Composer, changed: Int, mask: Int) {
        val tapToDismiss = if (mask and 2 != 0) false else dismissOnTap
        val dismiss = if (mask and 4 != 0) null else onDismiss
        ComposableCall.call(composer) {
            if (visible) {
                // Drawn above its siblings (the screen's Scaffold, composed after it) in the caller's layout.
                var dim = Modifier.zIndex(1f).fillMaxSize().background(Color.Black.copy(alpha = 0.4f))
                if (tapToDismiss && dismiss != null) {
                    dim = dim.clickable(remember { MutableInteractionSource() }, null, onClick = dismiss)
                }
                Box(dim)
            }
        }
    }
}
