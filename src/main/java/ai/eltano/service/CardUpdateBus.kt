/*
 * Turns card models into CardCalendarItem snapshots, wraps each in OptimisticCardUpdate and
 * broadcasts it on a hot shared flow. There are two entry points, one for CardItem and one for
 * Card records, and both fill two positional fields with null. Callers emit without suspending,
 * and collectors subscribe through events.
 */
package ai.eltano.service

import ai.eltano.server.model.CardItem
import ai.eltano.server.model.TagInfo
import ai.eltano.server.model.response.CardCalendarItem
import app.card.Card
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 卡片更新事件总线。
 */
class CardUpdateBus {
    /**
     * With no replay, only collectors that are active at emit time receive an event. Up to 8
     * events may wait in the buffer for slow collectors. With no collectors, tryEmit succeeds and
     * the event is discarded.
     */
    private val mutableEvents = MutableSharedFlow<OptimisticCardUpdate>(extraBufferCapacity = 8)
    /**
     * This is a read-only view, so subscribers cannot emit into the bus.
     */
    val events: SharedFlow<OptimisticCardUpdate> = mutableEvents.asSharedFlow()

    fun emitOptimisticUpdate(card: CardItem) {
        // The Boolean returned by tryEmit is ignored. If collectors leave all 8 buffer slots full,
        // this update is lost without notice.
        mutableEvents.tryEmit(
            OptimisticCardUpdate(
                CardCalendarItem(
                    card.id,
                    card.title,
                    card.category,
                    card.label,
                    card.tagList,
                    card.todoInfo,
                    null,
                    card.isPinned,
                    card.appleId,
                    card.createdTime,
                    card.updatedTime,
                    null,
                    card.audioInfo,
                    card.textInfo
                )
            )
        )
    }

    /**
     * Only TagInfo elements of tagList are kept. A null tagList stays null, and a list with no
     * TagInfo elements becomes an empty list.
     */
    fun emitCardUpdateFromRecord(card: Card) {
        mutableEvents.tryEmit(
            OptimisticCardUpdate(
                CardCalendarItem(
                    card.id,
                    card.title,
                    card.category,
                    card.label,
                    card.tagList?.filterIsInstance<TagInfo>(),
                    card.todoInfo,
                    null,
                    card.isPinned,
                    card.appleId,
                    card.createdTime,
                    card.updatedTime,
                    null,
                    card.audioInfo,
                    card.textInfo
                )
            )
        )
    }
}
