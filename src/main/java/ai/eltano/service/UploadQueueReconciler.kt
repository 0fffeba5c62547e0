/*
 * Finds create-card upload tasks stuck in ASR or LLM processing with no card id, and settles them
 * against the server's first card page. A stuck task is kept if the server still lists its media
 * id as processing, or if it was created before the oldest card on that page; every other stuck
 * task is marked failed. A mutex serializes reconcile callers, and the running flag makes each
 * instance complete at most one successful pass. A failed fetch, cards with no timestamps, or an
 * exception return false and leave the flag clear, so a later call runs the pass again.
 */
package ai.eltano.service

import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.CardRepository
import ai.eltano.server.model.CardItem
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.websocket.model.CreateCardQueue
import ai.eltano.server.model.request.CardListRes as CardListResponse
import state.SharedState
import app.trace.MonitorBreadcrumbEvent
import app.trace.BusinessError as MonitorBusinessErrorEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class UploadQueueReconciler(
    private val uploadQueueManager: UploadQueueManager,
    private val cardRepository: CardRepository,
    private val monitorClient: MonitorClient,
) {
    private val timeProvider: () -> Long = { System.currentTimeMillis() }
    /**
     * This is set after the first successful pass and never cleared.
     */
    private val running = AtomicBoolean(false)
    private val mutex = Mutex()

    suspend fun reconcile(): Boolean {
        // This is a fast path outside the lock. The check repeats inside because another caller
        // may have finished a pass while this one waited for the mutex.
        if (running.get()) return true
        return mutex.withLock {
            if (running.get()) return@withLock true
            // A false result leaves running clear, so the next reconcile call tries again.
            reconcileOnce().also { ok ->
                if (ok) {
                    running.set(true)
                }
            }
        }
    }

    /**
     * Any Exception from fetching or updating is logged, reported to the monitor, and turned into
     * false.
     */
    suspend fun reconcileOnce(): Boolean = try {
        val stuckTasks = findStuckTasks()
        // Having no stuck tasks counts as success, so the server is not queried and running
        // becomes set.
        if (stuckTasks.isEmpty()) {
            SharedState.log.debug("UploadQueueReconciler no stuck tasks, skip")
            true
        } else {
            // Read once, so every task in this pass shares the same time for its age and its
            // lastFailedAt.
            val now = timeProvider()
            when (val result = fetchFirstPageCards()) {
                is FirstPageCardsSuccess -> {
                    val cards = result.cards
                    // Media ids of cards the server still reports as processing; cards without a
                    // processing status add nothing.
                    val ongoingMediaIds = cards
                        .mapNotNull { it.processingStatus?.mediaId }
                        .toSet()
                    // Example: pageSize is 1, so the page holds one card; if its timestamp is
                    // 1000, a stuck task created at 900 is kept, while one created at 1100 whose
                    // media id is not listed is failed.
                    val oldestCardTimestamp = cards
                        .mapNotNull { it.timestamp }
                        .minOrNull()
                    // Returning false fails no task and leaves running clear for a retry.
                    if (oldestCardTimestamp == null) {
                        SharedState.log.debug("UploadQueueReconciler all cards have null timestamp, skip")
                        false
                    } else {
                        monitorClient.addBreadcrumb(
                            MonitorBreadcrumbEvent(
                                category = "upload.queue_reconcile",
                                message = "run",
                                data = mapOf(
                                    "stuck_count" to stuckTasks.size.toString(),
                                    "ongoing_count" to ongoingMediaIds.size.toString(),
                                ),
                            ),
                        )
                        stuckTasks.forEach { task ->
                            reconcileTask(
                                task = task,
                                ongoingMediaIds = ongoingMediaIds,
                                oldestCardTimestamp = oldestCardTimestamp,
                                now = now,
                            )
                        }
                        true
                    }
                }
                // With no cards there is nothing to match against or bound by, so every stuck task
                // is failed.
                FirstPageCardsEmpty -> {
                    monitorClient.addBreadcrumb(
                        MonitorBreadcrumbEvent(
                            category = "upload.queue_reconcile",
                            message = "run",
                            data = mapOf(
                                "stuck_count" to stuckTasks.size.toString(),
                                "ongoing_count" to "0",
                            ),
                        ),
                    )
                    stuckTasks.forEach { task ->
                        markFailed(task, now)
                    }
                    true
                }
                // A failed fetch changes no task and returns false, so a later call retries.
                FirstPageCardsFailed -> false
            }
        }
    } catch (e: Exception) {
        SharedState.log.error(e, "UploadQueueReconciler reconcileOnce failed")
        monitorClient.captureException(e, "upload.queue_reconcile", mapOf("action" to "reconcile_run"))
        false
    }

    suspend fun fetchFirstPageCards(): FirstPageCardsResult {
        // A null result, or any value that is not a CardListResponse, falls to the else branch and
        // counts as a failed fetch.
        val cardList = cardRepository.getCardList(pageSize = 1).getOrNull()
        return when (cardList) {
            is CardListResponse -> {
                if (cardList.cards.isEmpty()) {
                    SharedState.log.debug("UploadQueueReconciler empty card list, skip")
                    FirstPageCardsEmpty
                } else {
                    FirstPageCardsSuccess(cardList.cards)
                }
            }
            else -> {
                SharedState.log.warn("UploadQueueReconciler getCardList failed, skip")
                FirstPageCardsFailed
            }
        }
    }

    /**
     * Tasks that already have a card id are never touched, and together and dialog uploads are
     * excluded whatever their status.
     */
    private fun findStuckTasks(): List<CreateCardQueue> =
        uploadQueueManager.queueFlow.value
            .filterIsInstance<CreateCardQueue>()
            .filter { task ->
                (task.status == UploadStatus.ASR_PROCESSING ||
                    task.status == UploadStatus.LLM_PROCESSING) &&
                    !task.uploadMediaId.isNullOrBlank() &&
                    task.cardId.isNullOrBlank()
            }
            .filterNot { task ->
                task.uploadType == UploadTaskType.CREATE_CARD_TOGETHER ||
                    task.uploadType == UploadTaskType.CREATE_CARD_DIALOG
            }

    private fun reconcileTask(
        task: CreateCardQueue,
        ongoingMediaIds: Set<String>,
        oldestCardTimestamp: Long,
        now: Long,
    ) {
        // Example of the logged age: if now minus createdAt is 9,000,000 ms, integer division by
        // 3,600,000 logs age_hours 2.
        if (task.uploadMediaId in ongoingMediaIds) {
            monitorClient.addBreadcrumb(
                MonitorBreadcrumbEvent(
                    category = "upload.queue_reconcile",
                    message = "kept_processing",
                    data = mapOf(
                        "task_id" to task.id,
                        "age_hours" to ((now - task.createdAt) / HOUR_IN_MILLIS).toString(),
                    ),
                ),
            )
            return
        }

        // Only tasks strictly older than the oldest listed card are kept. A task created at
        // exactly that timestamp falls through and is failed.
        if (task.createdAt < oldestCardTimestamp) {
            SharedState.log.debug("UploadQueueReconciler task ${task.id} older than first page, keep")
            return
        }

        markFailed(task, now)
    }

    private fun markFailed(task: CreateCardQueue, now: Long) {
        // Replaces the stored task with a FAILED copy stamped with now, the fixed reason text and
        // the SERVER failure reason.
        uploadQueueManager.updateTask(
            task.copy(
                status = UploadStatus.FAILED,
                errorMessage = TASK_FAIL_REASON,
                lastFailedAt = now,
                lastFailureReason = UploadFailureReason.SERVER,
            ),
        )
        monitorClient.captureBusinessError(
            MonitorBusinessErrorEvent(
                "upload.queue_reconcile",
                "marked_failed",
                mapOf(
                    "task_id" to task.id,
                    "age_hours" to ((now - task.createdAt) / HOUR_IN_MILLIS).toString(),
                    "upload_type" to task.uploadType.name,
                ),
                listOf("upload.queue_reconcile", "marked_failed", task.uploadType.name),
            ),
        )
    }

    /**
     * Outcomes of the first-page fetch. They let reconcileOnce tell an empty list, which fails
     * every stuck task, from a failed call, which changes nothing.
     */
    sealed interface FirstPageCardsResult
    private data object FirstPageCardsEmpty : FirstPageCardsResult
    private data object FirstPageCardsFailed : FirstPageCardsResult

    companion object {
        private const val TASK_FAIL_REASON = "Lost processing signal — server status unknown"
        /**
         * One hour is 3,600,000 ms. Ages divided by it are truncated toward zero.
         */
        private const val HOUR_IN_MILLIS = 60L * 60L * 1000L
    }
}
