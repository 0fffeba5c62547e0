package app.cache

import ai.eltano.service.UploadQueueManager
import ai.eltano.ui.main.CardCreationItem
import app.util.MmkvManager
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import state.SharedState

/**
 * The text cards waiting to be created (the "card_creation_queue" entry of MMKV "card_creation").
 */
class CardCreationDraftStore(moshi: Moshi = Moshi.Builder().build()) {

    private val adapter: JsonAdapter<List<CardCreationItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CardCreationItem::class.java))

    /** The queued drafts; empty when none are stored or they can't be read. */
    fun loadDrafts(): List<CardCreationItem> {
        return try {
            val jsonString = MmkvManager.getStore("card_creation", false).decodeString("card_creation_queue", "")
            if (jsonString.isNullOrEmpty()) {
                SharedState.DEFAULT_KEY.debug("本地无卡片创建队列数据")
                return emptyList()
            }
            val queue = adapter.fromJson(jsonString) ?: emptyList()
            SharedState.DEFAULT_KEY.debug("加载卡片创建队列成功，共${queue.size}个项目")
            queue
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.logError(e, "加载卡片创建队列失败")
            emptyList()
        }
    }
}

/** Where cards that are still being created are recorded: the text drafts and the upload queue. */
class CardCreationSources(
    val uploadQueueManager: UploadQueueManager,
    val drafts: CardCreationDraftStore,
)
