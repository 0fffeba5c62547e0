@file:JvmName("StartScreenKt")

package j0

import ai.eltano.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import theme.LocalAppColors

/** How long the splash stays before the app opens its first real page. */
const val START_SCREEN_MILLIS = 800L

/**
 * The splash ("splash"): the app's name on its background for a moment, then [onDone], which
 * opens the login page or the card list depending on the session.
 */
@Composable
fun StartScreen(onDone: () -> Unit) {
    val done by rememberUpdatedState(onDone)
    LaunchedEffect(Unit) {
        delay(START_SCREEN_MILLIS)
        done()
    }
    Box(Modifier.fillMaxSize().background(LocalAppColors.current.background), contentAlignment = Alignment.Center) {
        Text(
            text = stringResource(R.string.app_name),
            color = LocalAppColors.current.titleText,
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
