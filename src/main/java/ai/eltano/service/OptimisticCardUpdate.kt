package ai.eltano.service

import ai.eltano.server.model.response.CardCalendarItem

/**
 * 乐观更新后的卡片更新事件
 */
data class OptimisticCardUpdate(val card: CardCalendarItem) : CalendarRefreshEvent
