/*
 * Suspends while collecting one of four RecordingViewModel streams chosen by kind: 0 is
 * eventSource events, 1 is eventSource updates, 2 is statusSource events, and any other value is
 * statusSource updates.
 */
package app.cardlist

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 状态收集协程
 * 收集录音相关的事件流，并交由收集器处理。
 */
class StateCollectorCoroutine(
    private val kind: Int,
    private val owner: RecordingViewModel,
    private val flow: MutableStateFlow<Any?>
) {

    suspend fun collectState() {
        when (kind) {
            // Each collector is given its stream's index, which is 3 for every kind above 2.
            0 -> owner.eventSource.events.collect(StateFlowCollector(owner, flow, 0))

            1 -> owner.eventSource.updates.collect(StateFlowCollector(owner, flow, 1))

            2 -> owner.statusSource.events.collect(StateFlowCollector(owner, flow, 2))

            else -> owner.statusSource.updates.collect(StateFlowCollector(owner, flow, 3))

        }
    }
}
