/*
 * Suspend block run inside a coroutine scope for one DataStoreIOError, with kind choosing the
 * work. Kinds 0, 1, 2 and 4 start one of the selection state's trackers; kind 3 waits for a single
 * change of the state read by NodeStateReader kind 7 and passes it to a StateCollector. Any other
 * kind hands an OwnerTask to runUntilCancelled.
 */
package app.coroutine

import ai.eltano.service.StateCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.take
import runtime.runUntilCancelled
import snapshots.stateFlowOf

class SessionCoroutine(@JvmField val owner: DataStoreIOError, @JvmField val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                this.owner.selectionState.trackFocus(true)
            }
            1 -> {
                this.owner.selectionState.trackText()
            }
            2 -> {
                this.owner.selectionState.trackLayout()
            }
            3 -> {
                // Skips the current value and hands only the next change to the collector.
                stateFlowOf(NodeStateReader(owner, 7))
                        .drop(1)
                        .take(1)
                        .collect(StateCollector(owner, 13))
            }
            4 -> {
                this.owner.selectionState.trackSelection()
            }
            else -> {
                // Covers every kind above 4, and any negative kind.
                runUntilCancelled(this.owner, OwnerTask(this.owner, null, 0))
            }
        }
    }
}
