/*
 * Holds the screen state for the card-list detail and discuss area as flows: one immutable UiState
 * replaced by copy, plus separate flows for loading, detail-card presence, tabs, badges and
 * long-press recording. Each private MutableStateFlow is exposed read-only, but some are also
 * exposed writable (isTaskLoading, tabsState, selectedItem, reloadTrigger, refreshTrigger) so
 * other classes set them directly. The discuss entries live in the injected upload-state holder
 * rather than here; refreshTrigger and clearDiscussEntries both work on that shared list. Card
 * refresh requests go out on a buffered SharedFlow, so each request is delivered as a one-off
 * event rather than kept as a value.
 */
package app.cardlist

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.utils.UploadStateHolder
import app.briralia.BriraLiaParams
import base.BaseViewModel
import ai.eltano.async.GuideTipSync
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import state.SharedState

/**
 * 任务详情状态管理 ViewModel
 *
 * 主要功能：
 * - 管理页面的UI状态（详情卡片、对话、录音等）
 * - 管理tabs的状态和内容
 * - 提供状态更新方法
 */
class DiscussViewModel(
    private val uploadProgressManager: UploadStateHolder,
    val onboardingGuideManager: GuideTipSync
) : BaseViewModel() {

    // ==================== 私有状态（StateFlow）====================

    private val _uiState = MutableStateFlow(
        UiState(
            showAudioPlayer = false,
            showLongPressSpeech = true,
            showDetailCard = null,
            showDetailTaskId = null,
            showNestedReferenceOverlay = false,
            showDiscussComposable = false,
            showBottomPanel = false,
            showRecordLongPress = false,
            showRecordScreen = false,
            showDiscussText = false,
            briraLiaParams = null,
            closeDiscussOnQuickCreate = false
        )
    )
    /**
     * Every UiState change goes through update with copy, which retries on a concurrent change
     * instead of overwriting another caller's fields. In the initial value only
     * showLongPressSpeech is true; every other flag is false and every nullable field is null.
     */
    val uiStateFlow: StateFlow<UiState> = _uiState.asStateFlow()

    private val _loadingFlow = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = _loadingFlow.asStateFlow()

    // 是否有详情卡片
    private val _hasDetailCardFlow = MutableStateFlow(false)
    /**
     * Kept in step with showDetailCard by setShowDetailCard and closeDetailCard. Both write this
     * flag right after their UiState update, so a collector can briefly see the new card while
     * this flag still holds the old value.
     */
    val hasDetailCardFlow: StateFlow<Boolean> = _hasDetailCardFlow.asStateFlow()

    // 任务是否正在加载
    private val _isTaskLoadingFlow = MutableStateFlow(false)
    /**
     * This is the same flow object as isTaskLoading below, so readers here see every write made
     * through that field.
     */
    val isTaskLoadingFlow: StateFlow<Boolean> = _isTaskLoadingFlow.asStateFlow()
    /** The writable task-loading flag (Java DetailStateCoroutine sets it while a detail task runs). */
    @JvmField val isTaskLoading: MutableStateFlow<Boolean> = _isTaskLoadingFlow

    // tabs状态：当前选中的tab索引
    private val _tabIndexFlow = MutableStateFlow(0)
    val tabIndexFlow: StateFlow<Int> = _tabIndexFlow.asStateFlow()
    // tabs未读数量
    private val _badgeCountFlow = MutableStateFlow(0)
    val badgeCountFlow: StateFlow<Int> = _badgeCountFlow.asStateFlow()

    // 刷新触发状态
    private val _refreshTriggerFlow = MutableStateFlow(emptyList<Unit>())
    /**
     * Starts as an empty list. It has nothing to do with refreshTrigger below, which is the upload
     * holder's list of discuss entries.
     */
    val refreshTriggerFlow: StateFlow<List<Unit>> = _refreshTriggerFlow.asStateFlow()

    /** The discuss entries (the upload-state holder's list), which the home's input appends to. */
    val refreshTrigger: MutableStateFlow<List<ai.eltano.ui.discuss.DiscussEntry>> get() = uploadProgressManager.discussEntries

    // 选中的item
    private val _selectedItemFlow = MutableStateFlow<String?>(null)
    /**
     * This is a different flow from selectedItem below, which holds a guide type rather than a
     * string.
     */
    val selectedItemFlow: StateFlow<String?> = _selectedItemFlow.asStateFlow()

    /** The onboarding guide whose tip is shown (OnboardingAction kinds 2 and 3 clear it). */
    @JvmField val selectedItem = MutableStateFlow<ai.eltano.ui.onboarding.guide.GuideType?>(null)

    // 触发重新加载
    val reloadTrigger = MutableStateFlow(emptyList<ai.eltano.server.model.response.Tag>())

    /**
     * Copies the current list and replaces each entry with a copy whose threadId and snapshotId
     * are null, keeping every other field and the entry order. It then writes the whole list back
     * once, so collectors see a single change. For example, 3 entries produce 3 entries with both
     * ids cleared, and the log reports 3. An empty list is left as it is and only logged.
     */
    fun clearDiscussEntries() {
        val current = uploadProgressManager.discussEntries.value.toMutableList()
        if (current.isNotEmpty()) {
            val resetList = current.map {
                it.copy(threadId = null, snapshotId = null)
            }
            uploadProgressManager.discussEntries.value = resetList
            SharedState.DEFAULT_KEY.log("UploadProgressManager - 已清理所有对话记录的 threadId 和 snapshotId，共 ${resetList.size} 条记录")
        } else {
            SharedState.DEFAULT_KEY.log("UploadProgressManager - 对话列表为空，无需清理")
        }
    }
    /**
     * Clears both the card and the task id in one update. It then lowers hasDetailCardFlow, with
     * the same effect as calling setShowDetailCard(null).
     */
    fun closeDetailCard() {
        _uiState.update { it.copy(showDetailCard = null, showDetailTaskId = null) }
        _hasDetailCardFlow.value = false
    }

    /**
     * Nothing in this class resets this flag except setShowDiscussComposable(false), so it stays
     * set across updates until the discuss view is hidden.
     */
    fun enableCloseDiscussOnQuickCreate() {
        _uiState.update {
            it.copy(closeDiscussOnQuickCreate = true)
        }
    }

    /**
     * Keeps the audio player and the long-press speech control mutually exclusive. true shows the
     * player and hides speech; false does the reverse.
     */
    fun setShowAudioPlayer(boolean: Boolean) {
        _uiState.update {
            it.copy(showAudioPlayer = boolean, showLongPressSpeech = !boolean)
        }
    }

    fun setLoading(isLoading: Boolean) {
        _loadingFlow.value = isLoading
    }

    fun setShowNestedReferenceOverlay(show: Boolean) {
        _uiState.update {
            it.copy(showNestedReferenceOverlay = show)
        }
    }

    fun setShowRecordLongPress(show: Boolean) {
        _uiState.update {
            it.copy(showRecordLongPress = show)
        }
    }

    fun setShowRecordScreen(show: Boolean) {
        _uiState.update {
            it.copy(showRecordScreen = show)
        }
    }

    fun setBriraLiaParams(params: BriraLiaParams?) {
        _uiState.update {
            it.copy(briraLiaParams = params)
        }
    }

    /**
     * Always clears showDetailTaskId, so this call never leaves both a card and a task id set.
     * hasDetailCardFlow follows whether card is null.
     */
    fun setShowDetailCard(card: CardItem?) {
        _uiState.update {
            it.copy(showDetailCard = card, showDetailTaskId = null)
        }
        _hasDetailCardFlow.value = card != null
    }

    /**
     * Showing changes only the visibility flag. Hiding also resets showDiscussText and
     * closeDiscussOnQuickCreate, so the next time the view opens it starts without text shown and
     * without the quick-create close rule.
     */
    fun setShowDiscussComposable(show: Boolean) {
        _uiState.update {
            if (show) {
                it.copy(showDiscussComposable = true)
            } else {
                it.copy(showDiscussComposable = false, showDiscussText = false, closeDiscussOnQuickCreate = false)
            }
        }
    }

    fun setShowDiscussText(show: Boolean) {
        _uiState.update {
            it.copy(showDiscussText = show)
        }
    }

    // ==================== 长按录音（LongPressRecordHandler）====================

    /** The screen state under the name the record button's press handler reads. */
    val uiState: StateFlow<UiState> get() = uiStateFlow

    /** A long press on the record button records. */
    private val _pressRecordingFlow = MutableStateFlow(false)
    val pressRecordingFlow: StateFlow<Boolean> = _pressRecordingFlow.asStateFlow()

    /** The press is dragged past the cancel threshold: releasing now cancels. */
    private val _showCancelHintFlow = MutableStateFlow(false)
    val showCancelHintFlow: StateFlow<Boolean> = _showCancelHintFlow.asStateFlow()

    /** The hint that the recording can be locked (recording goes on without holding). */
    private val _showLockHintFlow = MutableStateFlow(false)
    val showLockHintFlow: StateFlow<Boolean> = _showLockHintFlow.asStateFlow()

    /** The long-press recording is locked. */
    private val _recordingLockedFlow = MutableStateFlow(false)
    val recordingLockedFlow: StateFlow<Boolean> = _recordingLockedFlow.asStateFlow()

    /** Ids of cards whose content changed (a long-press recording was added in their detail). */
    private val _cardRefreshRequests = MutableSharedFlow<String>(extraBufferCapacity = 8)
    /**
     * There is no replay, so a request emitted while nothing collects is lost. While collectors
     * are slow, up to 8 requests wait in the buffer. For example, a 9th request made before any of
     * the first 8 is taken is dropped by tryEmit rather than suspending the caller.
     */
    val cardRefreshRequests: SharedFlow<String> = _cardRefreshRequests.asSharedFlow()

    fun setPressRecording(recording: Boolean) {
        _pressRecordingFlow.value = recording
    }

    fun setShowCancelHint(show: Boolean) {
        _showCancelHintFlow.value = show
    }

    fun setShowLockHint(show: Boolean) {
        _showLockHintFlow.value = show
    }

    fun setRecordingLocked(locked: Boolean) {
        _recordingLockedFlow.value = locked
    }

    /** Asks the views of card [cardId] to load it again; a null id (no card shown) asks nothing. */
    fun refreshCard(cardId: String?) {
        if (cardId == null) return
        // tryEmit never suspends and its result is not checked, so the log line below is written
        // whether or not the request was buffered.
        _cardRefreshRequests.tryEmit(cardId)
        SharedState.DEFAULT_KEY.log("DiscussViewModel - refreshCard $cardId")
    }

    // tab配置列表
    private val tabList = listOf(
        TabPage(
            id = "listener",
            selectedIcon = R.drawable.ic_listener_selected,
            unselectedIcon = R.drawable.ic_listener_unselect,
            title = "listener"
        ),
        TabPage(
            id = "todo",
            selectedIcon = R.drawable.ic_check_full,
            unselectedIcon = R.drawable.ic_check,
            title = "tasks"
        ),
        TabPage(
            id = "idea",
            selectedIcon = R.drawable.ic_light_full,
            unselectedIcon = R.drawable.ic_light,
            title = "idea"
        )
    )
    private val _tabsFlow = MutableStateFlow(tabList)
    val tabsFlow: StateFlow<List<TabPage>> = _tabsFlow.asStateFlow()

    /** The tab list as TagFlowCollector writes it (tag tabs before [defaultTabs]), and the fixed tabs. */
    val tabsState: MutableStateFlow<List<TabPage>> get() = _tabsFlow
    /**
     * Returns the fixed list itself. Replacing tabsState's value never changes it, so it always
     * holds the original three tabs.
     */
    val defaultTabs: List<TabPage> get() = tabList
}
