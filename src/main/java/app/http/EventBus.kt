/*
 * One process-wide stream for emitting and collecting events of any type.
 */
package app.http

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 简单的全局事件总线
 * 支持在任意 ViewModel/协程中 emit & collect
 */
object EventBus {
    /**
     * With no replay, events emitted while nobody collects are lost. One buffer slot with
     * DROP_OLDEST means emit never suspends, and a slow collector loses older events.
     */
    val events = MutableSharedFlow<Any>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val sharedEvents = events.asSharedFlow()
}
