package app.cache

import ai.eltano.server.model.CardItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.mmkv.MMKV
import javax.inject.Provider
import state.SharedState

/**
 * The card detail cache (MMKV "card_detail_cache"): each card's detail as JSON under
 * `card_detail_{id}_v1`, and id lists (the detail index, the recently opened cards) as JSON
 * arrays of ints.
 */
class CardDetailCache(mmkvProvider: Provider<*>, moshi: Moshi) {

    @Suppress("UNCHECKED_CAST")
    private val mmkv: Provider<MMKV> = mmkvProvider as Provider<MMKV>

    private val cardAdapter: JsonAdapter<CardItem> = moshi.adapter(CardItem::class.java)

    /** Writes and reads the id lists. */
    val tertiary: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType))

    fun getStore(): MMKV = mmkv.get()

    /** The id list stored under [key]; empty when there is none or it can't be read. */
    fun getIntList(key: String): List<Int> {
        val raw = getStore().decodeString(key, null)
        if (raw.isNullOrEmpty()) return emptyList()
        return runCatching { tertiary.fromJson(raw) }.getOrNull() ?: emptyList()
    }

    fun saveCardDetail(card: CardItem) {
        getStore().encode(detailKey(card.id), cardAdapter.toJson(card))
    }

    /** The cached detail of card [cardId], or null when none is cached or it can't be read. */
    fun loadCardDetail(cardId: Int): CardItem? {
        val raw = getStore().decodeString(detailKey(cardId), null)
        if (raw.isNullOrEmpty()) return null
        return runCatching { cardAdapter.fromJson(raw) }.getOrElse { e ->
            SharedState.DEFAULT_KEY.logError(e, "读取卡片详情缓存失败，cardId=$cardId")
            null
        }
    }

    companion object {
        fun detailKey(cardId: Int): String = "card_detail_${cardId}_v1"
    }
}
