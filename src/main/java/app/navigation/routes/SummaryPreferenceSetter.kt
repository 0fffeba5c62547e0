/*
 * Forwards a single value to the summary preference view model without navigating, with mode
 * choosing which setter receives it.
 */
package app.navigation.routes

import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import app.summary.settings.SummaryPreferenceViewModel

class SummaryPreferenceSetter(
    @JvmField val summaryViewModel: SummaryPreferenceViewModel,
    @JvmField val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> summaryViewModel.setStructure((p1 as SummaryStructure))
            1 -> summaryViewModel.setDetailLevel((p1 as SummaryDetailLevel))
            2 -> summaryViewModel.setStyle((p1 as SummaryStyle))
            // Modes 3 and above, and negative modes, send p1 to updateText, so p1 must be a String
            // there.
            3 -> summaryViewModel.updateText((p1 as String))
            else -> summaryViewModel.updateText((p1 as String))
        }
    }
}
