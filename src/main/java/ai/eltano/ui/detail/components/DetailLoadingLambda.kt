/*
 * Runs one suspending SheetState action chosen by the integer id fixed at construction; any id not
 * listed, such as 19, calls f() like 11 and 18.
 */
package ai.eltano.ui.detail.components

import d5.t_2
import app.cardlist.m2_2
import androidx.compose.material3.SheetState

class DetailLoadingLambda(private val source: SheetState, private val stateId: Int) {
    // Each stateId selects which suspending action is run on the source.
    suspend fun invoke() {
        when (stateId) {
            0, 3, 5, 13, 16 -> source.g()
            1, 2, 4, 6, 7, 9, 10, 12, 14 -> source.d()
            11, 18 -> source.f()
            15, 17 -> source.b()
            // Id 8 alone collects a flow, so invoke returns only when that flow completes.
            8 -> t_2.E(StateFlowProvider(source, 1))
                .collect(m2_2.a)
            else -> source.f()
        }
    }
}
