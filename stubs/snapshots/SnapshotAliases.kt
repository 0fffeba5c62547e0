// Stands for androidx.compose.runtime.snapshots.SnapshotStateList / SnapshotStateMap under the
// invented names snapshots.StateList / snapshots.Registry (Kotlin callers).
package snapshots

typealias StateList = androidx.compose.runtime.snapshots.SnapshotStateList<Any?>
typealias Registry = androidx.compose.runtime.snapshots.SnapshotStateMap<Any?, Any?>
