package app.cardlist

import ai.eltano.server.model.CardItem
import app.briralia.BriraLiaParams

/**
 * Immutable screen snapshot. DiscussViewModel's setters keep showAudioPlayer and
 * showLongPressSpeech opposite, starting with speech shown.
 */
data class UiState(
    // 语音播放器可见性
    val showAudioPlayer: Boolean,
    // 长按说话可见性
    val showLongPressSpeech: Boolean,
    // 详情卡片
    val showDetailCard: CardItem?,
    // 详情任务
    val showDetailTaskId: String?,
    // 引用卡片
    val showNestedReferenceOverlay: Boolean,
    // 对话可见性
    val showDiscussComposable: Boolean,
    // 底部操作项
    val showBottomPanel: Boolean,
    //录音长按
    val showRecordLongPress: Boolean,
    //录音页面
    val showRecordScreen: Boolean,
    // 对话文本
    val showDiscussText: Boolean,
    //是否增加确认
    val briraLiaParams: BriraLiaParams?,
    // 是否在快速创建后关闭 Discuss 窗口
    val closeDiscussOnQuickCreate: Boolean
) {
    /** The card shown in detail (the press handler refreshes it after a recording). */
    val currentCard: CardItem? get() = showDetailCard
}
