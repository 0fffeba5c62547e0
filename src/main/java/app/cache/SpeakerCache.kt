package app.cache

import ai.eltano.server.model.response.SpeakerListItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.mmkv.MMKV
import javax.inject.Provider
import state.SharedState

/** The user's speaker list as last loaded (in MMKV "main_first_page_cache"), as JSON. */
class SpeakerCache(mmkvProvider: Provider<*>, moshi: Moshi) {

    @Suppress("UNCHECKED_CAST")
    private val mmkv: Provider<MMKV> = mmkvProvider as Provider<MMKV>

    private val json: JsonAdapter<List<SpeakerListItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SpeakerListItem::class.java))

    /** The cached list, or null when none is cached or it can't be read. */
    fun loadSpeakers(): List<SpeakerListItem>? {
        val raw = mmkv.get().decodeString(KEY, null)
        if (raw.isNullOrEmpty()) return null
        return runCatching { json.fromJson(raw) }.getOrElse { e ->
            SharedState.DEFAULT_KEY.logError(e, "读取说话人缓存失败")
            null
        }
    }

    fun cacheSpeakers(speakers: List<SpeakerListItem>) {
        mmkv.get().encode(KEY, json.toJson(speakers))
    }

    companion object {
        private const val KEY = "speaker_list_v1"
    }
}
