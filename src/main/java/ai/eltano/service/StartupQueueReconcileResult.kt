/*
 * Pairs a list of IdentifiedItem tasks with a list of CreateCardQueue entries that are reported as
 * dropped.
 */
package ai.eltano.service

import ai.eltano.ui.main.composable.IdentifiedItem
import ai.eltano.websocket.model.CreateCardQueue

data class StartupQueueReconcileResult(
    val tasks: List<IdentifiedItem>,
    val droppedIrrecoverableScribeCacheTasks: List<CreateCardQueue>,
)
