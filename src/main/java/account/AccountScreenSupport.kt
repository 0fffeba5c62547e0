package account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import composejoin.ComposableCall
import kotlinx.coroutines.CoroutineScope

/** The account screen's callbacks: no arguments, no result. */
typealias Callback = () -> Unit

/** An effect block as the account screen remembers it (a suspend lambda is a Function2 at run time). */
fun effect(block: suspend CoroutineScope.() -> Unit): Any = block

/** A slot content as the account screen remembers it (a composable lambda is a Function2<Composer, Int, *>). */
fun composable(content: @Composable () -> Unit): Any = content

/**
 * Keeps the name field's focus in line with whether it can be edited: while a request runs
 * ([enabled] false) a focused field loses focus and the keyboard closes.
 */
object AccountFocus {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun syncFocus(focused: Boolean, enabled: Boolean, modifier: Modifier?, composer: Composer, changed: Int, mask: Int) {
        ComposableCall.call(composer) {
            val focusManager = LocalFocusManager.current
            val keyboard = LocalSoftwareKeyboardController.current
            LaunchedEffect(focused, enabled) {
                if (focused && !enabled) {
                    focusManager.clearFocus()
                    keyboard?.hide()
                }
            }
        }
    }
}
