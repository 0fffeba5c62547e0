package app.onboarding

import ai.eltano.R
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.LocalAppColors

/** Content of the speak step's retry button: the word "Retry" in the accent color. */
val RetryButtonContent: @Composable () -> Unit = {
    Text(stringResource(R.string.retry), color = LocalAppColors.current.accent, fontSize = 14.sp)
}

/** A round button of [size] showing the icon [iconRes]; disabled it is dimmed and ignores taps. */
@JvmName("CircleIconButton")
@Composable
fun CircleIconButton(
    @DrawableRes iconRes: Int,
    size: Dp,
    onClick: () -> Unit,
    enabled: Boolean = true,
    contentDescription: String? = null,
) {
    val colors = LocalAppColors.current
    Box(
        Modifier
            .size(size)
            .alpha(if (enabled) 1f else 0.4f)
            .clip(CircleShape)
            .background(colors.cardBackground)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painterResource(iconRes),
            contentDescription = contentDescription,
            tint = colors.textPrimary,
            modifier = Modifier.size(size / 2),
        )
    }
}

/** The hint under the speak step's title (for example "Hold the button and say a few words"). */
@Composable
fun TipsText(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 32.dp),
        color = LocalAppColors.current.textSecondary,
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
    )
}

/** A round "next" arrow, as at the end of the name and language steps. */
@Composable
fun NextArrowButton(onClick: () -> Unit, enabled: Boolean = true, modifier: Modifier = Modifier) {
    val colors = LocalAppColors.current
    Box(
        modifier
            .size(56.dp)
            .alpha(if (enabled) 1f else 0.4f)
            .clip(CircleShape)
            .background(colors.accent)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painterResource(R.drawable.ic_onboarding_arrow_right),
            contentDescription = stringResource(R.string.continue_button),
            tint = colors.onAccent,
            modifier = Modifier.size(24.dp),
        )
    }
}

/** Back text button of the onboarding steps. */
@Composable
fun BackTextButton(onClick: () -> Unit) {
    Row(
        Modifier
            .clip(CircleShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        Spacer(Modifier.width(4.dp))
        Text(stringResource(R.string.back), color = LocalAppColors.current.textSecondary, fontSize = 16.sp)
    }
}
