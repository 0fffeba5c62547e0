/*
 * Factories that return composable lambdas for feedback icons and text labels, so callers can pass
 * ready-made slot content. Each lambda captures its argument when it is created. The icons pick
 * the selected drawable by comparing the feedback string with "0" or "1", so null or any other
 * value shows both unselected. The labels differ only in typography, colour and padding.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import theme.LocalAppColors
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Thumbs-up icon, drawn as selected when the stored feedback value is "0". */
internal fun feedbackThumbsUpIcon(feedback: String?): @Composable () -> Unit = {
    Icon(
        painter = painterResource(if (feedback == "0") R.drawable.ic_thumbsup_selected else R.drawable.ic_thumbsup),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
    )
}

/** Thumbs-down icon, drawn as selected when the stored feedback value is "1". */
internal fun feedbackThumbsDownIcon(feedback: String?): @Composable () -> Unit = {
    Icon(
        painter = painterResource(if (feedback == "1") R.drawable.ic_thumbsdown_selected else R.drawable.ic_thumbsdown),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
    )
}

/**
 * Unstyled, so it takes the surrounding text style and content colour from wherever it is
 * composed.
 */
internal fun plainTextLabel(text: String): @Composable () -> Unit = {
    Text(text = text)
}

/**
 * Uses titleLarge from the current MaterialTheme but forces SemiBold, whatever weight the theme's
 * title style has.
 */
internal fun emphasizedTitleLabel(text: String): @Composable () -> Unit = {
    Text(
        text = text,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleLarge
    )
}

/**
 * The style is read from MaterialTheme at composition time, so it follows the theme in effect
 * where the lambda runs.
 */
internal fun bodyTextLabel(text: String): @Composable () -> Unit = {
    Text(
        text = text,
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * The explicit 14sp size and Medium weight override the default style. The colour comes from
 * LocalAppColors at composition. Centre alignment only shows when the text wraps or is given more
 * width than it needs.
 */
internal fun centeredHintLabel(text: String): @Composable () -> Unit = {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        color = LocalAppColors.current.secondaryText,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center
    )
}
