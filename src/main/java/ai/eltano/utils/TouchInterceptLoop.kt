/*
 * Loops forever, and each round gets a fresh flag. Each round launches PressWatchTask, awaits an
 * event through Z0 and cancels the task. It then calls onCancelled if the flag was set, or
 * onFallback if a non-null event came back. If neither holds, no callback runs.
 */
package ai.eltano.utils

import ai.eltano.ui.detail.DetailTranscriptCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 循环处理指针事件：每轮启动一个带标记的任务，事件返回后取消该任务，
 * 再根据标记和事件结果选择回调。
 */
internal class TouchInterceptLoop(
    private val owner: k6.x_2,
    private val onCancelled: () -> Unit,
    private val onFallback: () -> Unit,
    private val onUpdate: () -> Unit
) {
    @Suppress("UNUSED_EXPRESSION")
    suspend fun run(scope: CoroutineScope) {
        (owner as k6.l0_2).`Z0`(DetailTranscriptCoroutine(2, 3, null))
        while (true) {
            // A new flag each round keeps an earlier round's state from leaking into this one.
            val cancelled = Ref.BooleanRef()
            val job = scope.launch(block = PressWatchTask(cancelled, onUpdate, null, 3))
            val event = (owner as k6.l0_2).`Z0`(DetailTranscriptCoroutine(2, 4, null))
            job.cancel()
            if (cancelled.element) {
                onCancelled()
            } else if (event != null && !cancelled.element) {
                onFallback()
            }
            (owner as k6.l0_2).`Z0`(DetailTranscriptCoroutine(2, 3, null))
        }
    }
}
