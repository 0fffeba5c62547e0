/*
 * Draws the localized Done label for a row slot at 17 sp in the emphasized weight. The label uses
 * enabledColor when uiState.canSubmit() is true and that color at 0.2 alpha otherwise. Compose
 * calls invoke with the row scope, the composer and change flags.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.summary.settings

import ai.eltano.R
import com.google.android.gms.internal.measurement.UnitKt
import app.eltano.lambdas.FontWeight
import graphics.ColorOps
import androidx.compose.foundation.layout.RowScope
import ui.sheet.state.TextKt
import resources.StringResources
import androidx.compose.runtime.Composer
class DoneButtonContent(
    val uiState: SummaryPreferenceUiState,
    val enabledColor: Long,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int): Unit {
        // The body runs unless bits 0x11 equal exactly 16, the unchanged pattern without the force
        // bit; in that case the group is skipped and the earlier text stays.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val label = StringResources.stringResource(R.string.common_done, composer)
            val fontSize = UnitKt.toSp(17)
            val weight = FontWeight.Emphasized
            val canSubmit = this.uiState.canSubmit()
            val color = this.enabledColor
            // the label is dimmed while the form cannot be submitted
            TextKt.Text(
                label, null, if (!canSubmit) ColorOps.copyAlpha(color, 0.2f) else color, fontSize, null,
                weight,
                0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262058
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
