/*
 * Builds the summary preference editor's top bar in two layers. SummaryTopBar holds the callbacks,
 * state and colour, and is a Function2 over a Composer and an Int, so it can be passed where a
 * composable lambda of that form is taken. Its invoke runs PreferenceTopBar inside
 * ComposableCall.call. PreferenceTopBar keeps no remembered state, so every recomposition reads
 * the enabled flag and colour from its arguments.
 */
package ai.eltano.ui.main.composable

import ai.eltano.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.summary.settings.SummaryPreferenceUiState
import composejoin.ComposableCall

/**
 * The top bar of the summary preference editor (SummaryScreenKt.SummaryScreen's Scaffold top bar): back,
 * the title, and Done in the theme's accent colour, enabled once the preference can be submitted.
 */
class SummaryTopBar(
    private val onNavigateBack: () -> Unit,
    private val onDone: () -> Unit,
    private val uiState: SummaryPreferenceUiState,
    private val accentColor: Color,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) = ComposableCall.call(composer) {
        // canSubmit() is read from the uiState fixed at construction, so Done only changes state
        // when a new SummaryTopBar is built with new state.
        PreferenceTopBar(stringResource(R.string.peronalized_summary_preferences), onNavigateBack, onDone, uiState.canSubmit(), accentColor)
    }
}

/** Centered title, back arrow, and a Done text button (dimmed while [doneEnabled] is false). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PreferenceTopBar(title: String, onNavigateBack: () -> Unit, onDone: () -> Unit, doneEnabled: Boolean, doneColor: Color) {
    // The transparent container shows the screen's background behind the bar.
    CenterAlignedTopAppBar(
        title = { Text(title, fontSize = 17.sp, fontWeight = FontWeight.SemiBold) },
        navigationIcon = {
            IconButton(onClick = onNavigateBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
            }
        },
        actions = {
            TextButton(onClick = onDone, enabled = doneEnabled) {
                // The explicit color overrides the button's own disabled content colour, so a
                // disabled Done keeps the accent hue at 0.4 alpha.
                Text(
                    stringResource(R.string.common_done),
                    color = if (doneEnabled) doneColor else doneColor.copy(alpha = 0.4f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = Color.Transparent),
    )
}
