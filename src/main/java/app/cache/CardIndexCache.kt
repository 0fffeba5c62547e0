package app.cache

import ai.eltano.server.model.CardItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.mmkv.MMKV
import javax.inject.Provider
import state.SharedState

/**
 * The cached card lists of the main page (MMKV "main_first_page_cache"): one JSON list of cards
 * under each `card_index_..._v1` key (incomplete todos, a category's list, a tag's list), with the
 * time it was written under the same key plus "_ts".
 */
class CardIndexCache(mmkvProvider: Provider<*>, moshi: Moshi) {

    @Suppress("UNCHECKED_CAST")
    val mmkv: Provider<MMKV> = mmkvProvider as Provider<MMKV>

    val json: JsonAdapter<List<CardItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CardItem::class.java))

    fun getMmkv(): MMKV = mmkv.get()

    /** The cards stored under [key], or null when nothing (or nothing readable) is stored there. */
    fun getCardList(key: String): List<CardItem>? {
        val raw = getMmkv().decodeString(key, null)
        if (raw.isNullOrEmpty()) return null
        return runCatching { json.fromJson(raw) }.getOrElse { e ->
            SharedState.DEFAULT_KEY.logError(e, "读取卡片索引缓存失败，key=$key")
            null
        }
    }

    /** The ids of every card that one of the cached lists holds. */
    fun loadIndexedIds(): Set<Int> {
        val keys = try {
            getMmkv().allKeys()?.filter { it.startsWith(INDEX_PREFIX) && it.endsWith(INDEX_SUFFIX) }
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.logError(e, "读取卡片索引 key 失败")
            null
        } ?: return emptySet()
        val ids = mutableSetOf<Int>()
        for (key in keys) {
            getCardList(key)?.forEach { ids.add(it.id) }
        }
        return ids
    }

    companion object {
        const val INDEX_PREFIX = "card_index_"
        const val INDEX_SUFFIX = "_v1"
    }
}
