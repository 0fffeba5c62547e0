package app.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import composejoin.ComposableCall
import theme.LocalAppColors

/**
 * A tappable label: one row of the language lists (LanguageStepContent's selected language, the
 * rows of LanguageListItems), the language under its own name; a tap runs [onClick].
 */
@Composable
fun ActionLabelRow(text: String, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colors.cardBackground)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        color = colors.textPrimary,
        fontSize = 17.sp,
    )
}

/** The minified callers' entry: drawActionLabel(text, onClick, composer, changed) draws [ActionLabelRow]. */
object ActionLabel {
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun drawActionLabel(text: String, onClick: kotlin.jvm.functions.Function0<*>, composer: Composer, changed: Int) {
        ComposableCall.call(composer) { ActionLabelRow(text) { onClick.invoke() } }
    }
}
