/*
 * Handles the choice made on each step of the summary preference setup. The value is stored in the
 * view model first, and then the controller navigates to the next step. Mode 0 stores the
 * structure and opens the details step. Mode 1 stores the detail level and opens the style step.
 * Any other mode stores the style and moves on to the requirements route.
 */
package app.navigation.routes

import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import androidx.navigation.NavHostController
import app.summary.settings.SummaryPreferenceViewModel

class SummaryPreferenceSaver(
    @JvmField val summaryViewModel: SummaryPreferenceViewModel,
    @JvmField val navController: NavHostController,
    @JvmField val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                summaryViewModel.setStructure((p1 as SummaryStructure))
                // Concatenation gives "summary_preference_setup/details". navigate throws if no
                // destination matches that route.
                navController.navigate("summary_preference_setup/" + "details")
            }
            1 -> {
                summaryViewModel.setDetailLevel((p1 as SummaryDetailLevel))
                navController.navigate("summary_preference_setup/" + "style")
            }
            else -> {
                summaryViewModel.setStyle((p1 as SummaryStyle))
                navController.navigate("summary_preference_requirements")
            }
        }
    }
}
