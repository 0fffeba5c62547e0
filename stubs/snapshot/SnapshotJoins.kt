// Host for library names (Compose runtime): the snapshot state and snapshot flow under the invented names that
// the sources use.
package snapshot

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.Flow

/** A Compose MutableState of any value. */
typealias MutableValue = MutableState<Any?>

/** A Compose State of any value. */
typealias ObservableValue = State<Any?>

object SnapshotFlows {
    /** snapshotFlow: the values [block] reads, each time the snapshot state it read changes. */
    fun <T> observe(block: () -> T): Flow<T> = snapshotFlow(block)
}
