/*
 * Turns per-task upload stage updates into percent progress and publishes them as one map keyed by
 * task id. Callers register a task with startTracking, push status, error, Bluetooth-sync and
 * duration changes, and remove it with stopTracking. Every change republishes immediately, and a
 * one-second ticker keeps republishing while tasks remain so that time-based progress keeps
 * moving. The entries map is the single lock guarding task state, ticker start and stop, and each
 * publish. computeProgress divides a budget of BudgetPercent across the scenario's stages,
 * weighted by estimated stage time from PhaseConfigTable, and places the current stage inside its
 * slice.
 */
package ai.eltano.service

import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType
import ai.eltano.service.model.ProcessingScenario
import ai.eltano.utils.PhaseConfig
import ai.eltano.utils.PhaseConfigTable
import app.mapping.ProgressResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import state.SharedState
import kotlin.math.floor
import kotlin.math.max

class UploadProgressTracker {

    /**
     * Mutable per-task state, read and written only while holding the entries lock.
     */
    private data class TrackedTask(
        var scenario: ProcessingScenario,
        var recordingTimeMs: Long,
        var displayStatus: DisplayStatus,
        var stageStartedAt: Long,
        var btSyncProgress: Float? = null,
        var errorType: ErrorType? = null
    )

    /**
     * Also serves as the lock object for every method here.
     */
    private val entries = mutableMapOf<String, TrackedTask>()
    /**
     * The ticker coroutine, present only while at least one task is tracked.
     */
    private var job: Job? = null
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val clock: () -> Long = { System.currentTimeMillis() }

    /**
     * Holds the latest computed progress for all tracked tasks; an empty map means nothing is
     * tracked.
     */
    private val _progress = MutableStateFlow<Map<String, ProgressResult>>(emptyMap())
    val progress = _progress.asStateFlow()

    /**
     * Registering an id that is already tracked replaces its state and restarts its stage timer.
     */
    fun startTracking(
        taskId: String,
        scenario: ProcessingScenario,
        recordingTimeMs: Long,
        initialStatus: DisplayStatus
    ) {
        SharedState.DEFAULT_KEY.log(
            "UploadProgressTracker startTracking id=$taskId scenario=$scenario durationMs=$recordingTimeMs status=$initialStatus"
        )
        synchronized(entries) {
            entries[taskId] = TrackedTask(
                scenario = scenario,
                recordingTimeMs = recordingTimeMs,
                displayStatus = initialStatus,
                stageStartedAt = clock()
            )
        }
        // The check and launch share one lock, so concurrent starts cannot launch two tickers.
        synchronized(entries) { if (job?.isActive != true) job = scope.launch { tickLoop() } }
        publishProgress()
    }

    /**
     * Unknown ids are ignored but still trigger a publish.
     */
    fun onStatusChanged(taskId: String, newStatus: DisplayStatus) {
        synchronized(entries) {
            val task = entries[taskId] ?: return@synchronized
            // Enum order stands for stage order, so a repeated or earlier status cannot move
            // progress backwards.
            if (newStatus.ordinal <= task.displayStatus.ordinal) {
                // Only forward status changes are applied; others are skipped without publishing.
                SharedState.DEFAULT_KEY.log(
                    "UploadProgressTracker onStatusChanged SKIPPED id=$taskId cur=${task.displayStatus} new=$newStatus (not advancing)"
                )
                return
            }
            SharedState.DEFAULT_KEY.log(
                "UploadProgressTracker onStatusChanged id=$taskId ${task.displayStatus} -> $newStatus"
            )
            task.displayStatus = newStatus
            // The new stage's elapsed time starts now, and sync progress and error from the
            // previous stage are dropped.
            task.stageStartedAt = clock()
            task.btSyncProgress = null
            task.errorType = null
        }
        publishProgress()
    }

    /**
     * The error is kept only until the next forward status change clears it.
     */
    fun setError(taskId: String, errorType: ErrorType) {
        synchronized(entries) {
            val task = entries[taskId] ?: return@synchronized
            task.errorType = errorType
        }
        publishProgress()
    }

    /**
     * Removing the last task cancels the ticker, and the next startTracking launches a new one.
     */
    fun stopTracking(taskId: String) {
        SharedState.DEFAULT_KEY.log("UploadProgressTracker stopTracking id=$taskId")
        synchronized(entries) {
            entries.remove(taskId)
            if (entries.isEmpty()) { job?.cancel(); job = null }
        }
        publishProgress()
    }

    /**
     * Negative durations become 0, and a null scenario keeps the current one; if nothing changes,
     * nothing is published.
     */
    fun updateTrackingMeta(
        taskId: String,
        recordingTimeMs: Long,
        scenario: ProcessingScenario?
    ) {
        synchronized(entries) {
            val task = entries[taskId] ?: return@synchronized
            val desiredDuration = recordingTimeMs.coerceAtLeast(0L)
            val currentDuration = task.recordingTimeMs
            val currentScenario = task.scenario
            if (currentDuration == desiredDuration &&
                (scenario == null || currentScenario == scenario)
            ) {
                return
            }
            val targetDuration = desiredDuration
            val targetScenario = scenario ?: currentScenario
            SharedState.DEFAULT_KEY.log(
                "UploadProgressTracker updateTrackingMeta id=$taskId durationMs=$currentDuration->$targetDuration scenario=$currentScenario->$targetScenario"
            )
            task.recordingTimeMs = targetDuration
            scenario?.let { task.scenario = it }
        }
        publishProgress()
    }

    /**
     * Runs until the job is cancelled, republishing each second so elapsed-time estimates advance
     * without external events.
     */
    private suspend fun tickLoop() {
        while (true) {
            delay(1000)
            publishProgress()
        }
    }

    /**
     * The value is used directly as the stage fraction, capped at 0.95, and only while the task is
     * TRANSFERRING.
     */
    fun updateBtSyncProgress(taskId: String, progress: Float) {
        synchronized(entries) { entries[taskId]?.btSyncProgress = progress }
        publishProgress()
    }

    /**
     * Recomputes every task from the current clock, so each publish reflects elapsed time.
     */
    private fun publishProgress() {
        // The entries are copied and the result is published under the lock, so publishes land in order.
        synchronized(entries) {
            val snapshot = entries.toMap()
            val now = clock()
            val mapped = snapshot.mapValues { (_, task) ->
                val elapsed = now - task.stageStartedAt
                computeProgress(task.scenario, task.displayStatus, task.recordingTimeMs, elapsed, task.btSyncProgress)
                    .copy(errorType = task.errorType)
            }
            if (mapped.isNotEmpty()) {
                mapped.forEach { (id, p) ->
                    SharedState.DEFAULT_KEY.log("UploadProgressTracker progress id=$id overall=${p.overallPercent}% stage=${p.stagePercent}% status=${p.displayStatus}")
                }
            }
            _progress.value = mapped
        }
    }

    /**
     * COMPLETED is the only status that yields 100; otherwise overall stays at or below
     * BudgetPercent and stage at or below 95.
     */
    private fun computeProgress(
        scenario: ProcessingScenario,
        status: DisplayStatus,
        recordingTimeMs: Long,
        elapsedMs: Long,
        btSyncProgress: Float?
    ): ProgressResult {
        if (status == DisplayStatus.COMPLETED) {
            return ProgressResult(
                overallPercent = 100,
                stagePercent = 100,
                displayStatus = status,
                errorType = null
            )
        }
        if (status == DisplayStatus.PENDING) {
            return ProgressResult(
                overallPercent = 0,
                stagePercent = 0,
                displayStatus = DisplayStatus.PENDING,
                errorType = null
            )
        }
        val stages = scenario.getStages()

        // Estimated stage time in ms is the larger of coefficient times recording seconds and the
        // minimum threshold; for example, coefficient 0.5 with a 60000 ms recording and a 10 s
        // minimum gives 30000 ms. Stages without a config weigh 0.
        val weights = stages.map { s ->
            ((PhaseConfigTable.phaseConfigs as Map<*, *>)[s] as PhaseConfig?)?.let {
                max(it.coefficient * (recordingTimeMs / 1000.0), it.minThresholdSec) * 1000
            } ?: 0.0
        }
        val totalW = weights.sum()
        // Split the overall budget across stages: evenly, or by estimated duration when known.
        val ranges = LinkedHashMap<DisplayStatus, Pair<Int, Int>>()
        run {
            var cum = 0
            if (totalW <= 0.0) {
                // With no weights, three stages get 97/3 = 32 each, giving ranges 0–32 and 32–64,
                // and the last takes the remainder, 64–97.
                val slice = BudgetPercent / stages.size
                stages.forEachIndexed { i, s ->
                    val span = if (i == stages.lastIndex) BudgetPercent - cum else slice
                    val start = cum
                    cum += span
                    ranges[s] = start to cum
                }
            } else {
                // Weights 1000, 3000 and 6000 give floor(9.7)=9, so 0–9, then floor(29.1)=29, so
                // 9–38, and the last takes 38–97. Each non-last span is at least 1 and capped to
                // leave room for the ones after it.
                stages.forEachIndexed { i, s ->
                    val span = if (i == stages.lastIndex) {
                        (BudgetPercent - cum).coerceAtLeast(1)
                    } else {
                        max(floor(weights[i] / totalW * BudgetPercent).toInt(), 1)
                            .coerceAtMost(BudgetPercent - 1 - cum)
                    }
                    val start = cum
                    cum += span
                    ranges[s] = start to cum
                }
            }
        }
        // A status that is not one of the scenario's stages reports zero progress.
        val myRange = ranges[status]
            ?: return ProgressResult(
                overallPercent = 0,
                stagePercent = 0,
                displayStatus = status,
                errorType = null
            )

        val phaseConfig = (PhaseConfigTable.phaseConfigs as Map<*, *>)[status] as PhaseConfig?
        val estimatedMs = phaseConfig?.let {
            max(it.coefficient * (recordingTimeMs / 1000.0), it.minThresholdSec) * 1000
        } ?: 0.0

        // The stage fraction comes from Bluetooth sync when known, otherwise from elapsed time
        // over the estimate, and is held at 0.95 so a stage never looks finished before its status
        // advances.
        val phaseProgress = when {
            status == DisplayStatus.TRANSFERRING && btSyncProgress != null ->
                btSyncProgress.toDouble().coerceAtMost(0.95)
            estimatedMs <= 0.0 -> 0.95
            else -> (elapsedMs.toDouble() / estimatedMs).coerceAtMost(0.95)
        }

        val stagePercent = (PercentScale * phaseProgress).toInt().coerceIn(0, 95)
        var overallPct = 0
        // Whole slices are added for stages earlier by enum order, then the current stage's share;
        // as the second stage of 9–38 at 0.5, the result is 9 + 14 = 23.
        for (s in stages) {
            val (start, end) = ranges[s] ?: continue
            val slice = end - start
            when {
                s.ordinal < status.ordinal -> overallPct += slice
                s == status -> {
                    overallPct += (slice * phaseProgress).toInt()
                    break
                }
            }
        }
        overallPct = overallPct.coerceIn(0, BudgetPercent)

        return ProgressResult(
            overallPercent = overallPct,
            stagePercent = stagePercent,
            displayStatus = status,
            errorType = null
        )
    }

    companion object {
        /**
         * Keeps in-progress totals below 100, which only COMPLETED reports.
         */
        private const val BudgetPercent = 97
        private const val PercentScale = 100
    }
}
